package app.util;

import android.content.Context;

/**
 * A persistent map per key: save(key, field, value) stores value under field in the preferences named key.
 */
public class BleStorage {
    public static void save(String key, String field, String value, Context context) {
        // apply writes to disk in the background; reads see the new value at once.
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(field, value).apply();
    }
}
