/*
 * Stand-in for the FastSave preferences library, which no registry here serves: a small
 * key/value store kept in one private SharedPreferences file of the application, so saved
 * flags survive a restart of a screen or of the process. Only the members the app calls.
 */
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public final class FastSave {

    private static final String PREFS_NAME = "fast_save_prefs";

    private static FastSave instance;

    private final SharedPreferences preferences;

    private FastSave(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Runs once in Application.onCreate, before any getInstance(). */
    public static void init(Context context) {
        instance = new FastSave(context);
    }

    public static FastSave getInstance() {
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once, so a following read sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
