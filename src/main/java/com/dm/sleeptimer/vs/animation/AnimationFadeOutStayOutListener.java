/*
 * Fades a button out for good: its click listener is dropped when the fade starts, and the button
 * is left INVISIBLE when the fade ends.
 */
package com.dm.sleeptimer.vs.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

public class AnimationFadeOutStayOutListener implements Animation.AnimationListener {
    private final Button btn;
    
    public AnimationFadeOutStayOutListener(Button btn){
    this.btn=btn;
    }
    
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    // Clearing the listener first means taps during the fade do nothing.
    btn.setOnClickListener(null);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    // A fade that fills after stays attached and lets the hidden button take touches.
    btn.clearAnimation();
    btn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
