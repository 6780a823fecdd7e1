/*
 * Tests HomeActivity under Robolectric in each of its three timer modes, and also its
 * battery-optimisation prompt and its back button. Each test seeds the "SETTINGS" shared
 * preferences, then builds the activity through open(). open() writes the mode before creation and
 * drains the main looper, so posted work has run before the assertions. Results are read back
 * through the timer TextView and the "savedTimer" preference. The same preference file therefore
 * both sets up the activity and records what it saved, and later opens within a test see what
 * earlier steps stored.
 */
package com.dm.sleeptimer.vs.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.customclass.MyTimerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * The mode is written before setup() so the activity is created in that mode. Idling
     * afterwards lets posted UI work finish.
     */
    private static HomeActivity open(String mode) {
        prefs().edit().putString(MyTimerData.TIMER_SET_METHOD, mode).commit();
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String shown(HomeActivity a) {
        return ((TextView) a.findViewById(R.id.timer)).getText().toString();
    }

    /**
     * -1 means nothing was saved.
     */
    private static long saved() {
        return prefs().getLong("savedTimer", -1);
    }

    @Test
    public void minutesModeButtonsAndCustomInput() {
        // 8 is not a multiple of the step, which shows that the buttons move by 5 and clamp at 1:
        // 8 -> 3 -> 1 (not -2), then 1 + 5 = 6.
        prefs().edit().putLong("savedTimer", 8).commit();
        HomeActivity a = open(MyTimerData.SET_BY_MINUTES);
        assertEquals("8", shown(a));
        a.findViewById(R.id.decreaseTime).performClick();
        assertEquals("3", shown(a));
        a.findViewById(R.id.decreaseTime).performClick();
        assertEquals("1", shown(a));
        a.findViewById(R.id.increaseTime).performClick();
        assertEquals("6", shown(a));
        assertEquals(6, saved());

        // In the custom input dialog, an empty value and an out-of-range value each leave the
        // dialog open and show a toast. 995 is accepted but shown and saved as 999, and the
        // increase button cannot go past 999.
        a.findViewById(R.id.img_custom).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_done).performClick();
        assertTrue(ShadowToast.showedToast("Please input any value!"));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edt_input)).setText("9999999999");
        d.findViewById(R.id.ll_done).performClick();
        assertTrue(ShadowToast.showedToast("Please input a valid value!"));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edt_input)).setText("995");
        d.findViewById(R.id.ll_done).performClick();
        assertFalse(d.isShowing());
        assertEquals("999", shown(a));
        a.findViewById(R.id.increaseTime).performClick();
        assertEquals("999", shown(a));
        assertEquals(999, saved());

        // Cancelling the dialog closes it without touching the saved value.
        a.findViewById(R.id.img_custom).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(999, saved());
    }

    @Test
    public void clockModePickerSavesAndGivesDelayUntilPickedTime() {
        // A fixed UTC zone keeps every day 24 hours long, so the wrap-around arithmetic below
        // holds. The old zone is restored in finally.
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            HomeActivity a = open(MyTimerData.SET_BY_TIME);
            TimePicker picker = a.findViewById(R.id.timePicker);
            assertEquals(View.VISIBLE, picker.getVisibility());
            // +2 hours lies later today. -2 hours has already passed, so the delay wraps to the
            // next day: 24 - 2 = 22 hours.
            for (int shift : new int[]{2, -2}) {
                Calendar at = Calendar.getInstance();
                at.add(Calendar.HOUR_OF_DAY, shift);
                picker.setHour(at.get(Calendar.HOUR_OF_DAY));
                picker.setMinute(at.get(Calendar.MINUTE));
                ShadowLooper.idleMainLooper();
                // Picking a time saves the hour and minute straight away, without pressing start.
                assertEquals(at.get(Calendar.HOUR_OF_DAY), prefs().getInt("hour", -1));
                assertEquals(at.get(Calendar.MINUTE), prefs().getInt("minute", -1));
                // totalTime is in milliseconds. The picker drops seconds, so the delay can fall a
                // little short of the exact shift. The check allows up to two minutes below it but
                // nothing above.
                a.timerModeUpdateTime();
                long expected = (shift > 0 ? shift : 24 + shift) * 3600_000L;
                assertTrue(a.totalTime + " vs " + expected,
                        a.totalTime <= expected && a.totalTime > expected - 120_000);
            }
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void sliderModeOpensAndDragCountsLaps() {
        HomeActivity a = open(MyTimerData.SET_BY_SLIDER);
        View arc = a.findViewById(R.id.seekArc);
        assertEquals(View.VISIBLE, arc.getVisibility());
        // Laying the arc out at 200x200 puts its centre at (100, 100), and every touch below lies
        // on a circle of radius 80.
        arc.layout(0, 0, 200, 200);
        // Each step is 12 degrees clockwise from the top, so 30 steps make a lap. Moving from step
        // 28 to step 2 crosses the top, which adds a lap: 30 + 2 = 32.
        int[] steps = {10, 20, 28, 2};
        for (int i = 0; i < steps.length; i++) {
            double rad = Math.toRadians(steps[i] * 12);
            arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (float) (100 + 80 * Math.sin(rad)), (float) (100 - 80 * Math.cos(rad)), 0));
            if (i == 1) {
                assertEquals("20", shown(a));
            }
        }
        // Releasing ends the drag, and the value after release is the one saved.
        arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 20, 0));
        assertEquals("32", shown(a));
        assertEquals(32, saved());
    }

    @Test
    public void batteryDialogOnlyOnFirstOpenWhenNotExempt() {
        // On the first open the "battery" dialog fragment appears. Its positive button asks the
        // system to exempt this package from battery optimisation.
        HomeActivity a = open(MyTimerData.SET_BY_MINUTES);
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("battery");
        assertNotNull(f);
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals("package:com.dm.sleeptimer.vs", started.getDataString());

        // A second open shows no dialog.
        assertNull(open(MyTimerData.SET_BY_MINUTES).getFragmentManager().findFragmentByTag("battery"));

        // Resetting "opened" to 0 makes the next open look like the first again, so a missing
        // dialog can only be due to the exemption.
        prefs().edit().putInt("opened", 0).commit();
        shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations("com.dm.sleeptimer.vs", true);
        assertNull(open(MyTimerData.SET_BY_MINUTES).getFragmentManager().findFragmentByTag("battery"));
    }

    @Test
    public void backClosesHome() {
        // Setting the Play Store as installer and re-running the application's onCreate makes the
        // app count this run as a Play install.
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        // Cleared first, so the final assertion shows that the back path set it.
        EUGeneralHelper.is_show_open_ad = false;
        HomeActivity a = open(MyTimerData.SET_BY_MINUTES);
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
        // A Play user with no interstitial loaded still goes out through BackScreen.
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
