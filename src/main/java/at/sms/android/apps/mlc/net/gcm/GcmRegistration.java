/*
 * Keeps the device's push registration in step with the stored preferences. checkGcmRegistration
 * registers with Google Cloud Messaging when no ID is stored. Otherwise it resends the stored ID
 * to the backend if the last attempt failed. register and unregister run their blocking calls on a
 * new thread when called from the main thread, and inline otherwise. updateRegistrationId always
 * runs in an AsyncTask and records whether the upload succeeded.
 */
package at.sms.android.apps.mlc.net.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.DeviceEndpoint;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.util.Preferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmRegistration {

	public static void checkGcmRegistration() {
		Preferences prefs = App.getPreferences();
		if (prefs.getGcmId() == null) {
			register();
		} else if (!prefs.isPushGcmIdSuccessful()) {
			updateRegistrationId();
		}
	}

	private static void register() {
		Runnable register = new Runnable() {
			@Override
			public void run() {
				try {
					Context context = App.getContext();
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					String gcmId = gcm.register(context.getString(R.string.gcm_sender_id));
					// Writes only when the ID changed, so registering again with the same ID
					// leaves preferences untouched.
					if (!gcmId.equals(App.getPreferences().getGcmId())) {
						App.getPreferences().setGcmId(gcmId);
					}
				} catch (Exception e) {
					// Failures are only logged; the stored ID stays unset, so the next
					// checkGcmRegistration tries again.
					App.warn("google cloud messaging register failed: " + e);
				}
			}
		};

		// The registration call blocks on the network, which Android does not allow on the main
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(register).start();
		} else {
			register.run();
		}
	}

	public static void unregister() {
		Runnable unregister = new Runnable() {
			@Override
			public void run() {
				try {
					Context context = App.getContext();
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					gcm.unregister();
					// Cleared only after a successful unregister; on failure the old ID remains
					// stored.
					App.getPreferences().setGcmId(null);
				} catch (Exception e) {
					App.warn("google cloud messaging unregister failed: " + e);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(unregister).start();
		} else {
			unregister.run();
		}
	}

	public static void updateRegistrationId() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean successful = false;

				try {
					DeviceEndpoint.updateGcmId();
					successful = true;
				} catch (ApiException e) {
					// Only ApiException is caught; a false result makes the next
					// checkGcmRegistration retry the upload.
					successful = false;
				}

				return successful;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the main thread after doInBackground and stores the outcome that
				// checkGcmRegistration reads.
				App.getPreferences().setPushGcmIdSuccessful(result);
			}
		}.execute();
	}

}
