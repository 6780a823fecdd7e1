package com.dm.sleeptimer.vs.seekbarmanage;

import android.graphics.Color;
import android.widget.TextView;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;

/**
 * Turns arc position plus completed laps into total minutes, counting one lap as 30 and darkening
 * the arc on each forward lap.
 */
public class SeekBarChangeLisner implements SeekBarClockView.OnSeekArcChangeListener {
    int numberOfCircleCompletions = 0, previousValue, minutes;
    TextView timerView;
    HomeActivity mainActivity;
    SeekBarClockView seekBarClockView;
    int firstRoundArcWidth;
    final int firstColor;

    public SeekBarChangeLisner(TextView textView, SeekBarClockView seekBarClockView, HomeActivity activity) {
        this.timerView = textView;
        this.minutes = 0;
        this.mainActivity = activity;
        this.seekBarClockView = seekBarClockView;
        this.previousValue = 0;
        seekBarClockView.setFirstRound(true);
        this.firstRoundArcWidth = seekBarClockView.getArcWidth();
        this.firstColor = seekBarClockView.getArcColor();
    }

    @Override
    public void onProgressChanged(SeekBarClockView seekBarClockView, int progress, boolean fromUser) {
        // Moving from above 25 into 0–4 counts as passing the top going forward; jumps from 5–25
        // into 0–4 count nothing.
        if (progress >= 0 & progress < 5) {
            if (previousValue > 25) {
                //***FORWARD***
                numberOfCircleCompletions++;
                //First, we need to mark that we are not in the first run, second run or what...
                seekBarClockView.setFirstRound(false);
                //second, we want to start/continue the clock hand flow in a darker tone. So, first set the default color as the
                //previous color, the set the previous color as the default color
                seekBarClockView.setArcWidth(seekBarClockView.getProgressWidth());
                // The finished lap's progress color becomes the background arc, and new progress
                // is 80% of it: a channel of 200 becomes 160.
                seekBarClockView.setArcColor(seekBarClockView.getProgressColor());
                //finally, set the new color
                seekBarClockView.setProgressColor(manipulateColor(seekBarClockView.getArcColor(), 0.8f));
            }
        } else if ((progress <= 30 & progress >= 25) & (previousValue >= 0 & previousValue < 5)) {
            //***REVERSE***
            numberOfCircleCompletions--;
            // Moving from 0–4 back into 25–30 undoes a lap; the count never goes below zero.
            if (numberOfCircleCompletions < 0) {
                //First, make sure it doesn't go below zero
                numberOfCircleCompletions = 0;
            } else {
                //second, we want to step back to a lighter tone. So, first set the previous color as the
                //current progress color
                seekBarClockView.setProgressColor(seekBarClockView.getArcColor());
                //finally, set the new color
                seekBarClockView.setArcColor(manipulateColor(seekBarClockView.getArcColor(), 1.2f));
            }
            //finally, if we need to start the first round retrieve its setting
            if (numberOfCircleCompletions <= 0) {
                seekBarClockView.setFirstRound(true);
                seekBarClockView.setArcWidth(firstRoundArcWidth);
            }
        }
        // Two laps at progress 10 give 70 minutes; zero is raised to 1 so a saved timer is never
        // empty.
        minutes = (numberOfCircleCompletions * 30) + progress;
        if (minutes <= 0)
            minutes = 1;
        mainActivity.totalTime = minutes;
        // Saved on every change, including calls from setPositionWithRounds.
        mainActivity.sharedPref.edit().putLong(mainActivity.getString(R.string.savedTimer), minutes).apply();
        timerView.setText(String.valueOf(minutes));
        previousValue = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBarClockView seekBarClockView) {

    }

    @Override
    public void onStopTrackingTouch(SeekBarClockView seekBarClockView) {

    }

    /**
     * If the previous position was above 25 and progress is below 5, the replay counts one more
     * lap on top of numberOfRounds.
     */
    public void setPositionWithRounds(int numberOfRounds, int progress) {
        this.numberOfCircleCompletions = numberOfRounds;
        onProgressChanged(this.seekBarClockView, progress, true);
    }

    /**
     * Will manipulate a color to it's darker or lighter version by times the factor it receives
     *
     * @param color  the given color to manipulate
     * @param factor multiple the color value with this factor
     * @return the resulted color
     */
    public int manipulateColor(int color, float factor) {
        // Alpha is not scaled. Each channel is raised to at least 50 and then capped at the first
        // color's channel, so a first-color channel under 50 wins.
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        //keep the color from getting too close to black
        if (a <= 50)
            a = 50;
        if (r <= 50)
            r = 50;
        if (g <= 50)
            g = 50;
        if (b <= 50)
            b = 50;
        //we also want to make sure we don't get brighter than the first color
        if (a >= Color.alpha(firstColor))
            a = Color.alpha(firstColor);
        if (r >= Color.red(firstColor))
            r = Color.red(firstColor);
        if (g >= Color.green(firstColor))
            g = Color.green(firstColor);
        if (b >= Color.blue(firstColor))
            b = Color.blue(firstColor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

}
