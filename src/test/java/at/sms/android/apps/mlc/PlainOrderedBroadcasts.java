/*
 * Overrides the two-argument sendOrderedBroadcast of the Robolectric context shadow so that it
 * forwards to sendBroadcast with the same permission, dropping ordering and result passing.
 */
package at.sms.android.apps.mlc;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric chains an ordered broadcast through one pending result per receiver and loses
 * broadcasts when a service thread sends several in a row. The app aborts none and reads no
 * result, so its ordered broadcasts are delivered as plain ones (robolectric.properties).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PlainOrderedBroadcasts extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        // A receiver that aborts or sets a result can no longer affect the receivers after it.
        sendBroadcast(intent, receiverPermission);
    }
}
