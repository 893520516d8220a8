/*
 * Loads the feed's images through the feed-to-multimedia link into a DetailImageAdapter, registers
 * a receiver, then starts FeedUpdateService for this feed. Each broadcast carrying this feed's id
 * makes the receiver reload the named multimedia row and pass it to the adapter. Registration
 * comes before startService, so reports sent right after the start are not missed; the receiver is
 * removed in onDestroy.
 */
package at.sms.android.apps.mlc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import at.sms.android.apps.mlc.adapter.DetailImageAdapter;
import at.sms.android.apps.mlc.db.dao.Feed2MultimediaDb;
import at.sms.android.apps.mlc.db.dao.MultimediasDb;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.service.FeedUpdateService;

/**
 * Image gallery of one feed (extra feed_id). FeedUpdateService fetches the missing images; each
 * one it reports replaces its page.
 */
public class FeedEntryImagesActivity extends ActionBarActivity {

	/**
	 * Reads -1 when the extra is missing; each broadcast is compared against it, so updates for
	 * other feeds are ignored.
	 */
	private int feedId;
	private DetailImageAdapter adapter;
	/**
	 * Runs on the main thread; adapter is assigned in onCreate before registration, so it is set
	 * whenever this runs.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID, -1) == feedId) {
				adapter.updateMultimedia(MultimediasDb.getMultimedia(intent.getIntExtra(FeedUpdateService.INTENT_EXTRA_MULTIMEDIA_ID, -1)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		feedId = getIntent().getIntExtra("feed_id", -1);
		adapter = new DetailImageAdapter(getSupportFragmentManager());
		adapter.setMultimedias(Feed2MultimediaDb.getMultimedias(feedId));
		((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);

		// Because registration lasts until onDestroy, updates still arrive while the activity is
		// stopped but not destroyed.
		registerReceiver(receiver, new IntentFilter(FeedUpdateService.INTENT_FEED_MULTIMEDIA_UPDATED));
		Intent service = new Intent(this, FeedUpdateService.class);
		// The service gets the feed id under the same extra key that its broadcasts use.
		service.putExtra(FeedUpdateService.INTENT_EXTRA_FEED_ID, feedId);
		startService(service);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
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
