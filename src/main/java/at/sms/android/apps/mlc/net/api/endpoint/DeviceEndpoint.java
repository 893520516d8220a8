/*
 * Registers this installation with the server and keeps its push registration id current, storing
 * the server-assigned device id in Preferences. createDevice must succeed first, because
 * updateGcmId reads that stored id and sends nothing while it is zero or less.
 */
package at.sms.android.apps.mlc.net.api.endpoint;

import java.net.HttpURLConnection;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.net.api.request.DeviceRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.android.apps.mlc.util.Preferences;
import at.sms.business.mlc.rs.dto.DeviceDto;

public class DeviceEndpoint {

    /**
     * Creates the device on the server
     * 
     * @throws ApiException
     */
    public static boolean createDevice() throws ApiException {

        boolean result = true;

        Preferences prefs = App.getPreferences();
        String gcmRegId = prefs.getGcmId();

        // Create device on server

        DeviceDto deviceDto = new DeviceDto();
        deviceDto.setPushRegistrationId(gcmRegId);
        deviceDto.setOs("android");

        DeviceRequest request = new DeviceRequest();
        request.setData(deviceDto);

        ApiResponse<DeviceDto> resp = request.post();

        // The id the server returns for the created resource is narrowed to int. A value of zero
        // or less counts as failure, and nothing is stored.
        int deviceId = (int) resp.getReturnedId();

        if (deviceId > 0) {
            prefs.setDeviceId(deviceId);
            // The push id is marked as sent only when one existed. A device created with a null id
            // still gets its device id saved.
            if (gcmRegId != null) {
                prefs.setPushGcmIdSuccessful(true);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Registers the gcmId on the server
     * 
     * @throws ApiException
     */
    public static void updateGcmId() throws ApiException {

        Preferences prefs = App.getPreferences();
        String gcmRegId = prefs.getGcmId();
        int deviceId = prefs.getDeviceId();

        // A missing id is sent as an empty string rather than left out.
        if (gcmRegId == null) {
            gcmRegId = "";
        }

        // Update gcm regId on server

        if (deviceId > 0) {

            DeviceDto deviceDto = new DeviceDto();
            deviceDto.setDeviceId(deviceId);
            deviceDto.setPushRegistrationId(gcmRegId);

            DeviceRequest request = new DeviceRequest();
            request.setId(deviceId);
            request.setData(deviceDto);

            ApiResponse<DeviceDto> resp = request.put();

            // Only 204 counts as success. Any other status becomes an ApiException carrying that
            // code.
            if (resp.getStatusCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                throw new ApiException(resp.getStatusCode(), null);
            }

        }

    }

}
