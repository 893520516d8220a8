/*
 * Gathers named string values for an HTTP request and turns them into Apache HttpClient name-value
 * pairs.
 */
package at.sms.android.apps.mlc.net.api.request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query parameters of a request, in the order they were first set.
 */
public class Parameter {

	/**
	 * Holds one value per name. A null value is kept as it is and passed into its pair.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Setting a name again replaces its value and keeps its place.
	 */
	public void set(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Builds a new list on each call, so changes to the list never reach the stored values. An
	 * empty Parameter gives an empty list.
	 */
	public List<NameValuePair> getAll() {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			result.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return result;
	}

}
