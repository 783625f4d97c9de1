/*
 * Stores string arrays in one private SharedPreferences file by encoding each array as a JSON
 * array string, and reads them back by parsing that string.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A named SharedPreferences file holding string arrays (stored as JSON arrays).
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String[] getStringArray(String key, String[] defValue) {
        // A missing key, or stored text that does not parse as a JSON array, gives defValue.
        String stored = prefs.getString(key, null);
        if (stored == null) return defValue;
        try {
            JSONArray array = new JSONArray(stored);
            String[] result = new String[array.length()];
            // JSON nulls come back as null entries, so ["a", null] reads back as {"a", null};
            // other non-string entries come back in their string form.
            for (int i = 0; i < result.length; i++) result[i] = array.isNull(i) ? null : array.getString(i);
            return result;
        } catch (JSONException e) {
            return defValue;
        }
    }

    public void putStringArray(String key, String[] values) {
        JSONArray array = new JSONArray();
        // Null entries are stored as JSON null, so the array keeps its length and positions.
        for (String v : values) array.put(v == null ? org.json.JSONObject.NULL : v);
        // apply writes in the background, so the value can be read back at once but may not yet be
        // on disk.
        prefs.edit().putString(key, array.toString()).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
