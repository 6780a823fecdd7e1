/*
 * Reads which timer-setting method is stored under TIMER_SET_METHOD in the private SETTINGS
 * preferences. Each check reads the preference fresh, and a missing value counts as
 * SET_BY_MINUTES, so with nothing stored isByMinutes returns true and the other two return false.
 * At most one check is true, and all three are false if the stored string matches none of the
 * three constants.
 */
package com.dm.sleeptimer.vs.customclass;

import android.content.Context;
import android.content.SharedPreferences;

public class MyTimerData {
    public static final String TIMER_SET_METHOD = "TIMER_SET_METHOD";
    public static final String SET_BY_MINUTES = "SET_BY_MINUTES";
    public static final String SET_BY_TIME = "SET_BY_TIME";
    public static final String SET_BY_SLIDER = "SET_BY_SLIDER";

    public static boolean isByMinutes(Context context) {
        final SharedPreferences timerData = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        return timerData.getString(TIMER_SET_METHOD, SET_BY_MINUTES).equals(SET_BY_MINUTES);
    }

    public static boolean isByTime(Context context) {
        final SharedPreferences timerData = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        return timerData.getString(TIMER_SET_METHOD, SET_BY_MINUTES).equals(SET_BY_TIME);
    }

    public static boolean isBySlider(Context context) {
        final SharedPreferences timerData = context.getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        return timerData.getString(TIMER_SET_METHOD, SET_BY_MINUTES).equals(SET_BY_SLIDER);
    }

}
