/*
 * Lays out a head above one content child and moves both together by a single vertical offset
 * through setTranslationY. A downward drag past the touch slop, made while the content is at its
 * top, becomes offset changes reported to the head through onPull. On release the head gets
 * onFingerUp and answers through the IPull methods: it asks for an animation back to 0 or to a
 * resting offset, and pullDownCallback starts the refresh. While the head is refreshing or an
 * animation runs, new drags are ignored.
 */
package com.bralania.xh.refersh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh container holding one content child and a head view above it. Dragging the
 * content down while it is at its top pulls the head in; the head decides on release whether to
 * spring back or to settle and refresh (see IRefreshHead / HeadView).
 */
public class BaseRefreshLayout extends ViewGroup implements IPull {

    /**
     * The finger moves twice as far as the content, which makes the pull feel heavy.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 300;

    private IRefreshHead refreshHead;
    private View headView;
    private View contentView;

    /**
     * How far the content is pulled down, in px; the head sits right above it.
     */
    private float offset = 0;
    /**
     * Y where the pull starts. Once the slop is crossed it moves down by touchSlop, so offset = (y
     * - downY) * DRAG_RATE starts near 0.
     */
    private float downY;
    private float lastY;
    /**
     * Shared by interception and onTouchEvent, so onTouchEvent continues a pull that interception
     * began.
     */
    private boolean isDragging = false;
    private int touchSlop;
    /**
     * isBusy counts a running animation as busy, and animTo cancels it before starting another.
     */
    private ValueAnimator animator;

    private OnPullCallBackListener onPullListener;

    public BaseRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 刷新与加载的回调
     */
    public interface OnPullCallBackListener {
        void onRefresh();

        void onLoad();
    }

    public void setOnPullListener(OnPullCallBackListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * Puts the head view in place of an earlier one.
     */
    public void setRefreshHead(IRefreshHead head) {
        // The old head is removed and detached only if one was set. The new head gets this layout
        // through pullLayout before it builds its view. A null head throws here.
        if (headView != null) {
            removeView(headView);
            refreshHead.detach();
        }
        refreshHead = head;
        refreshHead.pullLayout(this);
        headView = refreshHead.getTargetView(this);
        addView(headView);
    }

    /**
     * 结束刷新，头部显示完成后弹回
     */
    public void finishPull() {
        // Does nothing unless the head is refreshing, so repeated calls have no effect.
        if (refreshHead != null && refreshHead.isRefreshing()) {
            refreshHead.finishPull(true);
        }
    }

    /**
     * The content is the first child that is not the head. It is found once and cached; while only
     * the head exists it stays null and is searched for again on the next call.
     */
    private View getContentView() {
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContentView();
        if (content != null) {
            // The content gets exactly the layout's size less padding: 1080 wide with 16 px
            // padding on each side gives 1048.
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (headView != null) {
            // The head keeps its own height (wrap_content in its layout).
            measureChild(headView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (headView != null) {
            // Laid out just above the top edge; the offset translates it into sight.
            headView.layout(left, top - headView.getMeasuredHeight(), left + headView.getMeasuredWidth(), top);
        }
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headView != null) {
            headView.setTranslationY(offset);
        }
    }

    private void setOffset(float value) {
        // Negative values clamp to 0, so dragging back up past the start never lifts the content
        // above its top.
        offset = Math.max(0, value);
        applyOffset();
    }

    /**
     * The content can still scroll up, so a downward drag belongs to it.
     */
    private boolean canChildScrollUp() {
        View content = getContentView();
        // Direction -1 asks whether the content can still scroll toward its top. With no content
        // this is false, so a pull may start.
        return content != null && content.canScrollVertically(-1);
    }

    private boolean isBusy() {
        // With no head the layout counts as busy, so a pull is never intercepted.
        return refreshHead == null || refreshHead.isRefreshing() || (animator != null && animator.isRunning());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the whole gesture to the children while the layout is disabled or
        // busy.
        if (!isEnabled() || isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move beyond the slop claims the gesture, and only when the
                // content cannot scroll up any further.
                if (dy > touchSlop && !canChildScrollUp()) {
                    isDragging = true;
                    // The pull starts from where the slop was passed, so the head does not jump.
                    downY = downY + touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent instead of the
        // child.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshHead == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // The touch fell through to this layout (no child took it): a pull may still start.
                return !isBusy();
            case MotionEvent.ACTION_MOVE:
                // Moves during a refresh or an animation are declined and change nothing.
                if (isBusy()) {
                    return false;
                }
                if (!isDragging && ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    isDragging = true;
                    downY = downY + touchSlop;
                }
                if (isDragging) {
                    // Example: with touchSlop 16, a finger down at 100 that moves to 160 sets
                    // downY to 116 and offset to (160 - 116) * 0.5 = 22 px.
                    setOffset((ev.getY() - downY) * DRAG_RATE);
                    // true marks a finger-driven pull, unlike the false sent on each animation
                    // frame.
                    refreshHead.onPull(offset, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // A drag that ended back at offset 0 calls nothing, since there is nothing to
                    // settle.
                    if (offset > 0) {
                        refreshHead.onFingerUp(offset);
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Each frame goes through setOffset, so the value is clamped, and then through onPull, so the
     * head follows.
     */
    private void animTo(float target, final AnimationCallback callback) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (refreshHead != null) {
                    refreshHead.onPull(offset, false);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel also fires onAnimationEnd, so this flag keeps a replaced or detached
            // animation from running its callback.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    public void pullDownCallback() {
        if (onPullListener != null) {
            onPullListener.onRefresh();
        }
    }

    /**
     * This layout has no upward pull of its own; onLoad runs only when this IPull method is
     * called.
     */
    @Override
    public void pullUpCallback() {
        if (onPullListener != null) {
            onPullListener.onLoad();
        }
    }

    @Override
    public void animToStartPosition(AnimationCallback callback) {
        animTo(0, callback);
    }

    /**
     * currentY is the resting offset the head asks for; the animation runs to it from the present
     * offset.
     */
    @Override
    public void animToRightPosition(float currentY, AnimationCallback callback) {
        animTo(currentY, callback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running animation so it no longer moves detached views; its end callback is
        // skipped.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
