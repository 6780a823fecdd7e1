/*
 * Updates the timer readout when an animation ends, according to the activity's timerMode.
 */
package com.dm.sleeptimer.vs.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;

public class TimerClockChangeAnimListener implements Animation.AnimationListener {
		private final HomeActivity contxt;
		private final TextView timerView;
		private final Long newTime;
	
	    public TimerClockChangeAnimListener(final HomeActivity sleeperTimerActivity, final TextView timerView, final Long time){
		    contxt=sleeperTimerActivity;
		    this.timerView=timerView;
		    this.newTime=time;
	    }
	
		@Override
		public void onAnimationEnd(Animation animation) {

			// In minutes or circular slider mode the new value is shown as plain digits, so 15L
			// becomes "15", and the readout fades in; any other mode hides the view and leaves its
			// text as it was.
			if(contxt.timerMode == R.string.set_by_minutes || contxt.timerMode == R.string.set_by_circular_slider){

				timerView.setText(String.valueOf(newTime));
				timerView.startAnimation(contxt.fadeinTimer);

			}else{
				timerView.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	
		@Override
		public void onAnimationStart(Animation animation) {

		}

}
