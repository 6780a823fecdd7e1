/*
 * Holds one notification channel identifier as a shared constant.
 */
package com.dm.sleeptimer.vs.customclass;

public class Notifications {
    public static final String NOTIFICATION_SLEEPER_CHANNEL = "SLEEPER_SERVICE_CHANNEL";
}
