// Stand-in for the Facebook Android SDK's Facebook session class: a local sign-in
// service that grants a session at once, without a dialog; nothing leaves the machine.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	/** A token that has not expired; an expiry of 0 never ends. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		// Grants a random token that never expires at once, unlike the SDK, which first asks the
		// user to log in.
		accessToken = UUID.randomUUID().toString();
		accessExpires = 0;
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
