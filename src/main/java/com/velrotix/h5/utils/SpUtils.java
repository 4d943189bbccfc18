/*
 * Wraps one SharedPreferences file, opened in private mode by name, with typed getters and setters
 * that each apply their change. Each getInstance call makes a new wrapper, but the platform
 * returns the same SharedPreferences object for a given name, so wrappers over one name see each
 * other's writes.
 */
package com.velrotix.h5.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotix.h5.common.AppController;

/**
 * One preferences file (the app uses "stone"); put stores Boolean, Long and Float values under
 * their own type, anything else as a String.
 */
public class SpUtils {

    private final SharedPreferences sp;

    private SpUtils(Context context, String name) {
        // Fragments ask before they are attached (getActivity() is null): then the app's own.
        sp = (context != null ? context : AppController.getInstance()).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(Context context, String name) {
        return new SpUtils(context, name);
    }

    /**
     * A missing key reads as "" here and as 0f in getFloat.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    /**
     * apply updates memory at once and writes the file in the background, so a read right after
     * the call already sees the new value.
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Integers and all other types are stored as text, so put(key, 5) stores "5" and must
            // be read back with getString. A null value is written as a null String, which removes
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
