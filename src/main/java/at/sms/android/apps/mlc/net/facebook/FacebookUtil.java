/*
 * Holds one shared Facebook session for the app and runs actions through it, logging in first when
 * needed. executeAction creates the client and its async runner on first use and restores a stored
 * session. It then either runs the action at once or opens the authorize dialog and runs the
 * action after login completes. authorizeCallback must receive the activity result for that dialog
 * so the login can finish. All access to the shared client holds the class lock, and logout drops
 * the client and clears the stored session, so the next action rebuilds the client and asks for
 * login again.
 */
package at.sms.android.apps.mlc.net.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.activity.MainActivity;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.facebook.action.AsyncFacebookAction;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookUtil {

	/**
	 * Read once when the class initializes, so App's context must already be available the first
	 * time this class is touched.
	 */
	private static final String APP_ID = App.getContext().getString(R.string.facebook_app_id);
	private static String[] permissions = new String[]{"photo_upload", "publish_stream", "publish_checkins"};
	private static Facebook facebook = null;
	private static AsyncFacebookRunner asyncRunner = null;

	public static void logout() {
		synchronized (FacebookUtil.class) {
			facebook = null;
			SessionStore.clear(App.getContext());
		}
	}

	public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
		synchronized (FacebookUtil.class) {
			// Does nothing when no client exists, for example after logout or before any action
			// has run.
			if (facebook != null) {
				facebook.authorizeCallback(requestCode, resultCode, data);
			}
		}
	}

	public static void executeAction(final Activity activity, final AsyncFacebookAction action, final FacebookResultListener resultListener) {
		synchronized (FacebookUtil.class) {
			if (facebook == null) {
				facebook = new Facebook(APP_ID);
				asyncRunner = new AsyncFacebookRunner(facebook);
				SessionStore.restore(facebook, activity);
			}

			if (facebook.isSessionValid()) {
				action.execute(asyncRunner, resultListener);
			} else {
				// The listener reports dialog errors and cancellation to resultListener.onError();
				// only a completed login saves the session and then runs the action.
				facebook.authorize(activity, permissions, MainActivity.FACEBOOK_AUTHORIZE_REQUEST_CODE, new LoginListener(resultListener) {
					@Override
					public void onComplete(Bundle values) {
						// Saving before executing lets a client rebuilt later restore this login
						// instead of prompting again.
						SessionStore.save(facebook, activity);
						action.execute(asyncRunner, resultListener);
					}
				});
			}
		}
	}

	/**
	 * Shared failure handling for the authorize dialog; subclasses supply only onComplete. A null
	 * resultListener makes every failure path silent apart from logging.
	 */
	private static abstract class LoginListener implements Facebook.DialogListener {

		private FacebookResultListener resultListener = null;

		public LoginListener(FacebookResultListener resultListener) {
			this.resultListener = resultListener;
		}

		@Override
		public abstract void onComplete(Bundle values);

		@Override
		public void onError(DialogError e) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

		@Override
		public void onCancel() {
			if (resultListener != null) {
				resultListener.onError();
			}
		}

	}

}
