/*
 * Builds the pager's list in onCreate from the ids in the intent, keeping only ids whose feed row
 * still loads, and records which list position holds the requested feed. The pager opens at that
 * position. The first page shown and every page selected later both go through markRead, which
 * stores read and last-seen on the row and then sends the broadcast.
 */
package at.sms.android.apps.mlc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.adapter.FeedEntryDetailAdapter;
import at.sms.android.apps.mlc.db.dao.FeedsDb;
import at.sms.android.apps.mlc.db.dto.Feed;
import at.sms.android.apps.mlc.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through the feeds of feed_ids, opened at feed_id. The feed on screen is stored read and
 * INTENT_MARK_FEED_READ tells the lists (extras feed_id and date).
 */
public class FeedEntryDetailActivity extends ActionBarActivity {

	/**
	 * Built from the app's broadcast prefix, so receivers must register for exactly this string.
	 */
	public static final String INTENT_MARK_FEED_READ = App.getBroadcastPrefix() + ".activity.MARK_FEED_READ";

	/**
	 * Holds feeds in the order of the id array, minus ids with no stored row; the page listener
	 * indexes it with pager positions.
	 */
	private List<Feed> feeds = new ArrayList<Feed>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_entry_detail_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Reads -1 when the extra is absent; without a feed_ids array the single feed_id is shown
		// alone.
		int feedId = getIntent().getIntExtra("feed_id", -1);
		int[] feedIds = getIntent().getIntArrayExtra("feed_ids");
		if (feedIds == null) {
			feedIds = new int[] { feedId };
		}
		// Counts positions in feeds, not in feedIds: for ids {4, 7, 9} where 4 has no row and
		// feed_id is 9, current ends at 1. It stays 0 if feed_id is not among the loaded ids.
		int current = 0;
		for (int id : feedIds) {
			Feed feed = FeedsDb.getFeed(id);
			if (feed != null) {
				if (id == feedId) {
					current = feeds.size();
				}
				feeds.add(feed);
			}
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FeedEntryDetailAdapter(this, feeds, R.layout.feed_entry_detail));
		pager.setCurrentItem(current);
		// The listener is attached after setCurrentItem, so the opening page is not marked by this
		// callback and is marked explicitly below.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position indexes feeds directly because the adapter was built from the same
				// list.
				markRead(feeds.get(position).getId());
			}
		});
		// When no id loaded there is no page, and feeds.get(0) would fail.
		if (!feeds.isEmpty()) {
			markRead(feeds.get(current).getId());
		}
	}

	private void markRead(int feedId) {
		// One timestamp serves as both the stored last-seen value and the broadcast extra, so both
		// carry the same value.
		long date = System.currentTimeMillis();
		// Read again so a sync that ran meanwhile is not overwritten.
		Feed feed = FeedsDb.getFeed(feedId);
		if (feed != null) {
			feed.setRead(true);
			feed.setLastSeen(date);
			FeedsDb.updateFeed(feed);
		}
		// Sent even when the row was not found, with the same id and date.
		Intent intent = new Intent(INTENT_MARK_FEED_READ);
		intent.putExtra("feed_id", feedId);
		intent.putExtra("date", date);
		sendBroadcast(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
