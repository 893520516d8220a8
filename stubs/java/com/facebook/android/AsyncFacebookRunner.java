// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: every request is
// answered locally on a background thread with a JSON object holding a new id.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncFacebookRunner {

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		request(graphPath, parameters, "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				// Answers every call with a new id and no error, unlike the SDK, which sends the
				// Graph API request.
				listener.onComplete("{\"id\":\"" + ids.incrementAndGet() + "\"}", state);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
