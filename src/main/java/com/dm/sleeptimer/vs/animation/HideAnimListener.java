/*
 * Swaps a start/stop button in two phases. A first instance hides the button when its fade-out
 * ends, sets the label and the running flag, and starts fadeInBtn with a second instance attached.
 * That second instance re-registers the activity's event listeners and shows the button.
 */
package com.dm.sleeptimer.vs.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.dm.sleeptimer.vs.activity.HomeActivity;

public class HideAnimListener implements Animation.AnimationListener {
	
	private final HomeActivity contxt;
	private final Button btn;
	private final boolean secondTime;
	private final String startingFrom;

    public HideAnimListener(HomeActivity sleeperTimerActivity, Button btn, boolean second, String startingFrom){
    this.contxt=sleeperTimerActivity;
    this.btn=btn;
    this.secondTime=second;
	this.startingFrom=startingFrom;
    }
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(secondTime){
			contxt.setEventListeners();
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.INVISIBLE);
			// The label is chosen from timerRunning before the flag is updated below, so it
			// follows the old value.
			btn.setText((contxt.timerRunning)?"Start":"Stop");
			contxt.fadeInBtn.setAnimationListener(new HideAnimListener(contxt,btn,true, "doesnotmatter"));
			// Only the exact string "START" sets timerRunning true; any other value, such as
			// "STOP", sets it false.
			contxt.timerRunning=startingFrom.equals("START");
			btn.startAnimation(contxt.fadeInBtn);
		}
			
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	   
	}
	
}
