/*
 * Sends HTTP requests for the API layer and wraps the status, headers and body in an ApiResponse.
 * request first makes sure a device id exists, then runs execRequest. On a 401 for anything but a
 * login, it clears the stored token, logs in again with the saved profile when possible, and
 * repeats the request once. execRequest builds a fresh client with timeouts, adds the encoding,
 * user agent, api key and token headers, and saves any token the server sends back.
 * getResponseData unpacks deflate or gzip bodies. The auth token lives in Preferences, where both
 * methods read and write it.
 */
package at.sms.android.apps.mlc.net.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.db.dto.Profile;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.endpoint.DeviceEndpoint;
import at.sms.android.apps.mlc.net.api.endpoint.ProfileEndpoint;
import at.sms.android.apps.mlc.net.api.request.ApiRequest;
import at.sms.android.apps.mlc.net.api.request.DeviceRequest;
import at.sms.android.apps.mlc.net.api.request.LogEntryRequest;
import at.sms.android.apps.mlc.net.api.request.LoginRequest;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;
import at.sms.android.apps.mlc.util.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Api {
    /**
     * 15 seconds to connect, and 60 seconds of socket inactivity while waiting for data.
     */
    private static final int CONNECTION_TIMEOUT = 1000 * 15;
    private static final int REQUEST_TIMEOUT = 1000 * 60;

    private static final String HEADER_API_KEY = "X-ApiKey";
    private static final String HEADER_AUTH_TOKEN = "X-AuthToken";

    /**
     * Both values are read once when the class loads, so App.getContext() must already work before
     * Api is first used.
     */
    private static final String apiKey = App.getContext().getString(R.string.api_key);
    private static final String uaBranding = App.getContext().getString(R.string.ua_branding);

    public static <T> ApiResponse<T> request(ApiRequest<T> apiRequest, HttpUriRequest request) throws ApiException {
        // An old token header is removed here, so execRequest sends only the token currently
        // stored, or none at all.
        request.removeHeaders(HEADER_AUTH_TOKEN);

        Preferences prefs = App.getPreferences();
        // if we have no id, create it
        if (!(apiRequest instanceof DeviceRequest) && prefs.getDeviceId() == -1) {
            // A missing device id is shown by -1; a DeviceRequest is exempt from this step.
            DeviceEndpoint.createDevice();
        }

        // log entry requests set the api key and any stored auth token explicitly
        if (apiRequest instanceof LogEntryRequest) {
            request.setHeader(HEADER_API_KEY, apiKey);
            String authToken = prefs.getAuthToken();
            if (authToken != null) {
                request.setHeader(HEADER_AUTH_TOKEN, authToken);
            }
        }

        ApiResponse<T> response = execRequest(request);

        // on a 401 unauthorized, drop the token and try to
        // renew it by logging in again, unless this is the login request
        if (!(apiRequest instanceof LoginRequest) && response.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            // The rejected token is cleared from storage and from the request before the login.
            // execRequest reads the stored token afresh, so a token saved during the login is used
            // on the retry.
            prefs.setAuthToken(null);
            request.removeHeaders(HEADER_AUTH_TOKEN);

            Profile profile = App.getProfile();
            if (profile != null
                    && profile.getUserName() != null
                    && profile.getPassWord() != null) {
                ProfileEndpoint.login(profile.getUserName(), profile.getPassWord());
            }

            // now do the request again.
            response = execRequest(request);
        }
        // The retry happens at most once, and it runs even when no profile was available for a
        // login; a second 401 is returned to the caller as is.
        return response;
    }

    /**
     * Returns null for a null request. Every call builds a new client, shut down when the call
     * ends. A token header in the response replaces the stored token.
     */
    private static <T> ApiResponse<T> execRequest(HttpUriRequest request) throws ApiException {
        if (request == null) {
            return null;
        }
        Preferences prefs = App.getPreferences();
        String authToken = prefs.getAuthToken();

        ApiResponse<T> apiResponse = null;

        Header[] headers = null;
        // Stays -1 until a response arrives, so an ApiException from a connection failure carries
        // -1.
        int statusCode = -1;

        HttpClient client = new DefaultHttpClient();
        try {
            HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(client.getParams(), REQUEST_TIMEOUT);

            boolean json = false;

            Header acceptHeader = request.getFirstHeader("Accept");

            // Only an Accept value that exactly matches "application/json", ignoring case, makes
            // the request JSON; "application/json; charset=utf-8" does not.
            if (acceptHeader != null && "application/json".equalsIgnoreCase(acceptHeader.getValue())) {
                json = true;
            }


            request.setHeader("Accept-Encoding", "deflate,gzip");
            if (json) {
                request.setHeader("Content-Type", "application/json");
            }
            request.setHeader("User-Agent", getUserAgent());
            request.setHeader(HEADER_API_KEY, apiKey);


            if (authToken != null) {
                request.setHeader(HEADER_AUTH_TOKEN, authToken);
            }


            HttpResponse response = client.execute(request);
            byte[] data = null;
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                headers = response.getAllHeaders();
                // The body is read before the token header is checked. A read error therefore
                // skips saving the token and ends in an ApiException.
                data = getResponseData(response);

                // store a token returned by the server
                Header authTokenHeader = response.getFirstHeader(HEADER_AUTH_TOKEN);
                if (authTokenHeader != null) {
                    prefs.setAuthToken(authTokenHeader.getValue());
                }
            }

            // With no response the result is status -1 with null headers and null data.
            apiResponse = new ApiResponse<T>(statusCode, headers, data);

        } catch (IOException e) {
            throw new ApiException(statusCode, e);
        } finally {
            // Shutting down in finally releases the client's connections on success and on failure
            // alike.
            client.getConnectionManager().shutdown();
        }

        return apiResponse;

    }

    /**
     * Returns null when there is no response or entity. A read error is thrown, so no truncated
     * body is taken for a whole one.
     */
    private static byte[] getResponseData(HttpResponse response) throws IOException {
        byte[] responseData = null;

        if (response != null) {
            InputStream in = null;

            try {

                HttpEntity entity = response.getEntity();

                if (entity == null) {
                    return responseData;
                }

                Header responseEncoding = entity.getContentEncoding();
                in = entity.getContent();

                if (responseEncoding != null) {
                    String value = responseEncoding.getValue();
                    // Any other encoding, or none, is read without decoding.
                    if ("deflate".equalsIgnoreCase(value)) {
                        in = new InflaterInputStream(in);
                    } else if ("gzip".equalsIgnoreCase(value)) {
                        in = new GZIPInputStream(in);
                    }
                }

            } catch (Exception e) {
                // Errors while getting or wrapping the stream are only logged. Reading then goes
                // ahead with whatever stream was assigned, or is skipped if there is none.
                App.error("failed to read from stream: ", e);
            }

            if (in != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int len;
                byte[] buf = new byte[1024];
                try {
                    // Copies in 1024-byte chunks and stops when read returns -1 at the end of the
                    // stream.
                    while ((len = in.read(buf)) > 0) {
                        baos.write(buf, 0, len);
                    }

                } catch (IOException e) {
                    App.error("read response failed: ", e);
                    throw e;
                } finally {
                    try {
                        // The stream is closed after both a full read and a failed one; an error
                        // on close is only logged.
                        in.close();
                    } catch (IOException e) {
                        App.error("input stream couldn't be closed: ", e);
                    }
                }

                responseData = baos.toByteArray();


            }

        }

        return responseData;
    }

    private static String getUserAgent() {
        Preferences prefs = App.getPreferences();

        // The device id goes after the version only when it is positive; id 25 gives "/25", while
        // no id leaves a bare "/", as in "mlc-x/1.0/, Android".
        String uaBuild = "/";
        int deviceId = prefs.getDeviceId();
        if (deviceId > 0) {
            uaBuild += deviceId;
        }

        //  mlc-<branding>/1.0/25, Android 4.1, Nexus 7 Build/1234, <operator>, mobile/<subtype>
        String ua = "mlc-" + uaBranding + "/" + App.getVersionName() + uaBuild + ", Android ";

        String osRelease = Build.VERSION.RELEASE;
        // An empty release string is replaced with "1.0", so the Android field is never blank.
        if (osRelease.length() == 0) {
            osRelease = "1.0";
        }

        ua += osRelease;

        String model = Build.MODEL;
        String buildId = Build.ID;

        // The build id is appended only after a non-empty model; a model with no build id gives ",
        // Nexus 7".
        if (model.length() > 0) {
            ua += ", " + model;
            if (buildId.length() > 0) {
                ua += " Build/" + buildId;
            }
        }

        final TelephonyManager telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        final ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The operator name is appended even when it is empty, which leaves an empty field between
        // commas.
        ua += ", " + telephonyManager.getNetworkOperatorName();

        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            final String type = info.getTypeName();
            final String subtype = info.getSubtypeName();
            if (type != null && type.length() > 0) {
                ua += ", " + type;
                // The subtype is added only for mobile networks, and only when it is non-empty,
                // giving "mobile/<subtype>"; other types show just their name.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE && subtype != null
                        && subtype.length() > 0) {
                    ua += "/" + subtype;
                }
            }
        }

        return ua;
    }

}
