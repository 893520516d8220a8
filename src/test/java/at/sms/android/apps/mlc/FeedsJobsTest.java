/*
 * Drives MainActivity's Home screen, drawer and favourites, plus the feed detail and gallery
 * activities, against StubServer. It then checks feed rules directly on FeedsAdapter,
 * FeedFilterView and the endpoints. Most tests begin with launch or sync, which start
 * FeedUpdateService and run it through runServices, so the local feeds database holds the server's
 * six feeds before any assertion. Helpers find a Home tab's list by index, rows by feed id and
 * drawer rows by position. The rule tests build Feed objects with feed(id, type, publishedFrom)
 * and need no activity.
 */
package at.sms.android.apps.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.sms.android.apps.mlc.activity.CardContainerFragment;
import at.sms.android.apps.mlc.activity.FeedEntryDetailActivity;
import at.sms.android.apps.mlc.activity.FeedEntryImagesActivity;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.activity.SettingsActivity;
import at.sms.android.apps.mlc.activity.StoresContainerFragment;
import at.sms.android.apps.mlc.adapter.FeedsAdapter;
import at.sms.android.apps.mlc.adapter.FragmentsAdapter;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.fragment.FeedsFragment;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.FeedEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.request.PutAllFeedsRequest;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.service.LoggerService;
import at.sms.android.apps.mlc.view.FeedEntryDetailView;
import at.sms.android.apps.mlc.view.FeedEntryLoginView;
import at.sms.android.apps.mlc.view.FeedFilterView;
import at.sms.business.mlc.rs.dto.FeedDto;
import at.sms.business.mlc.rs.dto.ProfileFeedSettingsDto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home, the drawer, favourites, feed detail and gallery, and the feed calls behind them. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest extends AppTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void allowDialogsAgain() throws Exception {
        // connectivityErrorShown is static, so once one test showed the dialog, later tests would
        // get none without this reset.
        Field shown = FeedsFragment.class.getDeclaredField("connectivityErrorShown");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    @Test
    public void launchShowsHomeWithDrawerAndSyncedFeedTabs() throws Exception {
        launch();
        assertEquals("Home", main.getSupportActionBar().getTitle());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // This order fixes the positions clickDrawer uses: 0 Home, 1 Favourites, 2 Card, 3 Shop, 4
        // Stores.
        assertEquals(Arrays.asList("Home", "Favourites", "Card", "Shop", "Stores"), drawerTitles(drawer));
        // Only Home, at position 0, may show its activated icon.
        assertIcons(drawer, 0);

        assertEquals("ALL", pager().getAdapter().getPageTitle(0));
        // All lists the six feeds. The Offers and News tabs list only their own types, here feeds
        // 1 and 4 and feeds 2 and 5.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids(tab(0)));
        assertEquals(Arrays.asList(1, 4), ids(tab(1)));
        assertEquals(Arrays.asList(2, 5), ids(tab(2)));

        View row = row(tab(0), 1);
        assertEquals("Spring sale: 20% off shoes", text(row, R.id.title));
        assertEquals("All shoes 20% off this week.", text(row, R.id.text));
        assertTrue(text(row, R.id.price).contains("49.90"));
        assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // Unread rows use feed_entry_bg. Read rows switch to feed_entry_read_bg, as the detail
        // test checks.
        assertEquals(R.drawable.feed_entry_bg, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    @Test
    public void drawerRowsSwitchScreenTitleAndLogoAndMenuOpensSettings() throws Exception {
        launch();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        clickDrawer(2);
        assertTrue(content() instanceof CardContainerFragment);
        assertEquals("Card", main.getSupportActionBar().getTitle());
        // The Card screen shows the plus logo, and the other screens show the plain one.
        assertEquals(R.drawable.ab_logo_plus, logoRes());
        assertIcons(drawer, 2);

        clickDrawer(4);
        assertTrue(content() instanceof StoresContainerFragment);
        assertEquals("Stores", main.getSupportActionBar().getTitle());
        assertEquals(R.drawable.ab_logo, logoRes());

        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starredFeedIsStoredSentAndListedUnderFavouritesUntilUnstarred() throws Exception {
        ProfileEndpoint.login("anna", "anna123");
        launch();
        row(tab(0), 4).findViewById(R.id.favorite).performClick();
        // The star must reach the server's settings for profile 1 as well as the local feed row.
        waitFor(() -> server.getFeedSettings(1, 4) != null && server.getFeedSettings(1, 4).getFavorite());
        assertTrue(FeedsDb.getFeed(4).getFavorite());

        clickDrawer(1);
        Fragment favourites = ((FragmentsAdapter) pager().getAdapter()).getItem(0);
        ListView list = (ListView) favourites.getView().findViewById(R.id.feeds);
        assertEquals(Arrays.asList(4), ids(list));
        // Unstarring inside Favourites must drop the row at once and show the empty cell.
        row(list, 4).findViewById(R.id.favorite).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.empty_cell).getVisibility());
        assertFalse(FeedsDb.getFeed(4).getFavorite());
    }

    @Test
    public void tappedFeedOpensDetailThatSwipesAndMarksReadFeedsNoLongerNew() throws Exception {
        launch();
        ListView all = tab(0);
        // Position 3 is feed 3, because no one is logged in and position 0 is the login row. The
        // detail then opens on page 2, feed 3's index among the six.
        all.performItemClick(row(all, 3), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedEntryDetailActivity.class.getName(), intent.getComponent().getClassName());

        FeedEntryDetailActivity detail = Robolectric.buildActivity(FeedEntryDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(FeedsDb.getFeed(3).getRead());
        assertFalse(FeedsDb.getFeed(4).getRead());
        // Only selected pages count as read: feed 4 becomes read, while feed 1 was never selected
        // and stays unread.
        pager.setCurrentItem(3);
        idleAll();
        assertTrue(FeedsDb.getFeed(4).getRead());
        assertFalse(FeedsDb.getFeed(1).getRead());
        assertEquals(R.drawable.feed_entry_read_bg, shadowOf(row(all, 3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.feed_entry_read_bg, shadowOf(row(all, 4).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tappedDetailImageOpensGalleryThatDownloadsMissingImages() throws Exception {
        sync(false);
        // A sync leaves multimedia 7 without data, so the gallery must fetch it.
        assertNull(MultimediasDb.getMultimedia(7).getData());
        // feed_ids gives the order of the pages, and feed_id the page to open first.
        Intent open = new Intent(app, FeedEntryDetailActivity.class).putExtra("feed_id", 1).putExtra("feed_ids", new int[] {1, 2});
        FeedEntryDetailActivity detail = Robolectric.buildActivity(FeedEntryDetailActivity.class, open).setup().get();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.pager);
        // Pager children are not in page order, so the page is found by its feed id.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((FeedEntryDetailView) pages.getChildAt(i)).getFeed().getId() == 1) {
                pages.getChildAt(i).findViewById(R.id.imageFrame).performClick();
            }
        }
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedEntryImagesActivity.class.getName(), intent.getComponent().getClassName());

        FeedEntryImagesActivity gallery = Robolectric.buildActivity(FeedEntryImagesActivity.class, intent).setup().get();
        // Running the services the gallery started fills multimedia 7. The page then hides its
        // progress and shows a bitmap.
        runServices();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(MultimediasDb.getMultimedia(7).getData() != null);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
        assertTrue(((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void detailPageLeftWithoutFeedOpensNoGallery() throws Exception {
        sync(false);
        Intent open = new Intent(app, FeedEntryDetailActivity.class).putExtra("feed_id", 1).putExtra("feed_ids", new int[] {1});
        FeedEntryDetailActivity detail = Robolectric.buildActivity(FeedEntryDetailActivity.class, open).setup().get();
        FeedEntryDetailView page = (FeedEntryDetailView) ((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0);
        // A page without a feed must ignore the image tap instead of starting the gallery.
        page.setFeed(null);
        page.findViewById(R.id.imageFrame).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void feedReloadStartedWhileASyncRunsIsStillDone() throws Exception {
        sync(false);
        assertNull(MultimediasDb.getMultimedia(7).getData());
        // Marks a sync as already running. A reload for one feed must still be carried out instead
        // of being dropped.
        FeedUpdateService.serviceIsRunning = true;
        app.startService(new Intent(app, FeedUpdateService.class).putExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID, 1));
        runServices();
        assertNotNull(MultimediasDb.getMultimedia(7).getData());
    }

    @Test
    public void tabViewMadeAgainHoldsOneReceiver() throws Exception {
        launch();
        // Leaving the tab and coming back rebuilds its view, which must not add a second
        // FeedsFragment receiver.
        int receivers = feedReceivers();
        tab(2);
        tab(0);
        assertEquals(receivers, feedReceivers());
    }

    @Test
    public void pullToRefreshSyncsAgain() throws Exception {
        launch();
        ListView all = tab(0);
        FeedDto changed = server.getFeeds().get(0);
        changed.setHeader("Spring sale extended");
        // A larger modified value marks the feed as changed, so the next sync takes the new
        // header.
        changed.setModified(changed.getModified() + 1);

        long now = SystemClock.uptimeMillis();
        // A down, a drag of 590 pixels and an up on the list form the pull gesture that starts the
        // sync run below.
        all.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        runServices();
        assertEquals("Spring sale extended", text(row(all, 1), R.id.title));
    }

    @Test
    public void serverDownShowsUpdateErrorDialog() throws Exception {
        // With the server stopped, the launch sync fails and must end with the update error
        // dialog.
        server.stop();
        launch();
        assertEquals(app.getString(R.string.feed_update_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void offlineShowsConnectivityDialogAndDoesNotSync() throws Exception {
        // Without an active network the app must warn and skip the sync, leaving the feed table
        // empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.data_connectivity_error_title), shadowOf(dialog).getTitle());
        assertTrue(FeedsDb.getFeeds(false).isEmpty());
    }

    @Test
    public void loggedOutFirstRowOfAllIsTheLoginRowThatOpensCard() throws Exception {
        launch();
        ListView all = tab(0);
        // Logged out, row 0 of All is the login row. Tapping it starts MainActivity, and that
        // intent must switch the content to Card.
        View login = all.getAdapter().getView(0, null, all);
        assertTrue(login instanceof FeedEntryLoginView);
        all.performItemClick(login, 0, 0);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        idleAll();
        assertTrue(content() instanceof CardContainerFragment);
        assertEquals("Card", main.getSupportActionBar().getTitle());
    }

    @Test
    public void readFeedReadsOneFeedFromTheServer() throws Exception {
        FeedDto feed = FeedEndpoint.readFeed(3);
        assertEquals("Opening hours at Easter", feed.getHeader());
        assertEquals(Integer.valueOf(0), feed.getType());
    }

    @Test
    public void putAllFeedsStoresEverySettingOfTheProfile() throws Exception {
        ProfileEndpoint.login("ben", "ben123");
        ProfileFeedSettingsDto favourite = new ProfileFeedSettingsDto();
        favourite.setFeedId(3);
        favourite.setFavorite(true);
        ProfileFeedSettingsDto read = new ProfileFeedSettingsDto();
        read.setFeedId(5);
        read.setRead(true);
        // The request takes profile id 2, the account just logged in, and sends both settings in
        // one call.
        PutAllFeedsRequest request = new PutAllFeedsRequest(2);
        request.setData(new ProfileFeedSettingsDto[] {favourite, read});
        request.put();
        assertTrue(server.getFeedSettings(2, 3).getFavorite());
        assertTrue(server.getFeedSettings(2, 5).getRead());
    }

    // rules

    @Test
    public void feedsSortNewestFirstThenHigherIdUndatedLast() {
        FeedsAdapter adapter = new FeedsAdapter(app);
        // Feeds 4 and 2 share 300, so the higher id comes first, then feed 1 at 100, then undated
        // feed 3 last; type plays no part. The expected order is 4, 2, 1, 3.
        adapter.setFeeds(Arrays.asList(feed(1, 1, 100L), feed(2, 1, 300L), feed(3, 2, null), feed(4, 0, 300L)));
        assertEquals(Arrays.asList(4, 2, 1, 3), ids(adapter.getFilteredList()));
    }

    @Test
    public void typeTabsKeepTheirTypeAndOnlyAllHasTheLoginRow() {
        List<Feed> feeds = Arrays.asList(feed(1, 1, 1L), feed(2, 2, 2L), feed(3, null, 3L));
        FeedsAdapter offers = new FeedsAdapter(app);
        // Filter 2 keeps only feed 2 and adds no login row, so the count is 1. Unfiltered, the
        // count is three feeds plus the login row at position 0, whose item is null, and the feed
        // with a null type appears there.
        offers.onFilter(2);
        offers.setFeeds(feeds);
        assertEquals(Arrays.asList(2), ids(offers.getFilteredList()));
        assertEquals(1, offers.getCount());
        FeedsAdapter all = new FeedsAdapter(app);
        all.setFeeds(feeds);
        assertEquals(4, all.getCount());
        assertNull(all.getItem(0));
    }

    @Test
    public void syncMergesFavouritesByTheNewerTimestamp() throws Exception {
        sync(false);
        Feed starred = FeedsDb.getFeed(3);
        starred.setFavorite(true);
        // Stamping the star with the current time makes it newer than anything the server holds
        // for that feed.
        starred.setFavoriteTimestamp(System.currentTimeMillis());
        FeedsDb.updateFeed(starred);
        ProfileEndpoint.login("ben", "ben123");
        sync(true);
        // server newer: ben's favourite feed 2 comes down; device newer: feed 3 goes up and stays
        assertTrue(FeedsDb.getFeed(2).getFavorite());
        assertTrue(FeedsDb.getFeed(3).getFavorite());
        assertTrue(server.getFeedSettings(2, 3).getFavorite());
    }

    @Test
    public void newerLocalFavouriteSurvivesANewerServerCopy() throws Exception {
        sync(false);
        Feed starred = FeedsDb.getFeed(3);
        starred.setFavorite(true);
        starred.setFavoriteTimestamp(System.currentTimeMillis());
        FeedsDb.updateFeed(starred);
        // The server's third feed, which the assertions treat as feed 3, gets newer content. The
        // sync must take its header but keep the newer local favourite and upload it.
        FeedDto changed = server.getFeeds().get(2);
        changed.setHeader("Easter opening hours");
        changed.setModified(changed.getModified() + 1);
        ProfileEndpoint.login("ben", "ben123");
        sync(true);
        assertEquals("Easter opening hours", FeedsDb.getFeed(3).getHeader());
        assertTrue(FeedsDb.getFeed(3).getFavorite());
        assertTrue(server.getFeedSettings(2, 3).getFavorite());
    }

    @Test
    public void markingFeedsReadSkipsBrowseLogsOnlyUntilTheListReloads() {
        FeedsAdapter adapter = new FeedsAdapter(app);
        ListView list = new ListView(app);
        List<Feed> feeds = Arrays.asList(feed(1, 1, 1L));
        adapter.setFeeds(feeds);
        // Marking a feed read through the adapter suppresses its browse log. Position 1 is the
        // feed, since 0 is the login row. After setFeeds reloads the list, the next getView logs
        // once.
        adapter.setFeedRead(1, 5L);
        adapter.getView(1, null, list);
        assertEquals(0, browseLogs());
        adapter.setFeeds(feeds);
        adapter.getView(1, null, list);
        assertEquals(1, browseLogs());
    }

    @Test
    public void unstarredFavouriteLeavesTheRestNewestFirst() {
        FeedsAdapter adapter = new FeedsAdapter(app);
        adapter.setFavoritesOnly(true);
        Feed oldest = feed(1, 1, 100L);
        adapter.setFeeds(Arrays.asList(oldest, feed(2, 1, 200L), feed(3, 1, 300L)));
        // Removing the oldest favourite must leave the rest newest first, 3 then 2.
        adapter.removeFavorite(oldest);
        assertEquals(Arrays.asList(3, 2), ids(adapter.getFilteredList()));
    }

    @Test
    public void filterBarLabelsItsTypesAndKeepsOneActive() {
        List<Integer> picked = new ArrayList<Integer>();
        FeedFilterView bar = new FeedFilterView(app) {
            {
                // Called in the initializer because the bar is built in code rather than inflated,
                // and the label checks need the rows it sets up.
                onFinishInflate();
            }
        };
        bar.setOnFilterListener(picked::add);
        assertEquals("All", label(bar, 0).getText().toString());
        assertEquals("News", label(bar, 2).getText().toString());
        assertTrue(label(bar, 0).isChecked());
        bar.getChildAt(2).performClick();
        // Clicking child 2, News, reports filter 1 and moves the check from All to News.
        assertEquals(Arrays.asList(1), picked);
        assertFalse(label(bar, 0).isChecked());
        assertTrue(label(bar, 2).isChecked());

        // no offers: that filter goes and All is active again
        bar.checkOnUnusedFilter(Arrays.asList(feed(1, 1, 1L)));
        assertEquals(2, bar.getChildCount());
        // With no offers, only All and News remain. The active News filter is dropped, and the
        // listener gets -1 as All becomes checked again.
        assertEquals(Arrays.asList(1, -1), picked);
        assertTrue(label(bar, 0).isChecked());
    }

    @Test
    public void failedSyncKeepsFeedsAndReportsFailure() throws Exception {
        sync(false);
        long lastUpdate = App.getPreferences().getLastUpdate();
        server.stop();
        // A second sync against the stopped server must keep the six feeds and the last-update
        // time. The loop keeps the latest end broadcast, whose success extra must be false.
        sync(false);
        assertEquals(6, FeedsDb.getFeeds(false).size());
        assertEquals(lastUpdate, App.getPreferences().getLastUpdate());
        Intent end = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (FeedUpdateService.INTENT_FEED_LIST_UPDATE_END.equals(i.getAction())) {
                end = i;
            }
        }
        assertFalse(end.getBooleanExtra(FeedUpdateService.INTENT_EXTRA_SUCCESS, true));
    }

    // helpers

    private void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs the feed sync that the activity started while launching.
        runServices();
    }

    private void sync(boolean doPut) throws Exception {
        app.startService(new Intent(app, FeedUpdateService.class).putExtra(FeedUpdateService.INTENT_EXTRA_DO_PUT, doPut));
        runServices();
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ViewPager pager() {
        return (ViewPager) content().getView().findViewById(R.id.pager);
    }

    /** The list of Home's tab (0 All, 1 Offers, 2 News), selected as a tap on the tab does. */
    private ListView tab(int index) {
        // Selecting the page first makes sure the tab fragment's view exists before its list is
        // read.
        pager().setCurrentItem(index);
        idleAll();
        return (ListView) ((FragmentsAdapter) pager().getAdapter()).getItem(index).getView().findViewById(android.R.id.list);
    }

    private void clickDrawer(int position) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // A real row view is passed so the drawer's click listener receives what a tap would give
        // it.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idleAll();
    }

    private int feedReceivers() {
        int count = 0;
        for (Object receiver : shadowOf(app).getReceiversForIntent(new Intent(FeedUpdateService.INTENT_FEED_LIST_UPDATE_START))) {
            // Counts only receivers whose class is declared inside FeedsFragment, ignoring other
            // listeners for the same action.
            count += receiver.getClass().getEnclosingClass() == FeedsFragment.class ? 1 : 0;
        }
        return count;
    }

    private int browseLogs() {
        int count = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            count += LoggerService.INTENT_POST_LOG.equals(i.getAction()) && "feedEntryBrowsed".equals(i.getStringExtra("event_key")) ? 1 : 0;
        }
        return count;
    }

    private static CheckedTextView label(FeedFilterView bar, int index) {
        return (CheckedTextView) bar.getChildAt(index).findViewById(R.id.label);
    }

    private int logoRes() {
        return shadowOf(((Toolbar) main.findViewById(R.id.action_bar)).getLogo()).getCreatedFromResId();
    }

    private static List<String> drawerTitles(ListView drawer) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((TextView) drawer.getAdapter().getView(i, null, drawer)).getText().toString());
        }
        return titles;
    }

    private static void assertIcons(ListView drawer, int checked) {
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            MainActivity.NavigationItem item = MainActivity.NavigationItem.from(i);
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            // Compares by identity: the row's left drawable must be the exact icon the
            // NavigationItem returns, activated only at the checked position.
            assertTrue(row.getCompoundDrawables()[0] == (i == checked ? item.getIconActivated() : item.getIcon()));
        }
    }

    private static List<Integer> ids(ListView list) {
        List<Feed> feeds = new ArrayList<Feed>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Null items, such as the login row, are skipped so that only feed ids are listed.
            if (list.getAdapter().getItem(i) != null) {
                feeds.add((Feed) list.getAdapter().getItem(i));
            }
        }
        return ids(feeds);
    }

    private static List<Integer> ids(List<Feed> feeds) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Feed feed : feeds) {
            ids.add(feed.getId());
        }
        return ids;
    }

    private static View row(ListView list, int feedId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && ((Feed) adapter.getItem(i)).getId() == feedId) {
                return adapter.getView(i, null, list);
            }
        }
        // Fails the test when no row shows the feed, rather than returning null.
        throw new AssertionError("no row for feed " + feedId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Feed feed(int id, Integer type, Long publishedFrom) {
        Feed feed = new Feed();
        feed.setId(id);
        feed.setType(type);
        feed.setPublishedFrom(publishedFrom);
        return feed;
    }
}
