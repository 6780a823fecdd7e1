package com.dm.sleeptimer.vs;

/**
 * Text for the dialog that offers a rewarded ad in exchange for dark mode.
 */
public class AppConstants {

    public static final String reward_ad_dialog_header = "Unlock Dark Mode";
    public static final String reward_ad_dialog_message = "Watch a short ad to unlock the dark theme.";
}
