/*
 * Runnable that calls toggleStartStopBtn on the HomeActivity it holds, so the call can be deferred
 * by posting this object.
 */
package com.dm.sleeptimer.vs.runnables;

import com.dm.sleeptimer.vs.activity.HomeActivity;

public class HideButtonRunnable implements Runnable {
    private final HomeActivity mainActivity;

    public HideButtonRunnable(HomeActivity main) {
        this.mainActivity = main;
    }

    @Override
    public void run() {
        mainActivity.toggleStartStopBtn();
    }
}
