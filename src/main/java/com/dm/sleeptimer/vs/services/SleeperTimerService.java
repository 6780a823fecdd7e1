/*
 * Runs a sleep timer as a foreground service and, when time runs out, stops media playback and can
 * also turn off Bluetooth and lock the screen, depending on saved settings. HomeActivity binds
 * through LocalBinder and then calls getContextFromMain, which stores the activity and context,
 * builds the Extend and Clear notification actions, sets up shake detection and a pop sound, and
 * on the first bind starts the countdown. The countdown is a MyTimerTask driven every two seconds
 * by one shared Timer, and it is given this service. Taps on the notification buttons come back as
 * start commands carrying a REQUEST extra. Most state sits in public fields shared with the
 * activity, so getContextFromMain must run before any command, shake or shutdown touches
 * sleeperTimerActivity, timerTask or the settings manager.
 */
package com.dm.sleeptimer.vs.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;
import com.dm.sleeptimer.vs.customclass.Constant;
import com.dm.sleeptimer.vs.customclass.MyTimerClockTools;
import com.dm.sleeptimer.vs.customclass.Notifications;
import com.dm.sleeptimer.vs.customclass.SettingData;
import com.dm.sleeptimer.vs.customclass.SharedPrefSettingsManager;
import com.dm.sleeptimer.vs.receiver.ClockAdminReceiver;
import com.dm.sleeptimer.vs.runnables.HideButtonRunnable;
import com.dm.sleeptimer.vs.runnables.MediaStoppedRunnable;
import com.dm.sleeptimer.vs.timer.MyTimerTask;
import com.github.tbouron.shakedetector.library.ShakeDetector;

import java.util.Timer;

public class SleeperTimerService extends IntentService implements ShakeDetector.OnShakeListener {

    /**
     * A single Timer per service instance; once it is cancelled in stopAllMedia or onDestroy,
     * java.util.Timer cannot schedule again, so one instance runs only one countdown.
     */
    final Timer timer = new Timer();
    final IBinder mBinder = new LocalBinder();
    public HomeActivity sleeperTimerActivity;
    /**
     * Minutes shown as remaining, set when the countdown starts and handed back to the activity on
     * a later bind.
     */
    public Long remainingMinutes;
    public int sleeperHour;
    public int sleeperMinute;
    /**
     * True from getContextFromMain until setUnBound; guards every call that reaches into the
     * activity's UI.
     */
    public boolean isBound = false;
    public int elapsed;
    final CharSequence name = "Sleep Timer";
    public float percent;
    public NotificationManager currentMngr;
    AudioManager audio;
    int currentVolume;
    int counter = 15;
    SharedPreferences sharedPref;
    AudioManager mAudioManager;
    NotificationCompat.Builder sleeperNotificationBuilder;
    /**
     * Set when the countdown first starts and never reset here, so later binds reuse the running
     * countdown instead of starting another.
     */
    boolean alreadyCounting;
    NotificationCompat.Action extendAction;
    NotificationCompat.Action stopAction;
    MyTimerTask timerTask;
    Context mainContext;
    private SharedPrefSettingsManager sharedPrefSettingsManager;
    MediaPlayer mp;
    public SleeperTimerService() {
        super("Sleep Timer");

    }

    public SleeperTimerService(String name) {
        super(name);
    }

