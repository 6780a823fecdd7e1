/*
 * Chains fades on HomeActivity's views. When a fade-out ends, it picks the next views from its
 * state and the activity's timerMode, makes them visible and starts the shared fadein on each. It
 * hands those views to inListener, marked recursive, so that no further round starts.
 */
package com.dm.sleeptimer.vs.animation;

import android.view.View;
import android.view.animation.Animation;

import com.dm.sleeptimer.vs.R;
import com.dm.sleeptimer.vs.activity.HomeActivity;

import java.util.ArrayList;

public class CustomAnimListener implements Animation.AnimationListener {
	private final HomeActivity contxt;
	private final String direction;
	
	private ArrayList<View> views;
	private boolean recursiveDone=false;
	
	private String state;
	/**
	 * 
	 * @param _direction "in", "out" or other
	 */
	public CustomAnimListener(String _direction, HomeActivity context){
		direction=_direction;
		contxt=context;
	}
	
	public void setViewArray(ArrayList<View> _views){
		views=_views;
	}
	
	public void setRecursive(boolean newState){
		recursiveDone=newState;
	}
	
	public void setState(String _state){
		state=_state;
	}
	
	
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
		// setState must be called before any animation using this listener ends, since state is
		// read here with no null check; states other than "starting" and "stopping" do nothing.
		if(state.equals("starting")){
			if(direction.equals("out"))
			{
				if(!recursiveDone){
					ArrayList<View> inViews=new ArrayList<View>();
					// When starting, the first progress bar and the extend button fade in, and
					// timerView joins them only in set_by_time mode.
					inViews.add(contxt.get_progressbar().get(0));
					inViews.add(contxt.btn_extend);
					if(contxt.timerMode == R.string.set_by_time){
						inViews.add(contxt.timerView);
					}
					contxt.inListener.setViewArray(inViews);
					contxt.inListener.setRecursive(true);
					for(View v:inViews){
						v.setVisibility(View.VISIBLE);
						v.startAnimation(contxt.fadein);
					}
				}

			}
		}else if(state.equals("stopping")){
			if(direction.equals("out")){
				if(!recursiveDone){
					ArrayList<View> inViews=new ArrayList<View>();

					// When stopping, the input control for the current mode fades back in: the
					// minutes view, the time picker, or the circular slider together with the
					// minutes view; any other mode fades in nothing.
					if(contxt.timerMode == R.string.set_by_minutes){
						inViews.add(contxt.minutesView);
					}else if(contxt.timerMode == R.string.set_by_time){
						inViews.add(contxt.timePicker);
					}else if(contxt.timerMode == R.string.set_by_circular_slider){
						inViews.add(contxt.seekBarClockView);
						inViews.add(contxt.minutesView);
					}
					contxt.inListener.setViewArray(inViews);
					contxt.inListener.setRecursive(true);
					for(View v:inViews){
						v.setVisibility(View.VISIBLE);
						v.startAnimation(contxt.fadein);
					}
				}
			}
		}
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

}
