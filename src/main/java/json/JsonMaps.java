/*
 * Converts an org.json object tree into plain LinkedHashMaps and ArrayLists. toMap walks an
 * object's keys and hands each value to toValue, which maps JSONObject.NULL to null, recurses into
 * nested objects and arrays, and passes any other value through as it is.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns parsed JSON into the plain maps and lists that a channel carries. */
public final class JsonMaps {
	private JsonMaps() {}

	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		// A LinkedHashMap keeps the keys in the order the object's key iterator yields them.
		Map<String, Object> map = new LinkedHashMap<>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value == JSONObject.NULL) return null;
		if (value instanceof JSONObject object) return toMap(object);
		if (value instanceof JSONArray array) {
			List<Object> list = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
			return list;
		}
		return value;
	}
}
