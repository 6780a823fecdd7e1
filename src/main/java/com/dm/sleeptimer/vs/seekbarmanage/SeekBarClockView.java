package com.dm.sleeptimer.vs.seekbarmanage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular slider: one full turn is one lap of 30 steps, starting at 12 o'clock and growing
 * clockwise. The background ring shows the arc color, the progress arc the progress color, and a
 * filled thumb sits at the end of the progress. Laps are counted by the listener, which tells the
 * view whether it is still in its first lap.
 */
public class SeekBarClockView extends View {
    /** Steps in one full turn of the slider. */
    private static final int MAX = 30;
    /** Drawing angle of 12 o'clock (canvas angles start at 3 o'clock). */
    private static final int START_ANGLE = -90;

    private static final int DEFAULT_ARC_COLOR = 0xFFB0BEC5;
    private static final int DEFAULT_PROGRESS_COLOR = 0xFF4CAF50;
    private static final float DEFAULT_ARC_WIDTH_DP = 4f;
    private static final float DEFAULT_PROGRESS_WIDTH_DP = 8f;
    private static final float DEFAULT_THUMB_RADIUS_DP = 12f;

    private int progress = 0;
    private boolean firstRound = true;

    private int arcWidth;
    private int progressWidth;
    private int thumbRadius;
    private int arcColor = DEFAULT_ARC_COLOR;
    private int progressColor = DEFAULT_PROGRESS_COLOR;

    private Paint arcPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private final RectF arcRect = new RectF();

    private OnSeekArcChangeListener onSeekArcChangeListener;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekBarClockView seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarClockView seekArc);

        void onStopTrackingTouch(SeekBarClockView seekArc);
    }

    public SeekBarClockView(Context context) {
        super(context);
        init(context);
    }

    public SeekBarClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        arcWidth = Math.max(1, Math.round(DEFAULT_ARC_WIDTH_DP * density));
        progressWidth = Math.max(1, Math.round(DEFAULT_PROGRESS_WIDTH_DP * density));
        thumbRadius = Math.max(1, Math.round(DEFAULT_THUMB_RADIUS_DP * density));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(arcWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(progressColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Keep the thumb and the widest stroke inside the view.
        float inset = Math.max(thumbRadius, Math.max(arcWidth, progressWidth) / 2f);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(availableWidth, availableHeight) - 2 * inset;
        if (diameter <= 0) {
            return;
        }
        float centerX = left + availableWidth / 2f;
        float centerY = top + availableHeight / 2f;
        float radius = diameter / 2f;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        if (firstRound) {
            // First lap: a plain background ring in the arc color.
            arcPaint.setStrokeWidth(arcWidth);
        } else {
            // Later laps: the finished lap stays visible as a full ring of its color, drawn at
            // least as wide as the progress so it reads as completed progress.
            arcPaint.setStrokeWidth(Math.max(arcWidth, progressWidth));
        }
        canvas.drawArc(arcRect, START_ANGLE, 360, false, arcPaint);

        float sweep = progress * 360f / MAX;
        if (progress > 0) {
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }

        double thumbAngle = Math.toRadians(START_ANGLE + sweep);
        float thumbX = (float) (centerX + radius * Math.cos(thumbAngle));
        float thumbY = (float) (centerY + radius * Math.sin(thumbAngle));
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void updateOnTouch(MotionEvent event) {
        progress = getProgressForTouch(event.getX(), event.getY());
        invalidate();
        if (onSeekArcChangeListener != null) {
            onSeekArcChangeListener.onProgressChanged(this, progress, true);
        }
    }

    /**
     * Angle of the touch around the centre, 0 at 12 o'clock and growing clockwise (screen y points
     * down), turned into the nearest of 30 steps: 3 o'clock is 7.5 and rounds to 8, 6 o'clock is 15,
     * and just left of 12 o'clock rounds to 30.
     */
    private int getProgressForTouch(float x, float y) {
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        return (int) Math.round(degrees * MAX / 360.0);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        onSeekArcChangeListener = listener;
    }

    public void setFirstRound(boolean firstRound) {
        this.firstRound = firstRound;
        invalidate();
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        arcPaint.setStrokeWidth(arcWidth);
        invalidate();
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getArcColor() {
        return arcColor;
    }

    public void setArcColor(int color) {
        arcColor = color;
        arcPaint.setColor(color);
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }
}
