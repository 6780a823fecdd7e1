/*
 * Wraps the private SETTINGS preferences file with typed setters and getters for int, boolean and
 * String values. The constructor opens the file once; each setter starts a fresh editor, writes
 * one key and calls apply, which updates memory at once and writes to disk in the background, so a
 * getter called right afterwards already sees the new value.
 */
package com.dm.sleeptimer.vs.customclass;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefSettingsManager {
    /**
     * Reassigned by every update call, so it only ever holds the editor of the latest write.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;

    public SharedPrefSettingsManager(Context context) {
        sharedPref = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
    }

    public void updateSetting(String name, int value) {
        editor = sharedPref.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public void updateSetting(String name, boolean value) {
        editor = sharedPref.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public void updateSetting(String name, String value) {
        editor = sharedPref.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public boolean getSetting(String name, boolean defaultValue) {
        return sharedPref.getBoolean(name, defaultValue);
    }

    /**
     * Returns defaultValue when the key is missing.
     */
    public int getSetting(String name, int defaultValue) {
        return sharedPref.getInt(name, defaultValue);
    }

    public String getSetting(String name, String defaultValue) {
        return sharedPref.getString(name, defaultValue);
    }
}
