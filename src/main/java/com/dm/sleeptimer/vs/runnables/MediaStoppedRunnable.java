/*
 * Runnable that calls musicStopped on the HomeActivity it holds, so the call can be handed to
 * anything that runs Runnables.
 */
package com.dm.sleeptimer.vs.runnables;

import com.dm.sleeptimer.vs.activity.HomeActivity;

public class MediaStoppedRunnable implements Runnable {
    private final HomeActivity mainActivity;

    public MediaStoppedRunnable(HomeActivity main) {
        this.mainActivity = main;
    }

    @Override
    public void run() {
        mainActivity.musicStopped();
    }
}
