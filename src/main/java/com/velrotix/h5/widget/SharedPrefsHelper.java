/*
 * Lazily created single wrapper around the app's default shared preferences, for string values.
 * The first caller's context fixes the application context used by all later calls; contexts
 * passed afterwards are ignored.
 */
package com.velrotix.h5.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;
    private static Context appContext;

    SharedPrefsHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write reached storage.
        return getPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, so it cannot be told apart from a stored empty
        // value.
        return getPreferences().getString(key, "");

    }

}
