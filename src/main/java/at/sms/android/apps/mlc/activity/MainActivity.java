/*
 * Hosts the app's five top-level screens behind a navigation drawer, showing one container
 * fragment in the content frame at a time. Drawer clicks, intents carrying an item index and
 * restored state all go through selectItem. It records currentId, replaces the fragment only when
 * its class changes, and updates the logo, title, checked row and options menu. The menu depends
 * on the current fragment, the activeView a fragment reports through setActiveView, and whether
 * the drawer is open. A receiver ends the shared pull-to-refresh indicator, which fragments obtain
 * through getPullToRefreshAttacher, when update services broadcast; it is registered in onCreate
 * and released in onDestroy.
 */
package at.sms.android.apps.mlc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.adapter.NavigationDrawerAdapter;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.service.ProductUpdateService;
import at.sms.android.apps.mlc.view.PullToRefreshHeaderTransformer;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MainActivity extends ActionBarActivity {
	
	/**
	 * Implemented by the fragment shown for the Card item; onKeyDown casts to it and lets it
	 * handle key events first, and a true result stops the default handling.
	 */
	public static interface OnKeyDownListener {
		public boolean onKeyDown(int keyCode, KeyEvent event);
	}
	
	public static String INTENT_EXTRA_OPEN_FRAGMENT_ID = "open_fragment_id";
	public static String INTENT_EXTRA_LOGIN_FORCED = "login_forced";	
	public static int FACEBOOK_AUTHORIZE_REQUEST_CODE = 20;
	/**
	 * Bundle key holding currentId, so a recreated activity can reselect the same drawer item.
	 */
	private static final String STATE_CURRENT_ID = "current_id";
	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ArrayList<String> menuTitles = new ArrayList<String>();
	private NavigationDrawerAdapter adapter;
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Id of the selected NavigationItem; ids equal positions (0 to 4), so the saved value is
	 * passed straight back to selectItem on restore.
	 */
	private int currentId = 0;
	private PullToRefreshAttacher pullToRefreshAttacher; 
	private PullToRefreshAttacher.HeaderTransformer headerTransformer;
	private boolean drawerOpen = false;
	private UpdateReceiver receiver;
	/**
	 * Latest intent received, from onCreate or onNewIntent; selectItem reads the Card login flag
	 * from it.
	 */
	private Intent intent;
	/**
	 * Layout id reported by a fragment through setActiveView; -1 means none, so the main menu is
	 * used.
	 */
	private int activeView = -1;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.main_activity);

		App.manageUpgrades();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		
        // Drawer rows follow enum order, so a row position equals the NavigationItem position and
        // id. The enum is first used here, and its constants load strings and drawables through
        // App.getContext() when the class initialises, so that context must already be available.
        for(int i=0; i < MainActivity.NavigationItem.values().length; i++){
        	menuTitles.add(MainActivity.NavigationItem.from(i).getMenu());
        }
		adapter = new NavigationDrawerAdapter(this, menuTitles);
		
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("");
		
		// pull to refresh initialisation
        PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
        headerTransformer = new PullToRefreshHeaderTransformer(getResources().getString(R.string.pull_to_refresh), getResources().getString(R.string.pull_to_refresh_refreshing_label), getResources().getColor(R.color.pull_to_refresh_text_color), true);
        options.headerTransformer = headerTransformer;
        // One attacher for the whole activity, built with the custom header so its label,
        // refreshing text and colour come from resources.
        pullToRefreshAttacher = PullToRefreshAttacher.get(this, options, false);
        headerTransformer.setBackground(getResources().getDrawable(R.drawable.header));
        
        fragmentManager = getSupportFragmentManager();
        
        // End and error broadcasts, plus the feed-updated one, are all listened for, so the
        // refresh indicator stops whether an update succeeded or failed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATE_END);
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_END);
        filter.addAction(ProductUpdateService.INTENT_PRODUCT_LIST_UPDATE_ERROR);
        filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATED);
        receiver = new UpdateReceiver();
        this.registerReceiver(receiver, filter);
		
		// Tracks the drawer state in drawerOpen and rebuilds the menu on each open and close, so
		// onCreateOptionsMenu can hide or show its items.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close){
        	public void onDrawerClosed(View view){
        		drawerOpen = false;
        		supportInvalidateOptionsMenu();
        	}
        	public void onDrawerOpened(View drawerView){
        		drawerOpen = true;
        		supportInvalidateOptionsMenu();
        	}
        };
        
        drawerLayout.setDrawerListener(drawerToggle);
		
		intent = getIntent();						
		// On a fresh start, an open_fragment_id extra of 0 or more opens that item, e.g. 2 opens
		// Card; the default of -1 falls through to Home.
		if (savedInstanceState == null && intent != null && intent.getIntExtra(INTENT_EXTRA_OPEN_FRAGMENT_ID, -1) >= 0) {
			selectItem(intent.getIntExtra(INTENT_EXTRA_OPEN_FRAGMENT_ID, -1));
		} else if (savedInstanceState == null) {
			selectItem(0);	
		} else {
			// A recreated activity keeps its restored fragment; selectItem then only sets the
			// title, logo and drawer row of the saved item.
			currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
			selectItem(savedInstanceState.getInt(STATE_CURRENT_ID));
		}			
	}		

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_ID, currentId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored before selectItem runs, so that this call, and any later drawer pick of Card,
		// sees the new login flag.
		this.intent = intent;
		if (intent.getIntExtra(INTENT_EXTRA_OPEN_FRAGMENT_ID, -1) >= 0) {
			selectItem(intent.getIntExtra(INTENT_EXTRA_OPEN_FRAGMENT_ID, -1));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Card screens pick their menu from the view they report: the edit layout gives the
		// card_edit menu, the detail layout gives card_detail, and any other layout gives main.
		if (currentFragment != null && currentFragment.getClass().equals(CardContainerFragment.class) && activeView != -1) {
			if (activeView == R.layout.card_edit_view) {
				getMenuInflater().inflate(R.menu.card_edit, menu);
			} else if(activeView == R.layout.card_detail_view) {
				getMenuInflater().inflate(R.menu.card_detail, menu);
			} else {
				getMenuInflater().inflate(R.menu.main, menu);
			}
		} else {
			getMenuInflater().inflate(R.menu.main, menu);
		}
		// While the drawer is open every action item is hidden; the toggle callbacks invalidate
		// the menu, so this loop runs again on each open and close.
		for(int i = 0; i < menu.size(); i++){
        	MenuItem item = menu.getItem(i);
        	if(drawerOpen){
        		item.setVisible(false);
        	} else{
        		item.setVisible(true);
        	}
        }
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		drawerLayout.isDrawerOpen(drawerList);
		
		
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes a tap on the home button to open or close the drawer, so it must be
		// asked before any other ids are checked.
		if(drawerToggle.onOptionsItemSelected(item)){
			return true;
		}
		
		if (item.getItemId() == R.id.settings) {
            Intent i = new Intent();
            // Reorder-to-front brings an existing settings screen forward instead of stacking
            // another copy.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.setClass(this, SettingsActivity.class);
            startActivity(i);
		} else {
			// Other items go to the Card fragment when it is shown, then to the superclass, whose
			// result is returned.
			if (currentFragment != null && currentFragment.getClass().equals(CardContainerFragment.class)) {
				((CardContainerFragment) currentFragment).onOptionsItemSelected(item);	
			}			
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private class DrawerItemClickListener implements ListView.OnItemClickListener{		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			selectItem(position);
		}	
	}
	
	/**
	 * Central path for every navigation source. The menu, checked row and title are updated even
	 * when the fragment is kept, which the restore branch in onCreate relies on. Each case assigns
	 * a fragment, so fragment is non-null for positions 0 to 4.
	 */
	private void selectItem(int position){
		Fragment fragment = null;
		MainActivity.NavigationItem item = MainActivity.NavigationItem.from(position);
		currentId = item.getId();
		
		
		switch (item) {
			case HOME :
				getSupportActionBar().setLogo(R.drawable.ab_logo);
				fragment = FeedsContainerFragment.newInstance();
				break;
			case FAVORITES :
				getSupportActionBar().setLogo(R.drawable.ab_logo);
				fragment = FavoritesContainerFragment.newInstance();
				break;
			case CARD :
				// Reads the extra from the last intent (onCreate or onNewIntent), so it also applies
				// when Card is picked later from the drawer.
				boolean loginForced = false;
				if (intent != null) {
					loginForced = intent.getBooleanExtra(INTENT_EXTRA_LOGIN_FORCED, false);				
				}				
				getSupportActionBar().setLogo(R.drawable.ab_logo_plus);
				fragment = CardContainerFragment.newInstance(loginForced);
				break;
			case SHOP :
				getSupportActionBar().setLogo(R.drawable.ab_logo_plus);
				fragment = ShopContainerFragment.newInstance();
				break;
			case STORES :
				getSupportActionBar().setLogo(R.drawable.ab_logo);
				fragment = StoresContainerFragment.newInstance();
				break;
		}				
		
		boolean doTransaction = true;
		// Prevent refresh of already selected fragments
		if (currentFragment != null && currentFragment.getClass() == fragment.getClass()) {
			doTransaction = false;
		}
		
		if (doTransaction) {
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			currentFragment = fragment;
		}
		
		supportInvalidateOptionsMenu();
		
		// The adapter and the list both receive the position, keeping the drawer row selection in
		// step with currentId.
		adapter.updateChecked(position);
		drawerList.setItemChecked(position, true);
		setTitle(MainActivity.NavigationItem.from(position).getTitle());
		// The drawer is closed 100 ms later rather than at once, after the fragment transaction
		// and the title change have been issued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawer(drawerList);
			}
		},100);
	}
	
	@Override 
	public void setTitle(CharSequence title){
		getSupportActionBar().setTitle(title);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer state once restore has finished
		// after onCreate.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Passes the change on to the toggle so its indicator follows the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if(receiver != null){
			this.unregisterReceiver(receiver);
		}
	}

	/**
	 * Drawer entries in display order. Each holds an id equal to its position, the action bar
	 * title, the drawer label, and normal and selected icons, all read once when the enum class
	 * loads.
	 */
	public enum NavigationItem{
		HOME(0, App.getContext().getString(R.string.action_bar_home), App.getContext().getString(R.string.menu_home), App.getContext().getResources().getDrawable(R.drawable.drawer_home), App.getContext().getResources().getDrawable(R.drawable.drawer_home_selected)),
		FAVORITES(1, App.getContext().getString(R.string.action_bar_favorites), App.getContext().getString(R.string.menu_favorites), App.getContext().getResources().getDrawable(R.drawable.drawer_fav), App.getContext().getResources().getDrawable(R.drawable.drawer_fav_selected)),
		CARD(2, App.getContext().getString(R.string.action_bar_card), App.getContext().getString(R.string.menu_card), App.getContext().getResources().getDrawable(R.drawable.drawer_plus), App.getContext().getResources().getDrawable(R.drawable.drawer_plus_selected)),
		SHOP(3, App.getContext().getString(R.string.action_bar_shop), App.getContext().getString(R.string.menu_shop), App.getContext().getResources().getDrawable(R.drawable.drawer_shop), App.getContext().getResources().getDrawable(R.drawable.drawer_shop_selected)),
		STORES(4, App.getContext().getString(R.string.action_bar_stores), App.getContext().getString(R.string.menu_stores), App.getContext().getResources().getDrawable(R.drawable.drawer_map), App.getContext().getResources().getDrawable(R.drawable.drawer_map_selected));

		
		private final int id;
		private final Drawable icon;
		private final String title; //Top-Header-Title
		private final Drawable iconActivated;
		private final String menu;
		
		private NavigationItem(int id, String title, String menu, Drawable icon, Drawable iconActivated){
			this.id = id;
			this.icon = icon;
			this.title = title;
			this.iconActivated = iconActivated;
			this.menu = menu;
		}
		
		public int getId(){
			return this.id;
		}
		
		public String getTitle(){
			return this.title;
		}
		
		public String getMenu(){
			return this.menu;
		}
		
		public Drawable getIcon(){
			return this.icon;
		}
		
		public Drawable getIconActivated(){
			return this.iconActivated;
		}
		
		/**
		 * Returns the constant at values()[position], found by matching ids, which are unique; a
		 * position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		 */
		public static NavigationItem from(int position){
			for(NavigationItem item : NavigationItem.values()){
				if(NavigationItem.values()[position].id == item.id){
					return item;
				}
			}
			return null;
		}
	}
	
	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return this.pullToRefreshAttacher;
	}
	
	/**
	 * Called by fragments when the layout they show changes; the value is read the next time the
	 * options menu is created.
	 */
	public void setActiveView(int activeView) {
		this.activeView = activeView;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When Card is selected, currentFragment must implement OnKeyDownListener, because it is
		// cast without a check.
		if (currentId == NavigationItem.CARD.getId()) {
			if (((OnKeyDownListener) currentFragment).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);       
    }
	
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any of the four registered actions ends the refresh animation; the action of the
			// intent is not inspected.
			if (pullToRefreshAttacher != null)
				pullToRefreshAttacher.setRefreshComplete();
		}
	}
}