    /**
     * Stops the tick timer first so no further countdown steps run while shutting down, then
     * applies each enabled action from the settings read in onStartCommand.
     */
    public void stopAllMedia() {
        // Detaching both button listeners keeps the user from starting or extending while the
        // shutdown runs.
        sleeperTimerActivity.btn_start.setOnClickListener(null);
        sleeperTimerActivity.btn_extend.setOnClickListener(null);
        timer.cancel();
        // Music defaults to on, while video, Bluetooth and screen lock default to off. Requesting
        // permanent audio focus on the music stream tells other players to stop. mAudioManager is
        // set in getNotificationBuilder, so this needs the countdown to have started.
        if (sharedPref.getBoolean(getString(R.string.music), true)) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int result = mAudioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d("Err", "Err");
            }
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
        if (sharedPref.getBoolean(getString(R.string.video), false)) {
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int result = mAudioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d("Err", "Err");
            }
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
        if (sharedPref.getBoolean(getString(R.string.bt), false)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                // From Android 13 an app can no longer turn Bluetooth off directly, so the system
                // request screen is opened instead. NEW_TASK is needed to start an activity from a
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    bluetoothAdapter.disable();
                }
            }
        }
        if (sharedPref.getBoolean(getString(R.string.screen), false)) {
            lock();
        }
        // When bound, the button hide and media-stopped updates are posted to the activity's UI
        // thread. Both branches then leave the foreground and stop the service.
        if (isBound) {
            sleeperTimerActivity.runOnUiThread(new HideButtonRunnable(sleeperTimerActivity));
            sleeperTimerActivity.runOnUiThread(new MediaStoppedRunnable(sleeperTimerActivity));
            stopForeground(true);
            stopSelf();
            onDestroy();
        } else {
            stopForeground(true);
            stopSelf();
            onDestroy();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Audio state and preferences are reloaded on every start command, so stopAllMedia
            // sees the settings as they were at the latest command.
            audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            sharedPref = getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);

            // Intents without a REQUEST extra, such as the restart sent from onTaskRemoved, do
            // nothing and keep the service sticky. An unknown REQUEST value is ignored.
            if (intent.hasExtra(Constant.REQUEST)) {
                if (intent.getStringExtra(Constant.REQUEST).equals(Constant.EXTEND)) {
                    extendTimer(false);
                } else if (intent.getStringExtra(Constant.REQUEST).equals(Constant.CLEARTIMER)) {
                    clearTimer();
                }
            } else {
                return START_STICKY;
            }
        } catch (Exception err) {
            Log.d("Err", err.toString());
        }
        return START_STICKY;
    }

    /**
     * Locks only if the screen is on. lockNow throws SecurityException when the app is not an
     * active device admin. In that case a bound activity is asked to open the add-device-admin
     * screen with request code 1, and an unbound service does nothing.
     */
    private void lock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isInteractive()) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
            if (devicePolicyManager != null) {
                try {
                    devicePolicyManager.lockNow();
                } catch (SecurityException e) {
                    if (isBound) {
                        ComponentName component = new ComponentName(getApplicationContext(), ClockAdminReceiver.class);
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
                        sleeperTimerActivity.startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    private void clearTimer() {
        sleeperTimerActivity.stopTimer();
    }

    /**
     * Passes to the running MyTimerTask, so this needs sleeperInProgress to have created
     * timerTask.
     */
    public void extendTimer(boolean isBound) {
        timerTask.extendTimer(isBound);
    }

    /**
     * Also caches the AudioManager later used by stopAllMedia. It must run after
     * getContextFromMain, because it adds extendAction and stopAction. On Android 8 and up it
     * first creates a low-importance channel, and a silent one since the sound is null.
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // SINGLE_TOP makes a tap on the notification reuse a HomeActivity already at the top
        // rather than stack a new one.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(Notifications.NOTIFICATION_SLEEPER_CHANNEL, name, importance);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            currentMngr = mNotificationManager;
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Notifications.NOTIFICATION_SLEEPER_CHANNEL)
                .setSmallIcon(R.drawable.if_timer_clock_white)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.if_timer_clock_40202))
                .setContentIntent(PendingIntent.getActivity(sleeperTimerActivity.getApplicationContext(), 1, intent,
                        PendingIntent.FLAG_MUTABLE))
                .setContentTitle("Sleep Timer")
                .setSound(null)
                .addAction(extendAction)
                .addAction(stopAction)
                .setChannelId(Notifications.NOTIFICATION_SLEEPER_CHANNEL);

        return builder;
    }

    /**
     * Falls back to 5 minutes when no extension time has been saved.
     */
    public Integer getExtensionMinutes() {
        return sharedPrefSettingsManager.getSetting(mainContext.getString(R.string.extension_time), 5);
    }

    @Override
    public void OnShake() {
        // Shake-to-extend is off unless the setting is saved as true. When it is on, each shake
        // extends the timer and plays the pop sound.
        boolean isShakeEnabled = sharedPrefSettingsManager.getSetting(mainContext.getString(R.string.shake_to_extend), false);
        if (isShakeEnabled) {
            extendTimer(isBound);
            mp.start();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Called by the activity after binding; this is the entry point that wires the service to the
     * UI.
     */
    public void getContextFromMain(HomeActivity page, Context context) {
        isBound = true;

        Intent intentExtend = new Intent(this, SleeperTimerService.class);
        intentExtend.putExtra(Constant.REQUEST, Constant.EXTEND);

        Intent intentClearTimer = new Intent(this, SleeperTimerService.class);
        intentClearTimer.putExtra(Constant.REQUEST, Constant.CLEARTIMER);

        // Request codes 10 and 20 keep the two PendingIntents apart. Their intents differ only in
        // extras, which Android ignores when matching PendingIntents.
        PendingIntent intent_extend =
                PendingIntent.getService(this, 10, intentExtend, PendingIntent.FLAG_MUTABLE);

        PendingIntent intent_clear =
                PendingIntent.getService(this, 20, intentClearTimer, PendingIntent.FLAG_MUTABLE);

        extendAction = new NotificationCompat.Action.Builder(R.drawable.ic_history_black_24dp, "Extend", intent_extend).
                build();

        stopAction = new NotificationCompat.Action.Builder(R.drawable.ic_clear_black_24dp, "Clear", intent_clear).
                build();

        sleeperTimerActivity = page;
        mainContext = context;
        sharedPrefSettingsManager = new SharedPrefSettingsManager(context);
        // Each bind makes a new player, so the one from an earlier bind is released first.
        if (mp != null) {
            mp.release();
        }
        mp = MediaPlayer.create(this, R.raw.pop);
        // Stops and destroys any earlier detector, then creates one with this service as its
        // listener, so a repeated bind does not leave an old one in place.
        ShakeDetector.stop();
        ShakeDetector.destroy();
        ShakeDetector.create(this, this);
        // On a rebind while counting, the activity simply gets this service and the remaining
        // minutes back as its totalTime.
        if (alreadyCounting) {
            sleeperTimerActivity.sleeperTimerService = this;
            sleeperTimerActivity.totalTime = remainingMinutes;

        } else {
            sleeperInProgress();
        }
    }

    /**
     * Starts the countdown once. In set-by-time mode totalTime is read as milliseconds and turned
     * into minutes with one added. In the other modes totalTime is used as minutes directly.
     */
    private void sleeperInProgress() {
        alreadyCounting = true;
        sleeperTimerActivity.progressBar.setProgressWithAnimation(100);

        if (sleeperTimerActivity.timerMode == R.string.set_by_time) {
            sleeperHour = sleeperTimerActivity.timePickerHour;
            sleeperMinute = sleeperTimerActivity.timePickerMinute;
            sleeperTimerActivity.timerView.setText(MyTimerClockTools.getTimeFormatted(sleeperTimerActivity.timePickerHour, sleeperTimerActivity.timePickerMinute));
            remainingMinutes = MyTimerClockTools.getMinutesFromMillis(sleeperTimerActivity.totalTime) + 1L;
        } else {
            remainingMinutes = sleeperTimerActivity.totalTime;
        }

        fadeStuffInAndOut();
        sleeperTimerActivity.toggleStartStopBtn();
        elapsed = 0;
        sleeperNotificationBuilder = getNotificationBuilder(mainContext);
        sleeperNotificationBuilder.setContentText(remainingMinutes + " minutes remaining");

        Notification sleeperNotification = sleeperNotificationBuilder.build();
        // Becoming a foreground service with notification id 1 keeps the countdown alive while the
        // activity is gone.
        startForeground(1, sleeperNotification);

        timerTask = new MyTimerTask(this);

        // The first tick comes after 2 seconds and then every 2 seconds, each run by the single
        // Timer thread.
        timer.scheduleAtFixedRate(timerTask, 2000, 2000);
    }

    /**
     * Chooses the input views to fade out for the current mode and resets both animation listeners
     * to a non-recursive "starting" state. The slider mode fades two views, and the other modes
     * fade one. An unmatched mode fades nothing.
     */
    private void fadeStuffInAndOut() {
        sleeperTimerActivity.animationElements.clear();

        if (sleeperTimerActivity.timerMode.equals(R.string.set_by_minutes)) {
            sleeperTimerActivity.animationElements.add(sleeperTimerActivity.minutesView);
            sleeperTimerActivity.outListener.setState("starting");
            sleeperTimerActivity.outListener.setRecursive(false);
            sleeperTimerActivity.inListener.setState("starting");
            sleeperTimerActivity.inListener.setRecursive(false);
            sleeperTimerActivity.outListener.setViewArray(sleeperTimerActivity.animationElements);
            sleeperTimerActivity.minutesView.startAnimation(sleeperTimerActivity.fadeout);
        } else if (sleeperTimerActivity.timerMode.equals(R.string.set_by_time)) {
            sleeperTimerActivity.animationElements.add(sleeperTimerActivity.timePicker);
            sleeperTimerActivity.outListener.setState("starting");
            sleeperTimerActivity.outListener.setRecursive(false);
            sleeperTimerActivity.inListener.setState("starting");
            sleeperTimerActivity.inListener.setRecursive(false);
            sleeperTimerActivity.outListener.setViewArray(sleeperTimerActivity.animationElements);
            sleeperTimerActivity.timePicker.startAnimation(sleeperTimerActivity.fadeout);
        } else if (sleeperTimerActivity.timerMode.equals(R.string.set_by_circular_slider)) {
            sleeperTimerActivity.animationElements.add(sleeperTimerActivity.seekBarClockView);
            sleeperTimerActivity.animationElements.add(sleeperTimerActivity.minutesView);
            sleeperTimerActivity.outListener.setState("starting");
            sleeperTimerActivity.outListener.setRecursive(false);
            sleeperTimerActivity.inListener.setState("starting");
            sleeperTimerActivity.inListener.setRecursive(false);
            sleeperTimerActivity.outListener.setViewArray(sleeperTimerActivity.animationElements);
            sleeperTimerActivity.seekBarClockView.startAnimation(sleeperTimerActivity.fadeout);
            sleeperTimerActivity.minutesView.startAnimation(sleeperTimerActivity.fadeout);
        }
    }

    /**
     * Reuses the one builder so that only the remaining-minutes text changes. It needs
     * sleeperInProgress to have created the builder.
     */
    public Notification createNewNotification(long minutes) {
        sleeperNotificationBuilder.setContentText(minutes + " minutes remaining");
        return sleeperNotificationBuilder.build();
    }

    public void setUnBound() {
        isBound = false;
    }

    /**
     * Returns the live service instance, so the bound activity calls its methods directly.
     */
    public class LocalBinder extends Binder {
        public SleeperTimerService getService() {
            return SleeperTimerService.this;
        }
    }


    @Override
    public void onDestroy() {
        // Tears down shake detection, stops the ticks and frees the player, so nothing fires after
        // the service is gone.
        ShakeDetector.stop();
        ShakeDetector.destroy();
        timer.cancel();
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent sleeptimer = new Intent(this, SleeperTimerService.class);
        sleeptimer.setAction(Constant.STARTFOREGROUND_ACTION);
        startService(sleeptimer);
    }
}
