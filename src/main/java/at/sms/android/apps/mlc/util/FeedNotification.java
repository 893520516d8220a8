/*
 * Reads the feed id and message from the broadcast, chooses which screen the notification opens,
 * and posts it under the app's single notification id.
 */
package at.sms.android.apps.mlc.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.FeedEntryDetailActivity;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.library.R;

/**
 * Receives the finish intent of a push-started feed sync and, when push is enabled, posts a
 * notification that opens the pushed feed, or the main screen when there is none.
 */
public class FeedNotification extends BroadcastReceiver {

	/** Literal, because the manifest declares the receiver for it. */
	public static final String INTENT_FEED_NOTIFICATION = "at.sms.android.apps.mlc.FEED_NOTIFICATION";

	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checked first, so with push switched off in settings nothing is read or shown.
		if (!App.getPreferences().isPushEnabled()) {
			return;
		}
		// Gives -1 when the extra is missing. Any id of 0 or less falls through to the main
		// screen.
		int feedId = intent.getIntExtra("feed_id", -1);
		String message = intent.getStringExtra("freetext_message");
		// A missing or empty message gets the default text, which is then used as both the body
		// and the ticker.
		if (message == null || message.length() == 0) {
			message = context.getString(R.string.notification_feed_text);
		}

		Intent open;
		if (feedId > 0) {
			open = new Intent(context, FeedEntryDetailActivity.class);
			open.putExtra("feed_id", feedId);
			// The detail screen also gets an id list, which here holds only the pushed feed.
			open.putExtra("feed_ids", new int[] { feedId });
		} else {
			open = new Intent(context, MainActivity.class);
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
		// and overwrite its extras. The shown notification therefore always opens the latest feed.
		PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ab_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(pending)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes a new notification replace the previous one instead of stacking
		// beside it.
		manager.notify(NOTIFICATION_ID, builder.build());
	}

}
