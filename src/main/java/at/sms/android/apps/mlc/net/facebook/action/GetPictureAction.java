/*
 * Requests the picture field of a Graph object by its ID, calling the runner without an explicit
 * method, unlike the base class's POST. It overrides execute with its own listener field and inner
 * request listener, and these repeat the base class's response handling. Error bodies go to
 * onError with the error text, and an OAuthException also logs out. Parse failures and transport
 * exceptions call onError().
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

public class GetPictureAction extends AsyncFacebookAction {

	private String id = null;
	/**
	 * The base class's field is private and not visible here; this one is set by this execute and
	 * read by the inner listener below.
	 */
	private FacebookResultListener resultListener = null;

	public GetPictureAction(String id) {
		this.id = id;
	}

	@Override
	public void execute(AsyncFacebookRunner asyncRunner, FacebookResultListener resultListener) {
		this.resultListener = resultListener;

		if (asyncRunner != null) {
			// A null runner skips the request, and the listener never hears back.
			asyncRunner.request(getUrl(), getParams(), new AsyncRequestListener());
		}
	}

	@Override
	public String getUrl() {
		// The object ID itself is the Graph path; for example, an id of 12345 requests path 12345
		// with fields=picture.
		return id;
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("fields", "picture");
		return params;
	}

	private class AsyncRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			if (resultListener != null) {
				try {
					JSONObject json = new JSONObject(response);

					if (json.has("error")) {
						String error = json.optString("error");
						// An error value that is not a JSON object throws here and ends in
						// onError() through the catch.
						JSONObject object = new JSONObject(error);
						// An OAuthException drops the shared session, so the next action prompts
						// for login again.
						if (object.has("type") && "OAuthException".equals(object.opt("type"))) {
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
