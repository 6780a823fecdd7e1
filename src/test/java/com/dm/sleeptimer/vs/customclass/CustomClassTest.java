/*
 * Checks the timer-mode predicates of MyTimerData, which read the stored method, and the
 * formatting helpers of MyTimerClockTools.
 */
package com.dm.sleeptimer.vs.customclass;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomClassTest {

    /**
     * Joins the three predicates so one string shows which mode, if any, is active.
     */
    private static String modes(Context c) {
        return "" + MyTimerData.isByMinutes(c) + MyTimerData.isByTime(c) + MyTimerData.isBySlider(c);
    }

    @Test
    public void timerModes() {
        Context c = RuntimeEnvironment.getApplication();
        // With nothing stored, minutes mode is the default. An unknown value such as "OTHER"
        // matches no mode.
        assertEquals("truefalsefalse", modes(c));
        String[] stored = {MyTimerData.SET_BY_MINUTES, MyTimerData.SET_BY_TIME, MyTimerData.SET_BY_SLIDER, "OTHER"};
        String[] expected = {"truefalsefalse", "falsetruefalse", "falsefalsetrue", "falsefalsefalse"};
        for (int i = 0; i < stored.length; i++) {
            c.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                    .putString(MyTimerData.TIMER_SET_METHOD, stored[i]).commit();
            assertEquals(stored[i], expected[i], modes(c));
        }
    }

    @Test
    public void clockTools() {
        assertEquals("07:05", MyTimerClockTools.getTimeFormatted(7, 5));
        assertEquals("23:59", MyTimerClockTools.getTimeFormatted(23, 59));
        // 119999 ms is 1.99999 minutes and the result is 1, so the fraction is dropped rather than
        // rounded.
        assertEquals(1L, (long) MyTimerClockTools.getMinutesFromMillis(119999));
    }
}
