/*
 * Shows the feed list from FeedsDb in a FeedsAdapter filtered by a type argument, and keeps it in
 * step with FeedUpdateService through a broadcast receiver. On the load that follows view
 * creation, it starts the service with DO_PUT true if there is a data connection and the last
 * update is more than 15 minutes old; with no connection it shows a dialog instead. Broadcasts
 * toggle a progress view, reload or patch entries, mark entries read, report failed updates and
 * tell the adapter the login screen was shown. Tapping the login row opens the card screen in
 * MainActivity; tapping an entry opens FeedEntryDetailActivity.
 */
package at.sms.android.apps.mlc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.CardContainerFragment;
import at.sms.android.apps.mlc.activity.FeedEntryDetailActivity;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.adapter.FeedsAdapter;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.view.FeedAdapterView;
import at.sms.android.apps.mlc.view.FeedEntryLoginView;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FeedsFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshAttacher.OnRefreshListener {

    private UpdateReceiver receiver;
    private FeedsAdapter adapter;
    private ListView feeds;
    private int type = Feed.TYPE_ALL;
    private View progress;
    /**
     * newInstance writes this key and onCreate reads it; it is public so other classes can use the
     * same key.
     */
    public static final String BUNDLE_ARGUMENT_TYPE = "type";
    /**
     * While this is false, the receiver drops every broadcast, including progress and error ones,
     * and dropped broadcasts are not replayed later.
     */
    private boolean receiverEnabled = true;

	/**
	 * 15 × 60 × 1000 = 900000 ms, or 15 minutes, measured against the stored last-update time.
	 */
	private static final int UPDATE_INTERVAL = 15*60*1000;
    /**
     * Static, so all instances share it. It is only ever set to true, so after either dialog has
     * shown once, neither dialog shows again.
     */
    private static boolean connectivityErrorShown = false;

    public static FeedsFragment newInstance(int type) {
    	FeedsFragment fragment = new FeedsFragment();
    	Bundle arguments = new Bundle();
    	arguments.putInt(BUNDLE_ARGUMENT_TYPE, type);
    	fragment.setArguments(arguments);
    	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Bundle arguments = getArguments();
    	if (arguments != null) {
			type = arguments.getInt(BUNDLE_ARGUMENT_TYPE);
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.list_fragment, container, false);
    	progress = view.findViewById(R.id.progress);
    	// A new adapter is built each time the view is created, so getAdapter returns null before
    	// the first onCreateView.
    	adapter = createAdapter();

        // Registered when the view is created; onDestroyView unregisters it.
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATED);
	    filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATE_END);
        filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATE_START);
        filter.addAction(FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED);
        filter.addAction(FeedEntryDetailActivity.INTENT_MARK_FEED_READ);
        filter.addAction(CardContainerFragment.INTENT_LOGIN_SHOWN);
        getActivity().registerReceiver(receiver, filter);

        feeds = (ListView) view.findViewById(android.R.id.list);
    	feeds.setAdapter(adapter);
        feeds.setOnItemClickListener(this);
	    ((MainActivity)getActivity()).getPullToRefreshAttacher().addRefreshableView(feeds, this);
    	// Passing true makes only this load consider starting the service; resumes and broadcasts
    	// pass false.
    	setData(true);

    	return view;
    }

    public void setReceiverEnabled(boolean receiverEnabled) {
        this.receiverEnabled = receiverEnabled;
    }

    protected FeedsAdapter createAdapter() {
    	FeedsAdapter adapter = new FeedsAdapter(getActivity());
        adapter.onFilter(type);
        return adapter;
    }

    public FeedsAdapter getAdapter() {
    	return adapter;
    }

    public int getType() {
    	return type;
    }

    protected void setData(boolean updateFromService) {
    	List<Feed> feeds = getFeedData();
    	adapter.setFeeds(feeds);

		// For example, a last update 10 minutes ago gives 600000, which is not above 900000, so
		// nothing starts; 20 minutes ago gives 1200000, which starts the service.
		if (updateFromService) {
			if (App.isDataConnectionActive()) {
				long lastUpdate = App.getPreferences().getLastUpdate();
				if (System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL) {
					Intent service = new Intent(getActivity(), FeedUpdateService.class);
					service.putExtra(FeedUpdateService.INTENT_EXTRA_DO_PUT, true);
					getActivity().startService(service);
				}
			}
			else {
				showDataConnectivityError();
			}
		}
    }

    protected List<Feed> getFeedData() {
    	return FeedsDb.getFeeds(true);
    }

    public void onDestroyView () {
    	super.onDestroyView();

    	try {
	    	// Any failure to unregister is ignored so that the view is always torn down; the
	    	// receiver is dropped either way.
	    	getActivity().unregisterReceiver(receiver);
    	}
    	catch(Exception e) {
    	}
    	receiver = null;
    }

    @Override
    public void onResume() {
    	super.onResume();

    	// Each resume reloads from the database but never starts the service.
    	setData(false);
	    adapter.notifyDataSetChanged();
    }

    @Override
	public void onRefreshStarted(View view) {
	    ((MainActivity)getActivity()).getPullToRefreshAttacher().setRefreshing(true);
        Intent service = new Intent(getActivity(), FeedUpdateService.class);
		service.putExtra(FeedUpdateService.INTENT_EXTRA_DO_PUT, false);
        getActivity().startService(service);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The login row is checked first. Rows that are neither a login row nor a feed row do
        // nothing when tapped.
        if (view instanceof FeedEntryLoginView) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra(MainActivity.INTENT_EXTRA_OPEN_FRAGMENT_ID, MainActivity.NavigationItem.CARD.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (view instanceof FeedAdapterView) {
    	    FeedAdapterView feedView = (FeedAdapterView)view;
    	    Feed feed = feedView.getFeed();
    	    List<Feed> feeds = adapter.getFilteredList();
    	    int[] feedIds = new int[feeds.size()];
    	    for (int i = 0; i < feeds.size(); i++) {
    	    	feedIds[i] = feeds.get(i).getId();
    	    }

            startActivity(getDetailIntent(feed, feedIds));
        }
	}

    protected Intent getDetailIntent(Feed feed, int[] feedIds) {
        Intent i = new Intent(getActivity(), FeedEntryDetailActivity.class);
        i.putExtra("feed_id", feed.getId());
        i.putExtra("feed_ids", feedIds);
        return i;
    }

    @SuppressWarnings("WeakerAccess")
    private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

            if (receiverEnabled) {

                if (FeedUpdateService.INTENT_FEED_LIST_UPDATE_START.equals(action)) {
                    // The progress view is hidden only when a multimedia update arrives; the
                    // list-updated and update-end actions leave it as it is.
                    progress.setVisibility(View.VISIBLE);
                }
                else if (FeedUpdateService.INTENT_FEED_LIST_UPDATED.equals(action)) {
                    setData(false);
                } else if (FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED.equals(action)) {
                    int feedId = intent.getIntExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID, -1);
                    if (feedId > 0) {
                        Feed feed = FeedsDb.getFeed(feedId);
                        adapter.updateFeed(feed);
                    }
                    progress.setVisibility(View.GONE);
                } else if (FeedUpdateService.INTENT_FEED_LIST_UPDATE_END.equals(action)) {
                    // A missing extra defaults to true, so only an explicit false shows the error
                    // dialog.
                    boolean success = intent.getBooleanExtra(FeedUpdateService.INTENT_EXTRA_SUCCESS, true);
                    if (!success) {
                        showUpdateError();
                    }
                } else if (CardContainerFragment.INTENT_LOGIN_SHOWN.equals(action)) {
                    adapter.setLoginShown();
                } else if (FeedEntryDetailActivity.INTENT_MARK_FEED_READ.equals(action)) {
                    int feedId = intent.getIntExtra("feed_id", -1);
                    long date = intent.getLongExtra("date", -1);
                    if (feedId > 0 && date > 0) {
                        adapter.setFeedRead(feedId, date);
                    }
                }
            }
		}
    }

    private void showUpdateError() {
		// Because the flag is shared with the connectivity dialog, this dialog is skipped if that
		// one was already shown, and the reverse.
		if (!connectivityErrorShown) {
			connectivityErrorShown = true;

		    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
		    alert.setIcon(android.R.drawable.ic_dialog_alert);
		    alert.setTitle(R.string.feed_update_error_title);
		    alert.setMessage(R.string.feed_update_error_text);
		    alert.setPositiveButton(android.R.string.ok, null);
		    alert.show();
		}
    }

	private void showDataConnectivityError() {
		if (!connectivityErrorShown) {
			connectivityErrorShown = true;

	        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
	        alert.setIcon(android.R.drawable.ic_dialog_alert);
	        alert.setTitle(R.string.data_connectivity_error_title);
	        alert.setMessage(R.string.data_connectivity_error_text);
	        alert.setPositiveButton(android.R.string.ok, null);
	        alert.show();
		}
    }
}
