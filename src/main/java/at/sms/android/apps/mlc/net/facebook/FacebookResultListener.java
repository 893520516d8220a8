/*
 * Receives the outcome of a Facebook request; the no-argument error passes a null message.
 */
package at.sms.android.apps.mlc.net.facebook;

public abstract class FacebookResultListener {

	public abstract void onSuccess(String response);
	public abstract void onError(String response);

	public void onError() {
		onError(null);
	}

}
