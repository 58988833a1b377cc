/*
 * Drives the header of a pull-to-refresh layout: it inflates the header view, swaps its hint text
 * as the drag crosses the header's own height, and on release either snaps back or starts a
 * spinning icon and asks the host to load. The host, reached through IPull, must be set with
 * pullLayout and the view created with getTargetView before onPull, onFingerUp or finishPull run,
 * since those use both. State is shared through isRefreshing, isReleased and the lazily read
 * height. finishPull ends the cycle by showing the done text, scrolling back and calling reset.
 */
package com.bralania.xh.refersh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.R;

public class HeadView implements IRefreshHead {
    /**
     * Non-null only while the refresh icon is spinning; reset uses it to know whether an animation
     * must be cleared.
     */
    Animation animation;
    private View view;
    private TextView tvRefresh;

    /**
     * Pull distance that separates "release to refresh" from snapping back; stays 0 until the
     * first pull or release reads the measured height.
     */
    private int height;
    private boolean isRefreshing = false;
    /**
     * Records which hint is showing, so setText runs only when the drag crosses the threshold.
     */
    private boolean isReleased = false;

    private IPull iPull;
    private ImageView imageView;


    @Override
    public View getTargetView(ViewGroup parent) {
        // The header is inflated once and reused on later calls.
        if (null == view) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_refresh, parent, false);
            tvRefresh = view.findViewById(R.id.tvRefresh);
            imageView = view.findViewById(R.id.iv);
            reset();
        }
        return view;
    }

    /**
     * 下拉刷新
     *
     * @param currentY  当前滑动的距离
     * @param factPull  为 true 时才更新提示文字
     */
    @Override
    public void onPull(float currentY, boolean factPull) {
        if (factPull && !isRefreshing) {
            // Read on first use, because a view has no measured height until it has been laid out.
            if (height <= 0) {
                this.height = view.getMeasuredHeight();
            }

            // With height 120, a drag to 130 shows the release hint, and dragging back to 110
            // restores the normal hint.
            if (currentY <= height && isReleased) {
                isReleased = false;
                tvRefresh.setText(R.string.refresh_normal);
            } else if (currentY > height && !isReleased) {
                isReleased = true;
                tvRefresh.setText(R.string.refresh_release);
            }
        }
    }

    /**
     * 停止刷新动画并恢复初始状态
     */
    private void reset() {
        if (animation != null) {
            imageView.clearAnimation();
            animation = null;
        }
        isRefreshing = false;
        tvRefresh.setText(R.string.refresh_normal);
    }

    @Override
    public boolean isRefreshing() {
        return isRefreshing;
    }

    @Override
    public void autoRefresh() {

    }

    @Override
    public void refreshImmediately() {

    }

    /**
     * 手指松开
     *
     * @param currentY 松开时刻距离
     */
    @Override
    public void onFingerUp(float currentY) {
        if (this.height <= 0) {
            this.height = view.getMeasuredHeight();
        }
        // A release short of the header height scrolls back without refreshing.
        if (currentY <= height) {
            iPull.animToStartPosition(null);
        } else {
            // Set before the scroll starts, so onPull stops changing the text during the refresh.
            isRefreshing = true;
            iPull.animToRightPosition(height, new AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    tvRefresh.setText(R.string.refreshing);
                    animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    // A turn takes 800 ms and repeats 60 times, so 61 turns spin for at most
                    // 48,800 ms unless reset clears the animation first.
                    animation.setDuration(800);
                    animation.setRepeatCount(60);
                    animation.setFillAfter(false);
                    imageView.startAnimation(animation);
                    // The host is told to load only after the header has settled and the spinner
                    // is running.
                    iPull.pullDownCallback();
                }
            });
        }
    }

    @Override
    public void pullLayout(IPull iPull) {
        this.iPull = iPull;
    }

    @Override
    public void finishPull(boolean isSuccess) {
        tvRefresh.setText(R.string.refresh_done);
        // The done text stays for 1000 ms before the header scrolls away.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                iPull.animToStartPosition(new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // Runs after the header is back at the start, stopping the spinner and
                        // restoring the normal hint.
                        reset();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void finishPull(boolean isSuccess, CharSequence msg, boolean isAnim) {
        // Delegates to the one-argument form, so msg and isAnim have no effect here.
        finishPull(isSuccess);
    }

    @Override
    public void detach() {

    }
}
