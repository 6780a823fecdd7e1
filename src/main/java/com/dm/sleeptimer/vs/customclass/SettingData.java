/*
 * Holds the shared preferences file name and a version code constant.
 */
package com.dm.sleeptimer.vs.customclass;

public class SettingData {
    public static final String SETTINGS = "SETTINGS";
    public static final int CURRENT_VERSION_CODE = 23;
}
