/*
 * Lists only favorite feed entries, loaded from FeedsDb into a FeedsAdapter that is filtered by
 * the type argument, and shows an empty-state cell when the adapter has no rows. A receiver
 * registered in onCreate and removed in onDestroy keeps the list current. It reloads the list,
 * swaps in one refreshed entry, or marks an entry read when FeedUpdateService or
 * FeedEntryDetailActivity broadcasts a change. Tapping an entry opens the detail activity with the
 * ids of all filtered entries, and pull-to-refresh starts FeedUpdateService. Protected hooks let a
 * subclass replace the layout, adapter, data source, detail intent and empty-state check.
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

import at.sms.android.apps.mlc.activity.FeedEntryDetailActivity;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.adapter.FeedsAdapter;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.view.FeedAdapterView;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FavoritesFragment extends Fragment implements AdapterView.OnItemClickListener, FeedsAdapter.OnFavoriteRemovedListener, PullToRefreshAttacher.OnRefreshListener {

    private UpdateReceiver receiver;
    protected FeedsAdapter adapter;
    private ListView feeds;
    /**
     * Stays TYPE_ALL only when the fragment has no arguments. If arguments exist without the key,
     * Bundle.getInt gives 0.
     */
    private int type = Feed.TYPE_ALL;
    protected View emptyCell;

    private static final String BUNDLE_ARGUMENT_TYPE = "type";

    public static FavoritesFragment newInstance(int type) {
        FavoritesFragment fragment = new FavoritesFragment();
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

        // The adapter is built in onCreate, before any view exists, so it survives view recreation
        // and setRemoveFilterDelegate works once the fragment is created.
        adapter = createAdapter();
        adapter.setFavoritesOnly(true);
        adapter.setOnFavoriteRemovedListener(this);

        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FeedUpdateService.INTENT_FEED_LIST_UPDATED);
        filter.addAction(FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED);
        filter.addAction(FeedEntryDetailActivity.INTENT_MARK_FEED_READ);
        // Registered on the activity for the whole fragment lifetime, so broadcasts keep arriving
        // while the fragment is paused or its view is gone.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflateView(inflater, container);

        feeds = (ListView) ret.findViewById(R.id.feeds);
        emptyCell = ret.findViewById(R.id.empty_cell);
        feeds.setAdapter(adapter);
        feeds.setOnItemClickListener(this);
        ((MainActivity)getActivity()).getPullToRefreshAttacher().addRefreshableView(feeds, this);
        setData(true);

        return ret;
    }

    @SuppressWarnings("UnusedDeclaration")
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.favorites_fragment, container, false);
    }

    protected FeedsAdapter createAdapter() {
        FeedsAdapter adapter = new FeedsAdapter(getActivity());
        // The type filter is set before any feeds are handed to the adapter.
        adapter.onFilter(type);
        return adapter;
    }

    public void onDestroy () {
        super.onDestroy();

        // Any exception from unregistering, such as IllegalArgumentException for a receiver that
        // is not registered, is ignored so that destroy always completes.
        try {
            getActivity().unregisterReceiver(receiver);
        }
        catch(Exception e) {
        }
        receiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the favorites from the database and redraws, without waiting for a
        // broadcast.
        setData(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes every row view is a FeedAdapterView. The ids follow the adapter's filtered
        // order; for example, filtered entries with ids 7, 3 and 9 give {7, 3, 9}.
        FeedAdapterView feedView = (FeedAdapterView) view;
        Feed feed = feedView.getFeed();
        List<Feed> feeds = adapter.getFilteredList();
        int[] feedIds = new int[feeds.size()];
        for (int i = 0; i < feeds.size(); i++) {
            feedIds[i] = feeds.get(i).getId();
        }

        startActivity(getDetailIntent(feed, feedIds));
    }

    protected Intent getDetailIntent(Feed feed, int[] feedIds) {
        Intent i = new Intent(getActivity(), FeedEntryDetailActivity.class);
        i.putExtra("feed_id", feed.getId());
        i.putExtra("feed_ids", feedIds);
        return i;
    }

    public void setRemoveFilterDelegate(FeedsAdapter.RemoveFilterDelegate delegate) {
        adapter.setDelegate(delegate);
    }

    protected void setData(boolean updateFromService) {
        List<Feed> feeds = getFeedData();
        adapter.setFeeds(feeds);
        updateEmptyCell();
    }

    protected List<Feed> getFeedData() {
        return FeedsDb.getFavoriteFeeds();
    }

    @SuppressWarnings("all")
    protected void updateEmptyCell() {
        // For example, a count of 0 shows the empty cell, and a count of 2 hides it.
        emptyCell.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFavoriteRemoved() {
        updateEmptyCell();
    }

    @Override
    public void onRefreshStarted(View view) {
        Intent service = new Intent(getActivity(), FeedUpdateService.class);
        // Pull-to-refresh starts the service with DO_PUT false.
        service.putExtra(FeedUpdateService.INTENT_EXTRA_DO_PUT, false);
        getActivity().startService(service);
    }

    @SuppressWarnings("WeakerAccess")
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (FeedUpdateService.INTENT_FEED_LIST_UPDATED.equals(action)) {
                setData(false);
            }
            else if (FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED.equals(action)) {
                // The default of -1 and the positive check skip broadcasts with no valid feed id.
                int feedId = intent.getIntExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID, -1);
                if (feedId > 0) {
                    Feed feed = FeedsDb.getFeed(feedId);
                    adapter.updateFeed(feed);
                }
            }
            else if (FeedEntryDetailActivity.INTENT_MARK_FEED_READ.equals(action)) {
                int feedId = intent.getIntExtra("feed_id", -1);
                // Both the id and the date must be positive; a missing extra falls back to -1 and
                // is ignored.
                long date = intent.getLongExtra("date", -1);
                if (feedId > 0 && date > 0) {
                    adapter.setFeedRead(feedId, date);
                }
            }
        }
    }
}
