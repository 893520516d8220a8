package at.sms.android.apps.mlc.net.api.request;

import at.sms.android.apps.mlc.App;
import at.sms.android.apps.mlc.library.R;
import at.sms.android.apps.mlc.net.api.Api;
import at.sms.android.apps.mlc.net.api.response.ApiException;
import at.sms.android.apps.mlc.net.api.response.ApiResponse;

import de.pribluda.android.jsonmarshaller.JSONMarshaller;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * Base for all API calls. Subclasses give only the endpoint path. Set id, query parameters, body
 * and Accept type before calling get, post, put or delete.
 */
public abstract class ApiRequest<T> {

	/** Resource identifier. */
	private int id;

	/** Query parameters. */
	private Parameter parameter;

	/** Data to be attached to request. */
	private T data;

	/** Type of data. */
	private String mimeType = "application/json";

	/**
	 * Get API path for this request.
	 * 
	 * @return must not be <code>null</code>
	 */
	public abstract String getEndpoint();

	/**
	 * Construct the actual URL for this request, including any query
	 * parameters.
	 * 
	 * @return request URL
	 */
	private String getUrl() {
		String query = "";
		// Ids of 0 or below add no id segment, so a request with no id set targets the collection
		// path.
		if (id > 0) {
			query = query + "/" + id;
		}
		if (parameter != null) {
			// Example: endpoint "products", id 7 and parameter a=1 give api_url +
			// "/products/7?a=1". The id always comes before the query string.
			query = query + "?" + URLEncodedUtils.format(parameter.getAll(), HTTP.UTF_8);
		}
		String url = App.getContext().getString(R.string.api_url) + "/" + getEndpoint();
		if (query.length() > 0) {
			url += query;
		}
		return url;
	}

	/**
	 * Sets identifier of resource.
	 * 
	 * @param id
	 *            identifier
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Selects mime type.
	 * 
	 * @param mimeType
	 *            mime type to be used
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Sets parameter object.
	 * 
	 * @param parameter
	 *            parameter
	 */
	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

	/**
	 * Sets data to be attached to request.
	 * 
	 * @param data
	 *            data, may be an array
	 */
	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Setups a GET request.
	 * 
	 * @return server response
	 * @throws ApiException
	 */
	public ApiResponse<T> get() throws ApiException {
		return request(new HttpGet(getUrl()));
	}

	/**
	 * Setups a POST request.
	 * 
	 * @return server response
	 * @throws ApiException
	 */
	public ApiResponse<T> post() throws ApiException {
		return request(new HttpPost(getUrl()));
	}

	/**
	 * Setups a PUT request.
	 * 
	 * @return server response
	 * @throws ApiException
	 */
	public ApiResponse<T> put() throws ApiException {
		return request(new HttpPut(getUrl()));
	}

	/**
	 * Setups a DELETE request.
	 * 
	 * @return server response
	 * @throws ApiException
	 */
	public ApiResponse<T> delete() throws ApiException {
		return request(new HttpDelete(getUrl()));
	}

	/**
	 * Executes this request with all useful configuration.
	 * 
	 * @param baseRequest
	 *            base request object to be used
	 * @return server response
	 * @throws ApiException 
	 */
	private ApiResponse<T> request(HttpUriRequest baseRequest) throws ApiException {
		// set accept mime type
		baseRequest.setHeader("Accept", mimeType);
		// if data is available, attach data as JSON
		if (data != null && baseRequest instanceof HttpEntityEnclosingRequestBase) {
			// Only POST and PUT carry a body, so data set on a GET or DELETE is silently ignored.
			// mimeType goes into the Accept header only.
			attachData((HttpEntityEnclosingRequestBase) baseRequest, data);
		}

		// actually execute request
		return Api.request(this, baseRequest);
	}

	/**
	 * Marshalls an object instance into a JSON representation and appends it
	 * to the given HTTP request.
	 * 
	 * If any errors occur, the method will exit without having the object's
	 * data appended.
	 * 
	 * @param request
	 *            request to which data should be appended
	 * @param o
	 *            object instance to be marshalled
	 */
	private static void attachData(HttpEntityEnclosingRequestBase request, Object o) {
		try {
			if (o != null && request != null) {
				String data;
				// Arrays need marshallArray, as with PutAllFeedsRequest, which sends a JSON array
				// rather than an object.
				if (!o.getClass().isArray()) {
					data = JSONMarshaller.marshall(o).toString();
				} else {
					data = JSONMarshaller.marshallArray(o).toString();
				}
				HttpEntity entity = new StringEntity(data, HTTP.UTF_8);
				request.setEntity(entity);
			}
		} catch (Exception e) {
			// Marshalling errors are only logged, and the request is still sent without a body.
			App.error("failed to append data to endpoint " + request.getURI(), e);
		}
	}
}
