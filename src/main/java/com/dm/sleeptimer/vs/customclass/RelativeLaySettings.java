/*
 * A RelativeLayout that keeps touch events from reaching its child views.
 */
package com.dm.sleeptimer.vs.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLaySettings extends RelativeLayout {
    public RelativeLaySettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLaySettings(Context context) {
        super(context);
    }

    /**
     * Returning true intercepts every event, so touches go to this layout's own onTouchEvent
     * instead of any child.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

}
