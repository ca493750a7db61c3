/*
 * Reads and writes one private preferences file, choosing the typed accessor from the runtime
 * class of the value on put and of the default on get.
 */
package com.galrafen.browserapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one preferences file; a value is stored and read by its type, which for
 * get is the type of the default.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "see_browser_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is saved as its toString text, and a null value stores null.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after it sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // If the key was stored with a type other than the default's, the SharedPreferences getter
        // throws ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // A String or null default reads a string and gives back the default when the key is
        // missing.
        return sp.getString(key, (String) defaultObject);
    }
}
