// Stand-in for Flutter's JSONUtil: converts between org.json values and the maps and lists of a method call.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JSONUtil {
    private JSONUtil() {
    }

    /** JSONObject to Map, JSONArray to List, JSONObject.NULL to null; anything else as it is. */
    public static Object unwrap(Object o) {
        if (o == null || JSONObject.NULL.equals(o)) {
            return null;
        }
        try {
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, unwrap(json.get(key)));
                }
                return map;
            }
            if (o instanceof JSONArray) {
                JSONArray json = (JSONArray) o;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    list.add(unwrap(json.get(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        // Flutter's JSONUtil gives null for types it does not list; here they pass through.
        return o;
    }

    /** Map to JSONObject, collections and arrays to JSONArray, null to JSONObject.NULL; null when it can't. */
    public static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONObject || o instanceof JSONArray || o instanceof String || o instanceof Number
                || o instanceof Boolean || o instanceof Character) {
            return o;
        }
        try {
            if (o instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    json.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
                return json;
            }
            if (o instanceof Collection) {
                JSONArray json = new JSONArray();
                for (Object item : (Collection<?>) o) {
                    json.put(wrap(item));
                }
                return json;
            }
            if (o.getClass().isArray()) {
                JSONArray json = new JSONArray();
                for (int i = 0; i < Array.getLength(o); i++) {
                    json.put(wrap(Array.get(o, i)));
                }
                return json;
            }
        } catch (JSONException e) {
            return null;
        }
        // Flutter's wrap gives toString() for other java.* values.
        return null;
    }
}
