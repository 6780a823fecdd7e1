/*
 * Swaps a clock label's text at the end of one animation and then plays the activity's fadeinTimer
 * on it, so the new text appears while the view fades back in.
 */
package com.dm.sleeptimer.vs.animation;

import android.view.animation.Animation;
import android.widget.TextView;

import com.dm.sleeptimer.vs.activity.HomeActivity;

public class ExtendClockAnimListener implements Animation.AnimationListener {
		
		private final HomeActivity sleeperTimerActivity;
		private final TextView timerView;
		private final String newText;
	
	    public ExtendClockAnimListener(HomeActivity sleeperTimerActivity, TextView timerView, String _newText){
	    this.sleeperTimerActivity=sleeperTimerActivity;
	    this.timerView=timerView;
	    this.newText=_newText;
	    }
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The text changes only after the previous animation has fully run.
			timerView.setText(newText);
			timerView.startAnimation(sleeperTimerActivity.fadeinTimer);
				
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
		   
		}
		
	}
