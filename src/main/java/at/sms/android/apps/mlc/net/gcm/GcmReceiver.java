/*
 * Turns incoming cloud messages into a feed refresh. Only RECEIVE intents whose collapse key is
 * updateFeeds or showFeed start FeedUpdateService, which gets an intent to use once it finishes.
 * For showFeed that intent also carries the feed ID and the free-text message. The result code is
 * set to OK for every intent this receiver gets.
 */
package at.sms.android.apps.mlc.net.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import at.sms.android.apps.mlc.service.FeedUpdateService;
import at.sms.android.apps.mlc.util.FeedNotification;

public class GcmReceiver extends WakefulBroadcastReceiver {

	private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_COLLAPSE_KEY = "collapse_key";
	private static final String COLLAPSE_KEY_UPDATE_FEEDS = "action:updateFeeds";
	private static final String COLLAPSE_KEY_SHOW_FEED = "action:showFeed";
	private static final String FEED_ID = "feed_id";
	private static final String MESSAGE = "freetext_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (RECEIVE_ACTION.equals(action)) {
			handleMessage(context, intent);
		}
		// Set for every action, not only RECEIVE.
		setResultCode(Activity.RESULT_OK);
	}

	private void handleMessage(Context context, Intent intent) {
		// Messages without a collapse key, or with any other key, start nothing.
		if (intent.hasExtra(EXTRA_COLLAPSE_KEY)) {
			String collapseKey = intent.getStringExtra(EXTRA_COLLAPSE_KEY);
			if (COLLAPSE_KEY_UPDATE_FEEDS.equals(collapseKey) || COLLAPSE_KEY_SHOW_FEED.equals(collapseKey)) {
				Intent serviceIntent = new Intent(context, FeedUpdateService.class);
				Intent finishIntent = new Intent(FeedNotification.INTENT_FEED_NOTIFICATION);

				if (COLLAPSE_KEY_SHOW_FEED.equals(collapseKey)) {
					String feedId = intent.getStringExtra(FEED_ID);
					String message = intent.getStringExtra(MESSAGE);

					// A missing or empty ID becomes -1.
					if (feedId == null || feedId.equalsIgnoreCase("")) {
						feedId = "-1";
					}

					// If parsing fails, for example feed_id "abc", neither extra is added, so the
					// finish intent carries no message either.
					try {
						finishIntent.putExtra("feed_id", Integer.parseInt(feedId));
						finishIntent.putExtra("freetext_message", message);
					} catch (NumberFormatException e) {
					}
				}

				serviceIntent.putExtra(FeedUpdateService.INTENT_EXTRA_ON_FINISH_INTENT, finishIntent);
				context.startService(serviceIntent);
			}
		}
	}

}
