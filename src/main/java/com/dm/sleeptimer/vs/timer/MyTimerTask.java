/*
 * Counts down a sleep timer on a timer thread, tracking elapsed time, percent left and remaining
 * minutes in fields of the bound SleeperTimerService. Each run updates the notification when the
 * minute count changes and posts an UpdaterClockRunnable to the activity's UI thread. When the
 * percent falls to zero it stops the media. extendTimer adds the stored extension to the total and
 * refreshes the same state, the notification and, when bound, the UI.
 */
package com.dm.sleeptimer.vs.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.runnables.UpdaterClockRunnable;
import com.dm.sleeptimer.vs.services.SleeperTimerService;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Class extended based on TimerTask to decrease the time every two seconds.
 * It calls the updater runnable too to keep the app updated about the current timer status
 */
public class MyTimerTask extends TimerTask{
    final SleeperTimerService service;
    /**
     * Total timer length in milliseconds; it stays null if timerMode matches none of the three
     * modes checked in the constructor.
     */
    Long timeMilliseconds;

    public MyTimerTask(SleeperTimerService service) {
        this.service = service;
        // timerMode is compared with string resource ids; in minute and slider modes totalTime is
        // in minutes and is converted, e.g. 30 becomes 1,800,000 ms, while in set-by-time mode it
        // is already in milliseconds.
        if(service.sleeperTimerActivity.timerMode.equals(R.string.set_by_minutes)
                || service.sleeperTimerActivity.timerMode.equals(R.string.set_by_circular_slider))
            timeMilliseconds = service.sleeperTimerActivity.totalTime*60*1000L;
        else if(service.sleeperTimerActivity.timerMode.equals(R.string.set_by_time))
            timeMilliseconds = service.sleeperTimerActivity.totalTime;

    }

    /**
     * Method responsible to extend the current sleep timer. It extends always by the extension time stored in the shared preferences.
     * If the timer is stopped in background (no more bound to the service) the UI is not modified. It just updates the timer and the notification
     * @param isBound boolean containing the Service status
     */
    public void extendTimer(boolean isBound){
        // The extension is read in minutes with a default of 5, so the default adds 300,000 ms.
        timeMilliseconds = timeMilliseconds + service.sleeperTimerActivity.sharedPref.getInt(service.getString(R.string.extension_time),5)*60*1000;
        // Percent is recomputed against the longer total, e.g. 600,000 ms elapsed of 1,800,000
        // gives about 66.7.
        service.percent = 100 - ((float) service.elapsed / timeMilliseconds) * 100;
        if(service.sleeperTimerActivity.timerMode.intValue()==R.string.set_by_minutes
                || service.sleeperTimerActivity.timerMode.intValue()==R.string.set_by_circular_slider ){
            if(service.isBound || isBound) {
                // toMinutes truncates, so adding 1 rounds up: 90,000 ms left shows as 2 minutes.
                service.remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(this.timeMilliseconds - service.elapsed) + 1;
                service.sleeperTimerActivity.runOnUiThread(new UpdaterClockRunnable(service.sleeperTimerActivity.progressBar, service.percent, service.remainingMinutes, service.sleeperTimerActivity.timerView, service.sleeperTimerActivity, isBound, service));
            }
        }
        else if(service.sleeperTimerActivity.timerMode.intValue()==R.string.set_by_time){
            // In set-by-time mode the displayed end time is moved forward instead of recomputing
            // minutes for the UI.
            addExtensionMinutes();
            if(service.isBound || isBound)
                service.sleeperTimerActivity.runOnUiThread(new UpdaterClockRunnable(service.sleeperTimerActivity.progressBar, service.percent, service.remainingMinutes, service.sleeperTimerActivity.timerView, service.sleeperTimerActivity, isBound, service));
        }
        // Recomputed in every mode so the notification matches the new total.
        service.remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(this.timeMilliseconds - service.elapsed)+1;
        Notification notification = service.createNewNotification(service.remainingMinutes);
        service.currentMngr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if(service.currentMngr != null)
            service.currentMngr.notify(1, notification);


    }

    /**
     * Adds the extension to the stored end time and wraps once past the hour and past midnight,
     * e.g. 23:58 plus 5 gives minute 63, then 3 with hour 24, then 0.
     */
    private void addExtensionMinutes() {
        service.sleeperMinute += service.sleeperTimerActivity.sharedPref.getInt(service.getString(R.string.extension_time),5);
        if(service.sleeperMinute > 59){
            service.sleeperMinute = service.sleeperMinute - 60;
            service.sleeperHour++;
            if(service.sleeperHour > 23)
                service.sleeperHour = 0;
        }
    }

    @Override
    public void run() {
        // The tick size is fixed at 2000 ms, so elapsed only matches real time when the task is
        // scheduled every two seconds.
        service.elapsed += 2000;
        service.percent = 100 - ((float) service.elapsed / timeMilliseconds) * 100;
        // The notification is rebuilt only when the rounded-up minute count changes, not on every
        // tick.
        if((TimeUnit.MILLISECONDS.toMinutes(this.timeMilliseconds-service.elapsed)+1)!=service.remainingMinutes) {
            service.remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(this.timeMilliseconds - service.elapsed)+1;
            Notification notification = service.createNewNotification(service.remainingMinutes);
            service.currentMngr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if(service.currentMngr != null)
                service.currentMngr.notify(1, notification);
        }

        // A percent of zero or below means time is up: the UI is shown empty and the media is
        // stopped.
        if(service.percent > 0){
            service.sleeperTimerActivity.runOnUiThread(new UpdaterClockRunnable(service.sleeperTimerActivity.progressBar, service.percent, service.remainingMinutes, service.sleeperTimerActivity.timerView, service.sleeperTimerActivity, false, service));
        }else{
            service.sleeperTimerActivity.runOnUiThread(new UpdaterClockRunnable(service.sleeperTimerActivity.progressBar, 0.0F, 0L, service.sleeperTimerActivity.timerView, service.sleeperTimerActivity, false, service));
            service.stopAllMedia();
        }
    }
}
