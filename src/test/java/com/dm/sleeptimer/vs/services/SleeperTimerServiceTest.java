/*
 * Runs HomeActivity against a real SleeperTimerService. Robolectric only records start and bind
 * requests, so the helpers do that work themselves. They bind the test's service instance and hand
 * the queued start intent to onStartCommand. They also cancel the service's timer and call
 * timerTask.run() directly, once per tick. By the numbers below, each tick stands for two seconds:
 * 30 ticks end a one-minute timer. Results are read from notification id 1, the home screen's
 * views and the shadows' queues of started and stopped components.
 */
package com.dm.sleeptimer.vs.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;
import com.dm.sleeptimer.vs.receiver.ClockAdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SleeperTimerServiceTest {
    private Application app;
    private SharedPreferences prefs;
    private HomeActivity home;
    private SleeperTimerService service;

    /** Like the platform, lockNow refuses a caller that is not an active admin. */
    @Implements(DevicePolicyManager.class)
    public static class AdminOnlyLock extends ShadowDevicePolicyManager {
        @Implementation
        @Override
        protected void lockNow() {
            if (getActiveAdmins().isEmpty()) throw new SecurityException();
            super.lockNow();
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SETTINGS", 0);
        // Marks the home screen as already opened, which keeps the first-open battery dialog out
        // of the way.
        prefs.edit().putInt("opened", 1).commit();
        // Registers the pop sound with a 100 ms duration and no preparation delay, so the
        // service's MediaPlayer can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.pop),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // Destroying the service ends its work so it does not carry into the next test.
        if (service != null) service.onDestroy();
    }

    private void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        newService();
    }

    /**
     * Bind requests for the service's component are answered with this instance's binder, so the
     * activity binds to the same object the test drives.
     */
    private void newService() {
        service = Robolectric.buildService(SleeperTimerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleeperTimerService.class), service.onBind(null));
    }

    private void clickStart() {
        home.btn_start.performClick();
        // The click only queues a start intent; passing it to onStartCommand runs the service's
        // start logic.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle();
        service.timerTask.cancel(); // the test runs the ticks itself
    }

    private void start() {
        open();
        clickStart();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void ticks(int n) {
        // Each run() is one tick. Idling afterwards delivers whatever the ticks posted to the main
        // thread.
        for (int i = 0; i < n; i++) service.timerTask.run();
        idle();
    }

    private Notification note() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private String noteText() {
        return note().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void deliver(int action) {
        // Reads the intent saved in the chosen notification action's PendingIntent and delivers it
        // as a start command: 0 is Extend, 1 is Clear.
        service.onStartCommand(shadowOf(note().actions[action].actionIntent).getSavedIntent(), 0, 2);
        idle();
    }

    /**
     * A view counts as hidden when an attached animation keeps its end state, even if its
     * visibility is VISIBLE.
     */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE && (v.getAnimation() == null || !v.getAnimation().getFillAfter());
    }

    private String timerText() {
        return home.timerView.getText().toString();
    }

    @Test
    public void startShowsDialogWithoutSleepActionElseRunsInForeground() {
        // With "music" off, start shows a dialog and starts no service. With it on, the service
        // runs in the foreground with the default 30 minutes.
        prefs.edit().putBoolean("music", false).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.btn_start.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Uhm...", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("music", true).commit();
        start();
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification is the one posted under id 1.
        assertSame(n, note());
        assertEquals("30 minutes remaining", noteText());
        assertEquals("Extend", n.actions[0].title);
        assertEquals("Clear", n.actions[1].title);
        assertEquals("Stop", home.btn_start.getText().toString());
    }

    @Test
    public void extendAddsExtensionFromButtonNotificationAndShakeWhenEnabled() {
        // The extension is set to 10 minutes.
        prefs.edit().putInt("extension_time", 10).commit();
        start();
        // The extend button appears only after a tick.
        ticks(1);
        assertTrue(shown(home.btn_extend));
        home.btn_extend.performClick();
        idle();
        assertEquals("40 minutes remaining", noteText());
        assertEquals("40", timerText());
        deliver(0);
        assertEquals("50 minutes remaining", noteText());
        // Shake is ignored until "shake_to_extend" is enabled; after that it plays the sound and
        // adds 10 more minutes.
        service.OnShake();
        assertEquals("50 minutes remaining", noteText());
        prefs.edit().putBoolean("shake_to_extend", true).commit();
        service.OnShake();
        assertTrue(service.mp.isPlaying());
        idle();
        assertEquals("60 minutes remaining", noteText());
        assertEquals("60", timerText());
    }

    @Test
    public void stopButtonAndClearActionStopServiceAndRestoreInput() {
        start();
        // Pressing the button again while the timer runs stops it.
        home.btn_start.performClick();
        assertStoppedAndReset();

        // With the default 5-minute extension, 30 becomes 35. The notification's Clear action then
        // stops the service and restores the input the same way.
        newService();
        clickStart();
        ticks(1);
        assertTrue(shown(home.btn_extend));
        home.btn_extend.performClick();
        idle();
        assertEquals("35 minutes remaining", noteText());
        deliver(1);
        assertStoppedAndReset();

        // Reopened while a timer runs, Stop is tapped before the bind (held back here) delivers the service.
        newService();
        clickStart();
        // The service is registered as running and made unbindable. A fresh activity therefore
        // sees a running timer while sleeperTimerService stays null, and Stop must still stop the
        // service and reset the screen.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SleeperTimerService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        shadowOf(app).declareComponentUnbindable(running.service);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(home.sleeperTimerService);
        home.btn_start.performClick();
        assertStoppedAndReset();
    }

    /**
     * Besides the stop request and the reset views, an invisible extend button must not take a
     * tap: no view consumes a down event at its position.
     */
    private void assertStoppedAndReset() {
        idle();
        assertEquals(SleeperTimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Start", home.btn_start.getText().toString());
        assertEquals("30", timerText());
        assertTrue(shown(home.minutesView));
        assertFalse(shown(home.progressBar));
        assertEquals(View.INVISIBLE, home.btn_extend.getVisibility());
        int[] at = new int[2];
        home.btn_extend.getLocationInWindow(at);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0);
        assertFalse(home.getWindow().getDecorView().dispatchTouchEvent(tap));
    }

    @Test
    public void timerEndPausesMusicDisablesBluetoothLocksScreenAndResetsHome() {
        // A one-minute timer with the Bluetooth and screen-lock actions on, Bluetooth enabled and
        // the admin receiver active.
        prefs.edit().putLong("savedTimer", 1).putBoolean("bt", true).putBoolean("screen", true).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, ClockAdminReceiver.class));
        start();
        // 29 ticks are 58 seconds, so the service is still running. The 30th tick reaches 60
        // seconds and the service stops itself.
        ticks(29);
        assertFalse(shadowOf(service).isStoppedBySelf());
        ticks(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // At the end the service requests full audio focus, asks for Bluetooth to be turned off,
        // locks the device and stops. Home then shows Start and the saved 1 again.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().durationHint);
        assertEquals("android.bluetooth.adapter.action.REQUEST_DISABLE", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(app.getSystemService(KeyguardManager.class).isDeviceLocked());
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals("Start", home.btn_start.getText().toString());
        assertEquals("1", timerText());
    }

    @Test
    @Config(shadows = AdminOnlyLock.class)
    public void timerEndWithoutAdminAsksForDeviceAdminAndSkipsDisabledBluetooth() {
        // No admin is active and Bluetooth stays off.
        prefs.edit().putLong("savedTimer", 1).putBoolean("bt", true).putBoolean("screen", true).commit();
        start();
        ticks(30);
        // Locking fails under AdminOnlyLock, so home asks for a result from a request to add
        // ClockAdminReceiver as device admin.
        Intent admin = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(new ComponentName(app, ClockAdminReceiver.class), admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // That request is the only activity started, so no Bluetooth disable request is made and
        // the device stays unlocked.
        assertSame(admin, shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSystemService(KeyguardManager.class).isDeviceLocked());
    }

    @Test
    public void taskRemovalRestartsService() {
        service = Robolectric.buildService(SleeperTimerService.class).create().get();
        // Removing the task sends a start intent with the foreground action back to the service.
        service.onTaskRemoved(new Intent());
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("com.dm.sleeptimer.vs.action.startforeground", restart.getAction());
        assertEquals(SleeperTimerService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void ticksRepostNotificationOnlyWhenShownMinuteChanges() {
        start();
        Notification first = note();
        // After 29 ticks (58 seconds) the notification object is unchanged. After 31 ticks (62
        // seconds) the text reads 29.
        ticks(29);
        assertSame(first, note());
        ticks(2);
        assertEquals("29 minutes remaining", noteText());
        assertEquals("29", timerText());
        // Progress counts down from 100 by the elapsed share: 62000 / 1800000 is about 3.44%,
        // leaving about 96.56.
        assertEquals(100 - 62000f / 1800000 * 100, home.progressBar.getProgress(), 0.01);
        assertTrue(shown(home.progressBar));
    }

    @Test
    public void clockModeExtensionCarriesPastMidnight() {
        // 23:58 plus the default 5-minute extension passes midnight and shows 00:03.
        prefs.edit().putString("TIMER_SET_METHOD", "SET_BY_TIME").putInt("hour", 23).putInt("minute", 58).commit();
        start();
        assertEquals("23:58", timerText());
        home.btn_extend.performClick();
        idle();
        assertEquals("00:03", timerText());
    }

    @Test
    public void clockModeShowsPickedTimeAndCountsDown() throws InterruptedException {
        prefs.edit().putString("TIMER_SET_METHOD", "SET_BY_TIME").commit();
        open();
        while ((Calendar.getInstance().get(Calendar.SECOND) + 2) % 60 < 3) Thread.sleep(100); // off minute edges
        // The loop above waits while the second is 58, 59 or 0, so the picked minute and the
        // computed 90 minutes do not shift across a minute boundary.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        home.timePicker.setHour(at.get(Calendar.HOUR_OF_DAY));
        home.timePicker.setMinute(at.get(Calendar.MINUTE));
        clickStart();
        assertEquals(String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)), timerText());
        assertEquals("90 minutes remaining", noteText());
        // 30 ticks are one minute, so 90 becomes 89.
        ticks(30);
        assertEquals("89 minutes remaining", noteText());
        assertTrue(shown(home.timerView));
    }

    @Test
    public void sliderModeCountsDownFromSliderMinutes() {
        prefs.edit().putString("TIMER_SET_METHOD", "SET_BY_SLIDER").commit();
        open();
        View arc = home.seekBarClockView;
        // A touch at the bottom centre of the arc is half a lap, which reads 15 minutes.
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight(), 0));
        assertEquals("15", timerText());
        clickStart();
        assertEquals("15 minutes remaining", noteText());
        // 31 ticks are 62 seconds, enough to show 14.
        ticks(31);
        assertEquals("14 minutes remaining", noteText());
        assertEquals("14", timerText());
    }
}
