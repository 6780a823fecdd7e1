/*
 * Keeps one boolean flag in the SETTINGS preferences file, the same file BaseActivity reads the
 * theme from. It is written with apply, which saves in the background, and read with false as the
 * default, so a fresh install starts with the flag unset.
 */
package com.dm.sleeptimer.vs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dm.sleeptimer.vs.customclass.SettingData;

/**
 * Remembers whether a rewarded ad has already unlocked dark mode.
 */
public class StoredPreferencesValue {

    private static final String REWARD_SHOW = "REWARD_SHOW";

    public static void SetRewardShow(Context mContext, boolean value) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(REWARD_SHOW, value);
        editor.apply();
    }

    public static boolean GetRewardShow(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(REWARD_SHOW, false);
    }
}
