/*
 * Posts a check-in for the user, sending the place ID and the coordinates as a JSON string of
 * latitude and longitude.
 */
package at.sms.android.apps.mlc.net.facebook.action;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinAction extends AsyncFacebookAction {

	private String placeId = null;
	private JSONObject location = null;

	public CheckinAction(String placeId, double latitude, double longitude) {
		this.placeId = placeId;
		this.location = new JSONObject();
		// put rejects only NaN or infinite doubles; that exception is ignored, and the coordinates
		// then lack the rejected key.
		try {
			location.put("latitude", latitude);
			location.put("longitude", longitude);
		} catch (JSONException e) {
		}
	}

	@Override
	public String getUrl() {
		return "me/checkins";
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("place", placeId);
		params.putString("coordinates", location.toString());
		return params;
	}

}
