// Stand-in for JSONUnmarshaller of the jsonmarshaller library (Maven Central serves only 0.6, whose
// API differs): fills a new bean through its public setters from an org.json object.
package de.pribluda.android.jsonmarshaller;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUnmarshaller {

	public static <T> T unmarshall(String json, Class<T> klass) throws Exception {
		return unmarshall(new JSONObject(json), klass);
	}

	/**
	 * setX(value) for every key "x" that has one; JSON null and unknown keys are skipped.
	 */
	public static <T> T unmarshall(JSONObject json, Class<T> klass) throws Exception {
		T bean = klass.getConstructor().newInstance();
		for (Method method : klass.getMethods()) {
			String name = method.getName();
			if (!name.startsWith("set") || name.length() == 3 || method.getParameterTypes().length != 1
					|| Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
			if (!json.isNull(key)) {
				method.invoke(bean, convert(json.get(key), method.getParameterTypes()[0], method.getGenericParameterTypes()[0]));
			}
		}
		return bean;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return ((Number) value).intValue();
		}
		if (type == long.class || type == Long.class) {
			return ((Number) value).longValue();
		}
		if (type == double.class || type == Double.class) {
			return ((Number) value).doubleValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		}
		if (type == String.class) {
			return value.toString();
		}
		if (List.class.isAssignableFrom(type) || type.isArray()) {
			// a single object where a list is expected becomes a one-element list
			JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			Class<?> elementType = type.getComponentType();
			if (elementType == null) {
				Type argument = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
				elementType = argument instanceof Class ? (Class<?>) argument : Object.class;
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), elementType, elementType));
			}
			if (!type.isArray()) {
				return list;
			}
			Object result = Array.newInstance(elementType, list.size());
			for (int i = 0; i < list.size(); i++) {
				Array.set(result, i, list.get(i));
			}
			return result;
		}
		if (value instanceof JSONObject) {
			return unmarshall((JSONObject) value, type);
		}
		return value;
	}
}
