/*
 * Draws a progress ring and turns touches on it into progress values. onSizeChanged sets the
 * centre, radius and arc bounds that both onDraw and the touch maths read, so none of them hold
 * real values before the first layout. A drag begins only on ACTION_DOWN near the ring. Each touch
 * point becomes an angle measured clockwise from the top, and updateProgress turns that angle into
 * progress, calling the listener only when the integer value changes.
 */
package com.bralania.xh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: a ring with the played part drawn clockwise from the top and a thumb at its
 * end. Touching or dragging on the ring turns the angle into a progress from 0 to max and reports
 * it through OnProgressChangeListener; lifting the finger reports the end.
 */
public class CirqueProgressControlViewNew extends View {

    /**
     * setMax, setProgress and updateProgress keep 0 <= progress <= max, and max may be 0, which
     * makes the sweep 0.
     */
    private int max = 100;
    private int progress = 0;
    /** 是否正在拖动，拖动时外部的setProgress不改变位置 */
    private boolean isDragging = false;
    /** 上一次拖动的角度，用来挡住越过顶部时从最大跳到0 */
    private float lastAngle = 0;

    private float ringWidth;       //圆环宽度
    private float thumbRadius;     //拖动点半径
    private float touchSlop;       //圆环内外可触摸的宽度

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint thumbBorderPaint;
    private RectF ringRect = new RectF();

    private float centerX, centerY, radius;

    private OnProgressChangeListener changeListener;

    public CirqueProgressControlViewNew(Context context) {
        this(context, null);
    }

    public CirqueProgressControlViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirqueProgressControlViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 the ring is 8px wide, the thumb has a 16px radius, and touches
        // count up to 48px either side of the ring line.
        ringWidth = 4 * density;
        thumbRadius = 8 * density;
        touchSlop = 24 * density;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3F8EFC"));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);

        thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(ringWidth / 2);
        thumbBorderPaint.setColor(Color.parseColor("#3F8EFC"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 200dp; the view is always square
        int def = (int) (200 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        // Taking the smaller side keeps the view square, so an exact 300x500 spec gives 300x300.
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = w - left - getPaddingRight();
        int height = h - top - getPaddingBottom();
        centerX = left + width / 2f;
        centerY = top + height / 2f;
        // 留出拖动点的位置，拖动点不被裁掉
        radius = Math.min(width, height) / 2f - Math.max(thumbRadius, ringWidth / 2);
        // Padding larger than the view would give a negative radius, so it is clamped to keep the
        // circle and arc sizes non-negative.
        if (radius < 0) {
            radius = 0;
        }
        ringRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        float sweep = getSweepAngle();
        // At progress 0 no arc is drawn, but the thumb below is still drawn at the top.
        if (sweep > 0) {
            // 从顶部（-90度）顺时针画已播放的部分
            canvas.drawArc(ringRect, -90, sweep, false, progressPaint);
        }
        // Subtracting 90 moves zero from the canvas's 3 o'clock to 12 o'clock; for example,
        // progress 25 of 100 gives sweep 90 and rad 0, which puts the thumb at (centerX + radius,
        // centerY).
        double rad = Math.toRadians(sweep - 90);
        float thumbX = (float) (centerX + radius * Math.cos(rad));
        float thumbY = (float) (centerY + radius * Math.sin(rad));
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        // The border is drawn over the white fill on the same circle.
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbBorderPaint);
    }

    /** 进度对应的角度，0到360 */
    private float getSweepAngle() {
        if (max <= 0) {
            return 0;
        }
        // Float maths keeps fractions, so progress 1 of max 3 gives 120 degrees.
        return 360f * progress / max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring (within touchSlop of it) starts a drag; the middle and
                // the corners are left to the views beneath.
                if (!isOnRing(x, y)) {
                    return false;
                }
                isDragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture, and is undone on UP
                    // or CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastAngle = getAngle(x, y);
                // The touch-down point already sets the progress, before any move.
                updateProgress(lastAngle);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float angle = getAngle(x, y);
                    // Crossing the top in one move would jump between 0 and max; the thumb stops
                    // at the end it came from instead.
                    if (lastAngle > 270 && angle < 90) {
                        angle = 360;
                    } else if (lastAngle < 90 && angle > 270) {
                        angle = 0;
                    }
                    // The pinned value is stored, so while the finger stays past the top,
                    // lastAngle stays 360 or 0 and the same branch keeps applying.
                    lastAngle = angle;
                    updateProgress(angle);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (changeListener != null) {
                        // Fires only for a drag that began on the ring, and carries the current
                        // progress even if the drag never changed it.
                        changeListener.onProgressChangeEnd(max, progress);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isOnRing(float x, float y) {
        double distance = Math.hypot(x - centerX, y - centerY);
        // The hit band spans 2 * touchSlop, so at radius 92 and slop 24 distances from 68 to 116
        // start a drag.
        return Math.abs(distance - radius) <= touchSlop;
    }

    /** 触摸点相对圆心的角度：顶部为0，顺时针增加到360 */
    private float getAngle(float x, float y) {
        // The arguments are atan2(dx, -dy) because screen y grows downward, which puts 0 at the
        // top and grows clockwise; a point straight right of the centre gives 90 and one straight
        // left gives -90, which becomes 270.
        double angle = Math.toDegrees(Math.atan2(x - centerX, centerY - y));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }

    private void updateProgress(float angle) {
        // Rounds to the nearest step, so angle 95 with max 100 gives 26.39, which becomes 26.
        int newProgress = Math.round(angle / 360f * max);
        newProgress = Math.max(0, Math.min(max, newProgress));
        // An unchanged value triggers neither a redraw nor a callback, so small moves within one
        // step are silent.
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (changeListener != null) {
                changeListener.onProgressChange(max, progress);
            }
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * A negative max (an unprepared player's duration) counts as 0; the progress is kept within
     * the new max.
     */
    public void setMax(int max) {
        // The listener is not told; progress 80 followed by setMax(50) leaves progress at 50.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Ignored while the user drags the thumb, so the player's ticks don't pull it back.
     */
    public void setProgress(int progress) {
        if (isDragging) {
            return;
        }
        // Out-of-range values are clamped, so -5 gives 0, and the listener is not called.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setChangeListener(OnProgressChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnProgressChangeListener {
        /** 拖动中进度改变 */
        void onProgressChange(int max, int progress);

        /** 松手 */
        void onProgressChangeEnd(int max, int progress);
    }
}
