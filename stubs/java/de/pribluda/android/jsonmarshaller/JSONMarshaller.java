// Stand-in for JSONMarshaller of the jsonmarshaller library (Maven Central serves only 0.6, whose
// API differs): writes a bean's public getters into org.json objects.
package de.pribluda.android.jsonmarshaller;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONMarshaller {

	/**
	 * Every public no-argument getX()/isX() (but getClass) gives key "x"; null values are left out.
	 */
	public static JSONObject marshall(Object bean) throws Exception {
		JSONObject json = new JSONObject();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || name.equals("getClass") || method.getParameterTypes().length > 0
					|| method.getReturnType() == void.class || Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Object value = method.invoke(bean);
			if (value != null) {
				json.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), toJson(value));
			}
		}
		return json;
	}

	public static JSONArray marshallArray(Object array) throws Exception {
		JSONArray json = new JSONArray();
		for (int i = 0; i < Array.getLength(array); i++) {
			Object value = Array.get(array, i);
			json.put(value == null ? JSONObject.NULL : toJson(value));
		}
		return json;
	}

	private static Object toJson(Object value) throws Exception {
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof Collection) {
			return marshallArray(((Collection<?>) value).toArray());
		}
		if (value.getClass().isArray()) {
			return marshallArray(value);
		}
		return marshall(value);
	}
}
