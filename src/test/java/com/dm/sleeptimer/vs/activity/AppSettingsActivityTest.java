/*
 * Robolectric tests for the settings screen that drive its switches, radio buttons, text field and
 * back image. Each checks two things: the values written to the SETTINGS preferences file, and
 * what a freshly opened screen shows. The tests also cover the device admin prompt for screen
 * lock, the dark theme on several screens and the home screen's timer mode. Another test makes
 * interstitial loads wait so it can control when an ad loads and closes. The prefs field reads the
 * same file the activities write, so each assertion sees their saved values.
 */
package com.dm.sleeptimer.vs.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dm.sleeptimer.vs.FireBaseInitializeApp;
import com.dm.sleeptimer.vs.InfoActivity;
import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.customclass.MyTimerData;
import com.dm.sleeptimer.vs.receiver.ClockAdminReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the file is opened by name to read back what the activities saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SETTINGS", 0);

    private static AppSettingsActivity open() {
        // setup runs create, start, resume and makes the window visible, so views are laid out and
        // take touches and clicks.
        return Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
    }

    private static SwitchButton sw(Activity a, int id) {
        return a.findViewById(id);
    }

    // A quick touch down/up, as a finger taps; the switch reports after its animation ends.
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Without running the looper, the switch's checked-change listener would not have fired
        // yet and the preference would not be saved.
        idle();
    }

    private static void idle() {
        // Moves the main looper's clock ahead one second and runs every task that falls due in
        // that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void mediaSwitchesSaveAndShowTheirState() {
        AppSettingsActivity a = open();
        assertTrue(sw(a, R.id.switch_music).isChecked());
        assertFalse(sw(a, R.id.switch_video).isChecked());
        assertFalse(sw(a, R.id.switch_bluetooth).isChecked());
        tap(sw(a, R.id.switch_music));
        tap(sw(a, R.id.switch_video));
        tap(sw(a, R.id.switch_bluetooth));
        // Each read uses a default opposite to the expected value, so a key that was never written
        // fails the assertion.
        assertFalse(prefs.getBoolean(s(R.string.music), true));
        assertTrue(prefs.getBoolean(s(R.string.video), false));
        assertTrue(prefs.getBoolean(s(R.string.bt), false));
        // A new instance must load the three flipped values back from preferences.
        a = open();
        assertFalse(sw(a, R.id.switch_music).isChecked());
        assertTrue(sw(a, R.id.switch_video).isChecked());
        assertTrue(sw(a, R.id.switch_bluetooth).isChecked());
    }

    @Test
    public void screenLockAsksForDeviceAdminAndKeepsItsAnswer() {
        AppSettingsActivity a = open();
        ShadowActivity sa = shadowOf(a);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, ClockAdminReceiver.class);
        SwitchButton screen = sw(a, R.id.switch_screen);
        tap(screen);
        ShadowActivity.IntentForResult ask = sa.getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
        // The screen asks for device admin with request code 5 and names ClockAdminReceiver as the
        // admin component.
        assertEquals(5, ask.requestCode);
        assertEquals(admin, ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The admin is made active before the result arrives, as the system does once the user
        // accepts.
        shadowOf(dpm).setActiveAdmin(admin);
        sa.receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(screen.isChecked());
        assertTrue(prefs.getBoolean(s(R.string.screen), false));
        assertTrue(prefs.getBoolean(s(R.string.deviceadmin), false));
        // Off and on again while the admin is active: saved without a new prompt.
        tap(screen);
        assertFalse(prefs.getBoolean(s(R.string.screen), true));
        tap(screen);
        // Turning the switch on again while the admin is still active saves directly, with no new
        // prompt.
        assertNull(sa.getNextStartedActivityForResult());
        assertTrue(prefs.getBoolean(s(R.string.screen), false));
        // Admin revoked in system settings: asks again; refusing clears everything.
        dpm.removeActiveAdmin(admin);
        // The first tap turns the switch off, because it was still on, and the second turns it on,
        // which prompts again since the admin is gone.
        tap(screen);
        tap(screen);
        ask = sa.getNextStartedActivityForResult();
        assertNotNull(ask);
        sa.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled prompt must undo the switch and clear both the screen and the deviceadmin
        // flags.
        assertFalse(screen.isChecked());
        assertFalse(prefs.getBoolean(s(R.string.screen), true));
        assertFalse(prefs.getBoolean(s(R.string.deviceadmin), true));
        assertNull(sa.getNextStartedActivityForResult());
    }

    @Test
    public void darkModeThemesEveryScreenForPlayUser() {
        // With the Play Store as installer, re-running onCreate stores GOOGLE_PLAY_STORE_USER_ONLY
        // as true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        ActivityController<AppSettingsActivity> c = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        AppSettingsActivity a = c.get();
        tap(sw(a, R.id.switch_light_dark));
        assertTrue(prefs.getBoolean(s(R.string.lightdark), false));
        // The controller now holds a different instance, which shows the screen was recreated to
        // apply the theme.
        assertNotSame(a, c.get());
        assertTrue(sw(c.get(), R.id.switch_light_dark).isChecked());
        assertThemes(R.style.AppThemeDark, c.get());
        a = c.get();
        tap(sw(a, R.id.switch_light_dark));
        assertFalse(prefs.getBoolean(s(R.string.lightdark), true));
        assertNotSame(a, c.get());
        assertThemes(R.style.AppTheme, c.get());
    }

    // The recreated screen and every screen opened afresh use the theme.
    private void assertThemes(int theme, Activity recreated) {
        // callGetThemeResId returns the style passed to setTheme, which BaseActivity picks from
        // the lightdark flag.
        assertEquals(theme, (int) shadowOf(recreated).callGetThemeResId());
        for (Class<? extends Activity> c : List.of(AppSettingsActivity.class,
                StartActivity.class, HomeActivity.class, InfoActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // The class name is the assertion message, so a failure names the screen that kept the
            // wrong theme.
            assertEquals(c.getSimpleName(), theme, (int) shadowOf(a).callGetThemeResId());
        }
    }

    @Test
    public void timerSettingsSaveShowAndDriveHomeScreen() {
        AppSettingsActivity a = open();
        RadioGroup modes = a.findViewById(R.id.radio_timer_mode);
        EditText ext = a.findViewById(R.id.edt_extension_time);
        assertEquals(R.id.radio_by_minutes, modes.getCheckedRadioButtonId());
        assertEquals("5", ext.getText().toString());
        assertFalse(sw(a, R.id.switch_shake).isChecked());
        a.findViewById(R.id.radio_by_time).performClick();
        // The text is saved as the int 10, read back under the extension_time key.
        ext.setText("10");
        tap(sw(a, R.id.switch_shake));
        assertEquals(MyTimerData.SET_BY_TIME, prefs.getString(MyTimerData.TIMER_SET_METHOD, null));
        assertEquals(10, prefs.getInt(s(R.string.extension_time), 0));
        assertTrue(prefs.getBoolean(s(R.string.shake_to_extend), false));
        a = open();
        modes = a.findViewById(R.id.radio_timer_mode);
        assertEquals(R.id.radio_by_time, modes.getCheckedRadioButtonId());
        assertEquals("10", ((EditText) a.findViewById(R.id.edt_extension_time)).getText().toString());
        assertTrue(sw(a, R.id.switch_shake).isChecked());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(R.string.set_by_time, (int) home.get().timerMode);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.timePicker).getVisibility());
        // Home is stopped while the mode changes and then brought back, so it must read the mode
        // again when it returns rather than only in onCreate.
        home.pause().stop();
        a.findViewById(R.id.radio_by_slider).performClick();
        home.restart().start().resume();
        assertEquals(R.string.set_by_circular_slider, (int) home.get().timerMode);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.seekArc).getVisibility());
    }

    /** Holds each interstitial load, so the test decides when one completes. */
    @Implements(InterstitialAd.class)
    public static class PendingLoads {
        /**
         * Static, so it is cleared before each use; screens opened earlier in the same test may
         * already have added entries.
         */
        static final List<InterstitialAdLoadCallback> loads = new ArrayList<>();

        @Implementation
        protected static void load(Context context, String id, AdRequest request, InterstitialAdLoadCallback callback) {
            // The callback is only stored, so a load stays pending until the test calls onAdLoaded
            // on it.
            loads.add(callback);
        }
    }

    /** An interstitial that the user closes as soon as it shows. */
    static class ClosedAd extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Reports shown and dismissed at once, so the code under test continues as if the user
            // closed the ad.
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    @Test
    @Config(shadows = PendingLoads.class, instrumentedPackages = "com.google.android.gms.ads.interstitial")
    public void backClosesSettings() {
        AppSettingsActivity a = open();
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());

        // The ad that home loaded is shown on leaving settings while settings' own load is pending.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ((FireBaseInitializeApp) app).onCreate();
        // Drops any load started by the settings screen opened earlier in this test, so index 0
        // below is home's load.
        PendingLoads.loads.clear();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class); // as the device does at start
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Completes only home's load; the settings screen's own load stays pending.
        PendingLoads.loads.get(0).onAdLoaded(new ClosedAd());
        a = open();
        // Two pending loads: home's, which is now answered, and the settings screen's own.
        assertEquals(2, PendingLoads.loads.size());
        a.findViewById(R.id.img_back).performClick();
        // A third load is requested on back, after the ad from home is shown and closed.
        assertEquals(3, PendingLoads.loads.size());
        assertTrue(a.isFinishing());
        // Closing the ad ends only the settings screen, not home.
        assertFalse(home.isFinishing());
    }
}
