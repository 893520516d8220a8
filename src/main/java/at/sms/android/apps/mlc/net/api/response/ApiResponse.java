package at.sms.android.apps.mlc.net.api.response;

import android.content.ContentUris;
import android.net.Uri;

import at.sms.android.apps.mlc.App;

import de.pribluda.android.jsonmarshaller.JSONUnmarshaller;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a JSON response object.
 * 
 * 
 */
public class ApiResponse<T> {

	/** Status code. */
	private int statusCode;

	/** Headers. */
	private Header[] headers;

	/** Byte response data. */
	private byte[] response;

	/** Json response data. */
	private JSONObject jsonResponse;

	/**
	 * Creates a new response object holding the raw server response.
	 * 
	 * @param statusCode
	 *            http status code
	 * @param headers
	 *            http response headers
	 * @param data
	 *            http response data
	 */
	public ApiResponse(int statusCode, Header[] headers, byte[] data) {
		this.statusCode = statusCode;
		this.headers = headers;

		this.response = data;
	}

	/**
	 * Retrieves the http status code.
	 * 
	 * @return http status code
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Gets HTTP headers.
	 * 
	 * @return headers
	 */
	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * Retrieves the raw result data.
	 * 
	 * @return the result data
	 */
	public byte[] getResponse() throws ApiException {
		// Only 200 counts as success here. 201 and 204 responses throw too.
		if (statusCode != HttpStatus.SC_OK) {
			throw new ApiException(statusCode, null);
		}
		return response;
	}

	/**
	 * Retrieves JSONObject of result String.
	 * 
	 * @return the result data
	 */
	public JSONObject getJsonResponse() throws ApiException {
		if (statusCode != HttpStatus.SC_OK) {
			throw new ApiException(statusCode, null);
		}
		// The body is parsed once and cached. Invalid JSON logs a warning and returns null, and
		// parsing is retried on each later call. The bytes are decoded with the platform default
		// charset.
		if (jsonResponse == null && response != null) {
			try {
				jsonResponse = new JSONObject(new String(response));
			} catch (JSONException e) {
				App.warn("invalid json data retrieved");
			}
		}

		return jsonResponse;
	}

	/**
	 * Retrieves an object of the given class with the data of the result
	 * object.
	 * 
	 * @param klass
	 *            class to use for unmarshalling
	 * @return the result object
	 */
	public T getResponseObject(Class<T> klass) throws ApiException {
		// Every failure ends in ApiException, including a null or unparsable body on a 200
		// response. In that case the status code is 200 and there is no cause.
		if (statusCode == HttpStatus.SC_OK && klass != null) {
			try {
				JSONObject data = getJsonResponse();
				return JSONUnmarshaller.unmarshall(data.toString(), klass);
			} catch (Exception e) {
				App.error("request couldn't be unmarshalled: ", e);
			}
		}
		throw new ApiException(statusCode, null);
	}

	/**
	 * Retrieves a list of objects of the given class from within the result
	 * data.
	 * 
	 * @param klass
	 *            class to use for unmarshalling
	 * @return the resulting objects
	 * @throws ApiException
	 */
	public List<T> getResponseArray(Class<T> klass) throws ApiException {
		if (statusCode == HttpStatus.SC_OK && klass != null) {
			try {
				JSONObject data = getJsonResponse();

				List<T> resultList = null;

				// A null or invalid body returns null, not an empty list.
				if (data != null) {
					// Only the first top-level key is read. For example, {"feeds":[{..},{..}]}
					// gives two items and {"feed":{..}} gives one. An empty object throws
					// NoSuchElementException, which is caught and turned into ApiException.
					String identifier = data.keys().next();
					resultList = new ArrayList<T>();

					JSONArray array = data.optJSONArray(identifier);

					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							resultList.add(JSONUnmarshaller.unmarshall(object, klass));
						}
					} else {
						resultList.add(JSONUnmarshaller.unmarshall(data.optJSONObject(identifier), klass));
					}
				}

				return resultList;
			} catch (JSONException e) {
				App.error("request couldn't be parsed: ", e);
			} catch (Exception e) {
				App.error("request couldn't be unmarshalled: ", e);
			}
		}
		throw new ApiException(statusCode, null);
	}

	/**
	 * Gets header value by name.
	 * 
	 * @param name
	 *            name of header
	 * @return value
	 */
	public String getHeader(String name) {
		if (headers != null && name != null) {
			for (Header header : headers) {
				// Header names match case-insensitively, and the first match wins.
				if (name.equalsIgnoreCase(header.getName())) {
					return header.getValue();
				}
			}
		}

		return null;
	}

	/**
	 * Gets identifier of newly generated data set.
	 * 
	 * Note: this method is only reasonable in case code is {@link HttpStatus#SC_CREATED}.
	 * 
	 * @return identifier of returned resource only in success case
	 */
	public long getReturnedId() throws ApiException {
		if (statusCode != HttpStatus.SC_CREATED) {
			throw new ApiException(statusCode, null);
		}
		
		// The last path segment of Location is parsed as the id. For example, ".../stores/42"
		// gives 42.
		String locationHeader = getHeader("Location");
		return ContentUris.parseId(Uri.parse(locationHeader));
	}
}
