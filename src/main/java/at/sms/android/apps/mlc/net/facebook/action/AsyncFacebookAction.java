/*
 * Base for a Facebook Graph request: subclasses supply the path and parameters, and execute sends
 * them as a POST through the async runner. The result goes to the listener passed to execute,
 * which is kept in a field because the inner listener reads it when the request finishes. A body
 * containing an error object is reported through onError with that object's text, and an
 * OAuthException also logs out of the shared session so the next action has to authorize again.
 * Any parse failure or transport exception becomes onError() with no message.
 */
package at.sms.android.apps.mlc.net.facebook.action;

import android.os.Bundle;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.net.facebook.FacebookResultListener;
import at.sms.android.apps.mlc.net.facebook.FacebookUtil;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public abstract class AsyncFacebookAction {

	/**
	 * Set by execute and read by the inner listener on completion; a later execute on the same
	 * instance replaces it.
	 */
	private FacebookResultListener resultListener = null;

	public abstract Bundle getParams();
	public abstract String getUrl();

	public void execute(AsyncFacebookRunner asyncRunner, FacebookResultListener resultListener) {
		this.resultListener = resultListener;

		// With a null runner nothing is sent and the listener is never called.
		if (asyncRunner != null) {
			asyncRunner.request(getUrl(), getParams(), "POST", new AsyncRequestListener(), null);
		}
	}

	private class AsyncRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			if (resultListener != null) {
				try {
					JSONObject json = new JSONObject(response);

					if (json.has("error")) {
						String error = json.optString("error");
						// The error value is parsed again as its own object; if it is not a JSON
						// object this throws, and the catch below reports onError() instead.
						JSONObject object = new JSONObject(error);
						if (object.has("type") && "OAuthException".equals(object.opt("type"))) {
							// For a body like {"error":{"type":"OAuthException"}} the stored
							// session is cleared, so the next executeAction shows the login
							// dialog.
							FacebookUtil.logout();
						}
						resultListener.onError(error);
					} else {
						resultListener.onSuccess(response);
					}
				} catch (Exception e) {
					resultListener.onError();
				}
			}
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			App.error(e.getMessage(), e);
			if (resultListener != null) {
				resultListener.onError();
			}
		}

	}

}
