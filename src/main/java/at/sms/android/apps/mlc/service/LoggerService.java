/*
 * Collects events that arrive as POST_LOG broadcasts and stores each one as a log entry. All
 * entries returned by LogEntryDb are then uploaded in one batch, five seconds after the latest
 * accepted event. The receiver is registered in onCreate and removed in onDestroy. Each accepted
 * event restarts the delay, so a burst of events leads to a single upload.
 */
package at.sms.android.apps.mlc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dao.LogEntryDb;
import at.sms.android.apps.mlc.db.dto.LogEntry;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.LogEntryEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.business.mlc.rs.dto.LogEntryDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoggerService extends Service {

	public static final String INTENT_POST_LOG = App.getBroadcastPrefix() + ".service.POST_LOG";

	public static final String INTENT_EXTRA_EVENT_KEY = "event_key";

	public static final String INTENT_EXTRA_EVENT_VALUE = "event_value";

	private Timer timer;

	private TimerTask currentTimerTask;

	private boolean timerScheduled;

	private List<LogEntry> currentEntries;

	private PostLogReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer("LoggerServiceTimer");
		receiver = new PostLogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_POST_LOG);
		this.registerReceiver(receiver, filter);
		timerScheduled = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;
		this.unregisterReceiver(receiver);
		receiver = null;
	}

	public void postLog(String eventKey, String eventValue) {
		// Feed-browsed and product-browsed events are dropped here and never stored.
		if(!eventKey.equals(getResources().getString(R.string.event_key_feedEntryBrowsed))
				&& !eventKey.equals(getResources().getString(R.string.event_key_productEntryBrowsed))) {
			createLogEntry(eventKey, eventValue);
			// After onDestroy the timer is null, so events that arrive then are stored but no
			// upload is scheduled.
			if (timer != null) {
				if (timerScheduled) {
					currentTimerTask.cancel();
				}
				// A cancelled Timer cannot schedule again, so a new one is created. The old one is
				// always cancelled, which ends its thread.
				timer.cancel();
				timer = new Timer("LoggerServiceTimer");
				currentTimerTask = getNewTimerTask();
				// This is a 5000 ms debounce: events at 0 s and 3 s give one upload at about 8 s.
				timer.schedule(currentTimerTask, 5000);
				timerScheduled = true;
			}
		}
	}

	private void createLogEntry(String eventKey, String eventValue) {
		LogEntry entry = new LogEntry();

		entry.setEventKey(eventKey);
		entry.setEventValue(eventValue);

		entry.setPosted(0);

		LogEntryDb.saveLogEntry(entry);
	}

	private TimerTask getNewTimerTask() {
		return new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread; when no entries are returned, nothing is sent.
				currentEntries = LogEntryDb.getLogEntries();
				if (currentEntries.size() != 0) {
					ArrayList<LogEntryDto> dtos = new ArrayList<LogEntryDto>();
					for (LogEntry entry : currentEntries) {
						dtos.add(entry.toDto());
					}
					try {
						LogEntryEndpoint.postLogEntries(dtos);
						// Entries are deleted only after the whole batch posted without an
						// ApiException.
						for (LogEntry entry : currentEntries) {
							LogEntryDb.deleteLogEntry(entry.getId());
						}
					} catch (ApiException e) {
						// On failure the entries stay stored with posted reset to 0, so the next
						// scheduled run sends them again.
						for (LogEntry entry : currentEntries) {
							entry.setPosted(0);
							LogEntryDb.updateLogEntry(entry);
						}
					}
				}
			}
		};
	}

	private class PostLogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				postLog(intent.getStringExtra(INTENT_EXTRA_EVENT_KEY), intent.getStringExtra(INTENT_EXTRA_EVENT_VALUE));
			}
		}
	}
}
