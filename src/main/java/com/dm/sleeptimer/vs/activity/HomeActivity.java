/*
 * Runs the sleep timer's main screen. The user picks a duration by minutes, by clock time or on a
 * circular slider, and this activity starts and stops SleeperTimerService and binds to it so the
 * service receives this activity and the application context. onCreation sets things up in a fixed
 * order: views and click handlers, then the running check that picks the idle or running layout,
 * then the mode, listeners, animations and stored picker time. The minute count lives in totalTime
 * and is saved to SharedPreferences on each plus, minus or custom change, so the idle screen shows
 * the last value again after a stop or a restart.
 */
package com.dm.sleeptimer.vs.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dm.sleeptimer.vs.EUGeneralClass;
import com.dm.sleeptimer.vs.EUGeneralHelper;
import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.animation.AnimationFadeOutStayOutListener;
import com.dm.sleeptimer.vs.animation.CustomAnimListener;
import com.dm.sleeptimer.vs.animation.HideAnimListener;
import com.dm.sleeptimer.vs.animation.TimerClockChangeAnimListener;
import com.dm.sleeptimer.vs.appads.AdNetworkClass;
import com.dm.sleeptimer.vs.appads.MyInterstitialAdsManager;
import com.dm.sleeptimer.vs.customclass.Constant;
import com.dm.sleeptimer.vs.customclass.MyTimerData;
import com.dm.sleeptimer.vs.customclass.PermissionBatteryDialog;
import com.dm.sleeptimer.vs.customclass.SettingData;
import com.dm.sleeptimer.vs.seekbarmanage.SeekBarChangeLisner;
import com.dm.sleeptimer.vs.seekbarmanage.SeekBarClockView;
import com.dm.sleeptimer.vs.services.SleeperTimerService;
import com.dm.sleeptimer.vs.timer.eventListeners.TimerPickerListener;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeActivity extends BaseActivity
{
    public Animation fadein;
    public Animation fadeout;
    public Animation fadeinTimer;
    public Animation fadeoutTimer;
    public Animation fadeOutBtn;
    public Animation fadeInBtn;
    public Animation fadeOutExtendBtn;
    public CustomAnimListener inListener;
    public CustomAnimListener outListener;
    /**
     * Holds a string resource id (set_by_minutes, set_by_time or set_by_circular_slider) used only
     * as a mode tag. It stays null until setCorrectMode matches one of the three stored modes.
     */
    public Integer timerMode;
    public TextView timerView;
    public TextView minutesView;
    public RelativeLayout timeAndMinuteWrapper;
    public SeekBarClockView seekBarClockView;
    public SleeperTimerService sleeperTimerService;
    public SharedPreferences sharedPref;
    public TimerClockChangeAnimListener timerOutListener;
    /**
     * Starts false and is set true in onCreation only when the service is already running. The
     * start button's click handler reads it to choose between stopping and starting.
     */
    public boolean timerRunning = false;
    /**
     * Normally a count of minutes, kept between 1 and 999 by increaseTime and decreaseTime. In
     * by-time mode, timerModeUpdateTime overwrites it with a span in milliseconds just before
     * starting.
     */
    public long totalTime = 30;
    public ArrayList<View> animationElements;
    public CircularProgressBar progressBar;
    public TimePicker timePicker;
    /**
     * Mirrors the picker's hour and minute, so that timerModeUpdateTime can read them without
     * querying the TimePicker.
     */
    public int timePickerHour;
    public int timePickerMinute;

    public Button btn_extend;
    public Button btn_start;
    ImageView img_back, img_custom;
    /**
     * Set true as soon as a bind is requested, and also by isMyServiceRunning when the service is
     * found. A true value therefore does not mean onServiceConnected has run yet.
     */
    boolean mIsBound = false;
    Animation push_animation;
    TextView txt_time;
    Button increaseTime;
    Button decreaseTime;
    SeekBarChangeLisner seekBarChangeListener;
    SharedPreferences.Editor editor;

    /**
     * Once the bind completes, this stores the service from its LocalBinder and then passes it
     * this activity's contexts. The order matters because provideContextToService dereferences
     * sleeperTimerService.
     */
    private final ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            setService(((SleeperTimerService.LocalBinder) service).getService());
            provideContextToService();
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            sleeperTimerService = null;
        }
    };
    /**
     * Its success callback finishes the screen through BackScreen; failure does nothing.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreation(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_home);
        sharedPref = getSharedPreferences(SettingData.SETTINGS, Context.MODE_PRIVATE);
        findID();
        LoadInterstitialAd();
        animationElements = new ArrayList<>();

        // The running state must be known before setCorrectMode, which hides the picker or the
        // slider only while timerRunning is true.
        if (isMyServiceRunning(SleeperTimerService.class))
        {
            initializeViewWhenRunning();
            timerRunning = true;
            btn_start.setText(R.string.stop);
            doBindService();
        }
        else
        {
            initializeView();
        }
        setCorrectMode();
        setEventListeners();
        setAnimations();
        // This needs sharedPref, which is assigned before findID. Because findID runs first, its
        // call to setCorrectTimerControllers always sees timerRunning as false and totalTime as
        // 30.
        setPreviouslyStoredTimePickerTime();
        showDialogsIfNecessary();
    }

    private void showDialogsIfNecessary()
    {
        // Counts app openings. The counter is written while it is below 4, so it runs 0→1→2→3→4
        // and then stops changing. Only the very first opening (count 0) may show the battery
        // dialog.
        int openedCount = sharedPref.getInt(getString(R.string.opened), 0);

        if (openedCount == 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                if (pm != null)
                {
                    // The dialog appears only when the system is still applying battery
                    // optimization to this package, which can interfere with a timer that runs in
                    // the background.
                    if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
                    {
                        showAskForBatteryIgnoreDialog();
                    }
                }
            }
        }
        if (openedCount < 4)
        {
            editor = sharedPref.edit();
            editor.putInt(getString(R.string.opened), ++openedCount);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                editor.apply();
            }
        }
    }

    private void showAskForBatteryIgnoreDialog()
    {
        new PermissionBatteryDialog().show(getFragmentManager(), "battery");
    }

    private void setCorrectMode()
    {
        // Only by-minutes mode reloads totalTime from storage here. The label is left alone while
        // running, because a running timer's display is cleared by setCorrectTimerControllers.
        if (MyTimerData.isByMinutes(this))
        {
            timerMode = R.string.set_by_minutes;
            totalTime = sharedPref.getLong(getString(R.string.savedTimer), 30);
            if (timerView != null)
            {
                if (!timerRunning)
                {
                    timerView.setText(String.valueOf(totalTime));
                }
            }
        }
        else if (MyTimerData.isByTime(this))
        {
            timerMode = R.string.set_by_time;
            if (timerRunning)
            {
                timePicker.setVisibility(View.INVISIBLE);
            }
        }
        else if (MyTimerData.isBySlider(this))
        {
            timerMode = R.string.set_by_circular_slider;
            if (timerRunning)
            {
                seekBarClockView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        // This scans every running service (Integer.MAX_VALUE as the limit) and compares class
        // names. It also sets mIsBound as a side effect, so onDestroy may try to unbind even
        // before doBindService has run.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null)
        {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (serviceClass.getName().equals(service.service.getClassName()))
                {
                    mIsBound = true;
                    return true;
                }
            }
        }
        mIsBound = false;
        return false;
    }

    private void setAnimations()
    {
        // Each view group gets its own Animation instance, because an Animation holds only one
        // listener. Reusing fadeout for the timer text would replace outListener with the timer
        // listener.
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        outListener = new CustomAnimListener("out", this);
        fadeout.setAnimationListener(outListener);

        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
        inListener = new CustomAnimListener("in", this);
        fadein.setAnimationListener(inListener);

        fadeoutTimer = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeinTimer = AnimationUtils.loadAnimation(this, R.anim.fadein);

        fadeOutBtn = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeInBtn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutExtendBtn = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        // fadeOutExtendBtn alone gets a listener tied to btn_extend. It is the animation
        // toggleStartStopBtn plays on that button.
        fadeOutExtendBtn.setAnimationListener(new AnimationFadeOutStayOutListener(btn_extend));

    }

    private void findID()
    {

        img_custom = findViewById(R.id.img_custom);
        timerView = findViewById(R.id.timer);
        txt_time = findViewById(R.id.txt_time);
        img_back = findViewById(R.id.img_back);

        minutesView = findViewById(R.id.minutes);
        progressBar = findViewById(R.id.circularProgressBar);
        increaseTime = findViewById(R.id.increaseTime);
        decreaseTime = findViewById(R.id.decreaseTime);
        btn_start = findViewById(R.id.btn_start);
        btn_extend = findViewById(R.id.btn_extend);
        // A single push animation instance is shared by every button and dialog action on this
        // screen.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        img_custom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Input_Dialog();
            }
        });

        timeAndMinuteWrapper = findViewById(R.id.timeAndMinuteWrapper);
        timePicker = findViewById(R.id.timePicker);
        seekBarClockView = findViewById(R.id.seekArc);
        // The slider listener writes into timerView and calls back into this activity. It must
        // exist before setCorrectTimerControllers below, whose slider branch calls it directly.
        seekBarChangeListener = new SeekBarChangeLisner(timerView, seekBarClockView, this);

        seekBarClockView.setOnSeekArcChangeListener(seekBarChangeListener);
        // A 24-hour picker gives hours 0 to 23, which matches Calendar.HOUR_OF_DAY in
        // timerModeUpdateTime.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimerPickerListener(this));
        setCorrectTimerControllers();
    }
    /**
     * Shows a non-cancelable dialog for a custom minute amount, which is added to the current
     * total rather than replacing it. For example, with 30 minutes set, an entry of 15 gives 45,
     * and an entry of 2000 is capped to 999 by increaseTime.
     */
    private void Input_Dialog() {
        final Dialog dialog_input = new Dialog(HomeActivity.this);
        dialog_input.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_input.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_input.setCancelable(false);
        dialog_input.setContentView(R.layout.dialog_user_input);
        final EditText edt_input = dialog_input.findViewById(R.id.edt_input);
        LinearLayout layout_done = dialog_input.findViewById(R.id.ll_done);
        LinearLayout layout_cancel = dialog_input.findViewById(R.id.ll_cancel);
        layout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(push_animation);
                try {
                    String value = edt_input.getText().toString();
                    if (value != null) {
                        if (value.length() > 0) {
                            // The dialog closes only after a parse succeeds. Empty or unparsable
                            // input keeps it open and shows a toast instead.
                            increaseTime(Integer.parseInt(value));
                            dialog_input.dismiss();
                        } else {
                            EUGeneralClass.ShowErrorToast(HomeActivity.this, "Please input any value!");
                        }
                    } else {
                        EUGeneralClass.ShowErrorToast(HomeActivity.this, "Please input any value!");
                    }
                } catch (NumberFormatException e) {
                    // Only a number too large for an int gets here, as the field takes digits alone.
                    EUGeneralClass.ShowErrorToast(HomeActivity.this, "Please input a valid value!");
                }
            }
        });
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(push_animation);
                dialog_input.dismiss();
            }
        });
        dialog_input.show();
    }
    private void setPreviouslyStoredTimePickerTime()
    {
        int hour = getStoredHour();
        int minute = getStoredMinute();
        // The picker and the mirror fields get the same values, so a start without touching the
        // picker uses the stored time.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePickerHour = hour;
        timePickerMinute = minute;

    }

    /**
     * Sets which controls are visible for the current state and mode. A running timer takes
     * precedence over any mode. If none of the three modes matches, nothing is changed.
     */
    private void setCorrectTimerControllers()
    {
        if (timerRunning)
        {
            // The running display starts blank, and visibility is handed to
            // initializeViewWhenRunning.
            timerView.setText("");
            initializeViewWhenRunning();
        }
        else if (MyTimerData.isByTime(this))
        {
            minutesView.setVisibility(View.INVISIBLE);
            timePicker.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.INVISIBLE);
            seekBarClockView.setVisibility(View.INVISIBLE);
        }
        else if (MyTimerData.isByMinutes(this))
        {
            minutesView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.INVISIBLE);
            seekBarClockView.setVisibility(View.INVISIBLE);
        }
        else if (MyTimerData.isBySlider(this))
        {
            // minutesView is first set invisible and then visible, so in slider mode the minutes
            // label ends up visible next to the number and the slider.
            minutesView.setVisibility(View.INVISIBLE);
            timePicker.setVisibility(View.INVISIBLE);
            timerView.setVisibility(View.VISIBLE);
            minutesView.setVisibility(View.VISIBLE);
            seekBarClockView.setVisibility(View.VISIBLE);
            // Fires the slider listener by hand with progress 1 and fromUser false. The next line
            // then sets timerView to totalTime, so the number shown is totalTime whatever the
            // listener writes there.
            seekBarChangeListener.onProgressChanged(seekBarClockView, 1, false);
            timerView.setText(String.valueOf(totalTime));

        }
    }

    public void setEventListeners()
    {

        increaseTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                // Both buttons step by 5 minutes and save the result. The 1 to 999 range is
                // enforced in increaseTime and decreaseTime.
                increaseTime(5);
            }
        });
        decreaseTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                decreaseTime(5);
            }
        });
        btn_extend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                extendTimer();
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                if (timerRunning)
                {
                    stopTimer();
                }
                else
                {
                    // In by-time mode the picked clock time is turned into a duration right before
                    // starting, so the span is measured from the moment of the click. The other
                    // modes start with the stored minute count.
                    if (timerMode == R.string.set_by_time)
                    {
                        timerModeUpdateTime();
                    }
                    startTimer();
                }
            }
        });
    }

    /**
     * Converts the picked hour and minute into the milliseconds left until that time. For example,
     * at 22:30:15 with the picker at 23:00, the result is 1,785,000 ms. With the picker at 07:00,
     * that time has already passed today, so tomorrow is used and the result is 30,585,000 ms.
     */
    public void timerModeUpdateTime()
    {
        Calendar currentCal = Calendar.getInstance();
        Calendar calenderSetThroughTimePicker = Calendar.getInstance();
        calenderSetThroughTimePicker.set(Calendar.HOUR_OF_DAY, timePickerHour);
        calenderSetThroughTimePicker.set(Calendar.MINUTE, timePickerMinute);
        calenderSetThroughTimePicker.set(Calendar.SECOND, 0);
        calenderSetThroughTimePicker.set(Calendar.MILLISECOND, 0);
        // Check if the chosen time has already passed today, if so then chosen time is assumed to be tomorrow.
        if (currentCal.after(calenderSetThroughTimePicker))
        {
            // Seconds and milliseconds are zeroed, so picking the current minute also counts as
            // passed once any second of it has gone by, and the result is then almost 24 hours.
            calenderSetThroughTimePicker.add(Calendar.DATE, 1);
        }
        long pickerInMilliseconds = calenderSetThroughTimePicker.getTimeInMillis();
        long nowInMilliseconds = currentCal.getTimeInMillis();
        // From here on totalTime is in milliseconds, not minutes, until stopTimer or
        // initializeView reloads it from storage.
        totalTime = pickerInMilliseconds - nowInMilliseconds;
    }

    /**
     * Requires a connected service.
     */
    public void extendTimer()
    {
        // Asks the running service to lengthen the current countdown. It throws if called before
        // onServiceConnected, which is when sleeperTimerService is assigned.
        sleeperTimerService.extendTimer(true);
    }

    public void startTimer()
    {

        // At least one sleep action must be on. With nothing stored, wifi, bt and video default
        // to off but music defaults to on, so a fresh install passes this check.
        if (!sharedPref.getBoolean(getString(R.string.wifi), false) &&
          !sharedPref.getBoolean(getString(R.string.bt), false) &&
          !sharedPref.getBoolean(getString(R.string.music), true) &&
          !sharedPref.getBoolean(getString(R.string.video), false))
        {
            AlertDialog ad = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
            ad.setTitle("Uhm...");
            ad.setMessage("You have to select at least one Sleep Action in the settings menu before you" +
              " start the timer. Make sure at least one of the buttons are green");
            ad.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            ad.show();
        }
        else
        {
            Intent intent = new Intent(this, SleeperTimerService.class);
            intent.setAction(Constant.STARTFOREGROUND_ACTION);
            // The intent carries the start action so the service can tell it apart from the stop
            // intent, which uses the same component.
            startService(intent);
            ContextCompat.startForegroundService(this, intent);
            // Binding here makes onServiceConnected hand the service this activity, so the service
            // can report back through methods such as musicStopped.
            doBindService();
        }
    }

    public void provideContextToService()
    {
        // The service gets this activity as well as the application context, so the service's hold
        // on the activity can outlast this screen.
        sleeperTimerService.getContextFromMain(this, this.getApplicationContext());
    }

    private void doBindService()
    {
        bindService(new Intent(HomeActivity.this,
          SleeperTimerService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService()
    {
        if (mIsBound)
        {
            // The mIsBound guard avoids unbinding a connection that was never registered or was
            // already released.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    public void setService(SleeperTimerService passedSleeperTimerService)
    {
        sleeperTimerService = passedSleeperTimerService;
    }

    public void stopTimer()
    {
        // The service is null while a bind is still pending; stopService and the unbind below then
        // end it.
        if (sleeperTimerService != null)
        {
            sleeperTimerService.onDestroy();
        }
        final Intent intent = new Intent(this, SleeperTimerService.class);
        intent.setAction(Constant.STOPFOREGROUND_ACTION);
        stopService(intent);
        doUnbindService();
        // After a stop, the display goes back to the saved minute count, which discards any
        // millisecond span set by timerModeUpdateTime.
        totalTime = sharedPref.getLong(getString(R.string.savedTimer), 30);
        fadeStuffInAndOutAfterStop();
        toggleStartStopBtn();
    }

    private void fadeStuffInAndOutAfterStop()
    {
        // fade the timer view out
        timerOutListener = new TimerClockChangeAnimListener(this, timerView, totalTime);
        fadeoutTimer.setAnimationListener(timerOutListener);
        timerView.startAnimation(fadeoutTimer);

        outListener.setState("stopping");
        outListener.setRecursive(false);
        inListener.setState("stopping");
        inListener.setRecursive(false);
        // The list is cleared first because it is reused on each stop. Without the clear, the
        // views handed to outListener would pile up across stops.
        animationElements.clear();
        animationElements.add(progressBar);
        animationElements.add(btn_extend);
        outListener.setViewArray(animationElements);
        // progressBar and btn_extend share one Animation instance and therefore one outListener,
        // which receives both views through setViewArray.
        progressBar.startAnimation(fadeout);
        btn_extend.startAnimation(fadeout);
    }

    /**
     * Works like stopTimer but for when playback ends. It fades out only the progress bar and
     * leaves the extend button and the start/stop label untouched. Unlike stopTimer, it calls the
     * service without checking for null, so the service must be connected.
     */
    public void musicStopped()
    {
        Intent intent = new Intent(this, SleeperTimerService.class);

        intent.setAction(Constant.STOPFOREGROUND_ACTION);
        stopService(intent);
        sleeperTimerService.onDestroy();
        doUnbindService();
        totalTime = sharedPref.getLong(getString(R.string.savedTimer), 30);
        timerOutListener = new TimerClockChangeAnimListener(this, timerView, totalTime);
        fadeoutTimer.setAnimationListener(timerOutListener);
        timerView.startAnimation(fadeoutTimer);

        outListener.setState("stopping");
        outListener.setRecursive(false);
        inListener.setState("stopping");
        inListener.setRecursive(false);
        animationElements.clear();
        animationElements.add(progressBar);
        outListener.setViewArray(animationElements);
        progressBar.startAnimation(fadeout);
    }

    public void toggleStartStopBtn()
    {
        // remove any onclick
        btn_start.setOnClickListener(null);
        // start animation
        if (timerRunning)
        {
            // fade the button out towards 'STOP' and show the extend button
            fadeOutBtn.setAnimationListener(new HideAnimListener(this, btn_start, false, "STOP"));
            btn_start.startAnimation(fadeOutBtn);
            btn_extend.startAnimation(fadeOutExtendBtn);
            // The extend button is made visible while its own fade-out is playing.
            btn_extend.setVisibility(View.VISIBLE);
        }
        else
        {
            // fade the button out towards 'START'
            fadeOutBtn.setAnimationListener(new HideAnimListener(this, btn_start, false, "START"));
            btn_start.startAnimation(fadeOutBtn);
        }
    }

    private void initializeView()
    {
        totalTime = sharedPref.getLong(getString(R.string.savedTimer), 30);
        // GONE rather than INVISIBLE, so the idle layout takes back the extend button's space.
        btn_extend.setVisibility(View.GONE);
        updateTimerView();
    }

    private void initializeViewWhenRunning()
    {
        progressBar.setVisibility(View.VISIBLE);
        minutesView.setVisibility(View.INVISIBLE);
        timePicker.setVisibility(View.INVISIBLE);
        timerView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds minutes, caps the total at 999 and saves it. For example, 995 + 5 gives 1000, which is
     * stored as 999. Both branches save, so storage always matches the screen.
     */
    public void increaseTime(int minutesToIncrease)
    {
        long newValue = totalTime + minutesToIncrease;
        if (newValue < 1000)
        {
            totalTime = newValue;
            updateTimerView();
            //also save the newly set timer
            editor = sharedPref.edit();
            editor.putLong(getString(R.string.savedTimer), totalTime);
            editor.apply();
        }
        else
        {
            totalTime = 999;
            updateTimerView();
            //also save the newly set timer
            editor = sharedPref.edit();
            editor.putLong(getString(R.string.savedTimer), totalTime);
            editor.apply();
        }
    }

    /**
     * Subtracts minutes with a floor of 1, so a timer is never saved as zero or negative. For
     * example, 3 − 5 gives −2, which is stored as 1.
     */
    public void decreaseTime(int minutesToDecrease)
    {
        long newValue = totalTime - minutesToDecrease;
        if (newValue > 0)
        {
            totalTime = newValue;
            updateTimerView();
            //also save the newly set timer
            editor = sharedPref.edit();
            editor.putLong(getString(R.string.savedTimer), totalTime);
            editor.apply();
        }
        else
        {
            totalTime = 1;
            updateTimerView();
            //also save the newly set timer
            editor = sharedPref.edit();
            editor.putLong(getString(R.string.savedTimer), totalTime);
            editor.apply();
        }
    }

    private void updateTimerView()
    {
        // Both labels show the same number.
        timerView.setText(String.valueOf(totalTime));
        txt_time.setText(String.valueOf(totalTime));
    }

    /**
     * Builds a new one-element list on each call, so callers can change the list without affecting
     * animationElements.
     */
    public ArrayList<View> get_progressbar()
    {
        ArrayList<View> progressbar = new ArrayList<>();
        progressbar.add(this.progressBar);
        return progressbar;
    }

    @Override
    public void onDestroy()
    {
        // the service may not be connected yet even though binding was requested
        if (mIsBound && sleeperTimerService != null)
        {
            // Tells the service it no longer has this activity bound, before the unbind below
            // releases the connection.
            sleeperTimerService.setUnBound();
        }
        doUnbindService();
        super.onDestroy();
    }

    private int getStoredHour()
    {
        Calendar c = Calendar.getInstance();
        // With no saved hour, the default is the hour after now. At 23:xx that gives 24, which the
        // return wraps to 0 so that it stays in the picker's 0 to 23 range.
        int savedHour = sharedPref.getInt(getString(R.string.hour),
            (c.get(Calendar.HOUR_OF_DAY) + 1));
        return savedHour == 24 ? 0 : savedHour;
    }

    private int getStoredMinute()
    {
        return sharedPref.getInt(getString(R.string.minute),
            0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both methods run again on each resume, so a mode change made on another screen shows up
        // here. The banner is also loaded again on each resume.
        setCorrectMode();
        setCorrectTimerControllers();

        AdMobConsent();

}
    private void AdMobConsent()
    {
        LoadBannerAd();
    }
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd()
    {
        interstitialAdManager = new MyInterstitialAdsManager(this)
        {
            @Override
            public void onSuccessInterstitialAd()
            {
                // A successful interstitial closes the screen. A failed one does nothing, and in
                // that case super.onBackPressed in onBackPressed is what leaves the screen.
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {}
        };
    }

    @Override
    public void onBackPressed() {

        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
        // This runs whether or not an ad is shown, so back navigation never waits for the
        // interstitial.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    private void BackScreen() {
        // Sets the shared static flag to true before closing, and turns off the window transition
        // to match the back path.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
