// Stand-in for GoogleCloudMessaging of Google Play services (play-services-gcm is not served): a
// local push service that hands out a new registration id made from the sender id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/** A new instance each time: none is kept in a static. */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Made locally, unlike the real call, which asks Google's servers.
		return senderIds[0] + ":" + UUID.randomUUID();
	}

	public void unregister() throws IOException {
	}
}
