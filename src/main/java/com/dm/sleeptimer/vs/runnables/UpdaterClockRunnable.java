/*
 * Refreshes HomeActivity's timer text and circular progress bar with values computed elsewhere. In
 * minutes or slider mode the text shows remaining minutes; in time mode it shows the service's
 * target hour and minute as HH:MM. New text is shown by setting a listener, handed the new value,
 * on the activity's shared fadeoutTimer animation and starting that animation on the text view.
 */
package com.dm.sleeptimer.vs.runnables;

import android.widget.TextView;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;
import com.dm.sleeptimer.vs.animation.ExtendClockAnimListener;
import com.dm.sleeptimer.vs.animation.TimerClockChangeAnimListener;
import com.dm.sleeptimer.vs.customclass.MyTimerClockTools;
import com.dm.sleeptimer.vs.services.SleeperTimerService;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class UpdaterClockRunnable implements Runnable {
    private final CircularProgressBar progressBar;
    private final float percent;
    private final Long newRemainingMins;
    private final TextView timer;
    private final HomeActivity sleeperTimerActivity;
    private final boolean forceTimeViewUpdate;
    private final SleeperTimerService service;

    public UpdaterClockRunnable(CircularProgressBar progressBar, float percent, Long newRemainingMins, TextView timer
            , HomeActivity sleeperTimerActivity, boolean forceTimeViewUpdate, SleeperTimerService service) {
        this.progressBar = progressBar;
        this.percent = percent;
        this.newRemainingMins = newRemainingMins;
        this.timer = timer;
        this.sleeperTimerActivity = sleeperTimerActivity;
        this.forceTimeViewUpdate = forceTimeViewUpdate;
        this.service = service;
    }

    @Override
    public void run() {
        // Text is skipped when it already matches, or while a fade-out has started and the fade-in
        // has not ended, unless forced, so a running animation is not cut off.
        if (sleeperTimerActivity.timerMode == R.string.set_by_minutes ||
                sleeperTimerActivity.timerMode == R.string.set_by_circular_slider) {
            //set by minutes or by slider
            if (!String.valueOf(timer.getText()).equals(String.valueOf(newRemainingMins)) || forceTimeViewUpdate)
                //if its equal don't ruin animation
                if (!sleeperTimerActivity.fadeoutTimer.hasStarted() || sleeperTimerActivity.fadeinTimer.hasEnded() || forceTimeViewUpdate) {
                    // Only on a forced update jumping beyond shown+extension+1, the text first
                    // steps to shown+extension; e.g. shown 10, extension 15, new 40: 40 > 26, so
                    // text becomes 25 before fading.
                    if (!String.valueOf(timer.getText()).isEmpty())
                        if (newRemainingMins > Integer.valueOf(String.valueOf(timer.getText())) + service.getExtensionMinutes() + 1 && forceTimeViewUpdate)
                            timer.setText(String.valueOf(Integer.valueOf(String.valueOf(timer.getText())) + service.getExtensionMinutes()));
                    // Stored on the activity, replacing any earlier listener, and attached before
                    // starting so it handles this animation.
                    sleeperTimerActivity.timerOutListener = new TimerClockChangeAnimListener(sleeperTimerActivity, timer, newRemainingMins);
                    sleeperTimerActivity.fadeoutTimer.setAnimationListener(sleeperTimerActivity.timerOutListener);
                    timer.startAnimation(sleeperTimerActivity.fadeoutTimer);
                }
        } else if (sleeperTimerActivity.timerMode == R.string.set_by_time)
            if ((forceTimeViewUpdate || !(MyTimerClockTools.getTimeFormatted(service.sleeperHour, service.sleeperMinute).equals(timer.getText())))) {
                sleeperTimerActivity.fadeoutTimer.setAnimationListener(new ExtendClockAnimListener(sleeperTimerActivity, timer, MyTimerClockTools.getTimeFormatted(service.sleeperHour, service.sleeperMinute)));
                timer.startAnimation(sleeperTimerActivity.fadeoutTimer);
            }
        // Runs in every mode and on every run, even when no text animation started.
        progressBar.setProgressWithAnimation(percent);
    }
}
