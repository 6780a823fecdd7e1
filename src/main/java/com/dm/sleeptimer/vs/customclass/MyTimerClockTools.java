/*
 * Small time helpers that produce zero-padded HH:MM text and convert milliseconds to whole
 * minutes.
 */
package com.dm.sleeptimer.vs.customclass;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MyTimerClockTools {
    public static String getTimeFormatted(int hour, int min) {
        // A null Locale applies no localization, so digits stay plain; for example (7, 5) gives
        // "07:05".
        String hourStr = String.format((Locale) null, "%02d", hour);
        String minStr = String.format((Locale) null, "%02d", min);
        return hourStr + ":" + minStr;
    }

    public static Long getMinutesFromMillis(long millis) {
        // Truncates toward zero, so 119999 ms gives 1.
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }
}
