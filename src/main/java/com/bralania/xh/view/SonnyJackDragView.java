/*
 * Attaches a view supplied by the caller to an activity's decor FrameLayout and lets the user drag
 * it within the screen, optionally snapping it to the nearer side edge after a drag. A Builder
 * collects the activity, view, size, start margins and edge flag, and build() checks that the
 * activity and view are set. The constructor then adds the view and registers itself as the view's
 * touch listener. Touch moves compute clamped bounds into the shared bounds array and post a
 * message, and the Handler either applies those bounds or performs the edge snap.
 */
package com.bralania.xh.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bralania.xh.R;
import com.bralania.xh.utils.CommonUtil;

public class SonnyJackDragView implements View.OnTouchListener {
    private int mScreenWidth;     //屏幕宽度
    private int mScreenHeight;    //屏幕高度
    private int mLastX;
    private int mLastY;
    private int mStartX;
    private int mStartY;
    /**
     * Set on ACTION_UP when the finger moved more than 10 px from the down point; it is also
     * onTouch's return value.
     */
    private boolean mTouchResult = false; //是否发生拖动 true 是  false : 否

    public Builder mBuilder;

    /**
     * Holds the latest left, top, right and bottom computed by a move. It stays empty until the
     * first ACTION_MOVE, and message 0 applies it only when it holds four values.
     */
    int[] bounds = new int[0];

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this object. Message 0 lays out the message's view at bounds, 1 snaps the view to an
     * edge, and 2 uses a ValueAnimator's current int value as the new left margin at the current
     * top.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                View v = (View) msg.obj;
                if (bounds.length == 4) {
                    v.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
                }
            } else if (msg.what == 1) {
                moveNearEdge();
            } else if (msg.what == 2) {
                int left = (Integer) ((ValueAnimator) msg.obj).getAnimatedValue();
                FrameLayout.LayoutParams lp = createLayoutParams(left, getDragView().getTop(), 0, 0);
                getDragView().setLayoutParams(lp);
            }
        }
    };

    private SonnyJackDragView(Builder builder) {
        this.mBuilder = builder;
        initDragView();
    }

    public View getDragView() {
        return mBuilder.view;
    }

    public Activity getActivity() {
        return mBuilder.activity;
    }

    public boolean getNeedNearEdge() {
        return mBuilder.needNearEdge;
    }


    /**
     * Enabling the flag also queues a snap at once, so a view left mid-screen moves to an edge
     * without waiting for the next drag.
     */
    public void setNeedNearEdge(boolean needNearEdge) {
        this.mBuilder.needNearEdge = needNearEdge;
        if (this.mBuilder.needNearEdge) {
            handler.sendEmptyMessage(1);
        }
    }

    private void initDragView() {
        if (getActivity() == null) {
            throw new NullPointerException("the activity is null");
        }
        if (mBuilder.view == null) {
            throw new NullPointerException("the dragView is null");
        }
        // On API 17 and later a destroyed activity makes this return silently: the view is not
        // added and gets no touch listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mBuilder.activity.isDestroyed()) {
                return;
            }
        }
        // The screen size comes from the activity's display metrics and limits every drag; if wm
        // is null, both values stay 0.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
        FrameLayout.LayoutParams lp = createLayoutParams(mBuilder.defaultLeft, mBuilder.defaultTop, 0, 0);
        FrameLayout v = (FrameLayout) getActivity().getWindow().getDecorView();
        v.addView(getDragView(), lp);
        getDragView().setOnTouchListener(this);
    }

    public void remove() {
        FrameLayout v = (FrameLayout) getActivity().getWindow().getDecorView();
        v.removeView(getDragView());
    }

    private static SonnyJackDragView createDragView(Builder builder) {
        if (builder == null) {
            throw new NullPointerException("the param builder is null when execute method createDragView");
        }
        if (builder.activity == null) {
            throw new NullPointerException("the activity is null");
        }
        if (builder.view == null) {
            throw new NullPointerException("the view is null");
        }
        return new SonnyJackDragView(builder);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchResult = false;
                mStartX = (int) event.getRawX();
                mLastX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;
                // Example: with screen width 1080 and view width 200, a computed left of 950 gives
                // right 1150. Right is clamped to 1080, which pulls left back to 880, so the view
                // keeps its width. Top is clamped at the Builder's distance rather than at 0.
                int left = dx + v.getLeft();
                if (left < 0) {
                    //避免滑到左边界之外
                    left = 0;
                }
                int right = left + v.getWidth();
                if (right > mScreenWidth) {
                    // 避免滑到右边界之外
                    right = mScreenWidth;
                    left = right - v.getWidth();
                }
                int top = v.getTop() + dy;
                if (top < mBuilder.distance) {
                    top = mBuilder.distance;
                }
                int bottom = top + v.getHeight();
                if (bottom > mScreenHeight) {
                    // 避免滑动到下边界之外
                    bottom = mScreenHeight;
                    top = bottom - v.getHeight();
                }
                // Bounds are stored before posting so the handler reads this move's values; the
                // raw positions are saved afterwards so that the next move's delta is measured
                // from this event.
                Message message = new Message();
                bounds = new int[] {left, top, right, bottom};
                message.obj = v;
                message.what = 0;
                handler.sendMessage(message);

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float endx = event.getRawX();
                float endy = event.getRawY();
                // A movement above 10 px on either axis counts as a drag; smaller ones leave
                // mTouchResult false, so the touch stays a tap.
                if (Math.abs(endx - mStartX) > 10 || Math.abs(endy - mStartY) > 10) {
                    mTouchResult = true;
                }
                // 判断是否需要移动到边缘
                if (mTouchResult && mBuilder.needNearEdge) {
                    // 移动到边缘
                    handler.sendEmptyMessage(1);
                }
                break;
        }
        // Returning false on ACTION_DOWN lets the view's own touch handling see the gesture.
        // Returning true on ACTION_UP after a drag consumes the up event, so the view's click is
        // not performed.
        return mTouchResult;
    }


    /**
     * 移动到边缘
     */
    private void moveNearEdge() {
        // The view's horizontal centre decides the side. Example: with screen 1080 and width 200,
        // a left of 300 gives centre 400, which is not past 540, so left becomes left_distance. A
        // left of 600 gives centre 700 and moves the view to 1080 - 200 - left_distance. Only the
        // left margin changes; top is kept.
        int moveLeft = 0;
        if (getDragView().getLeft() + getDragView().getWidth() / 2
                <= mScreenWidth / 2) {
            // 当中间值在左半屏的时候靠左
            moveLeft = mBuilder.left_distance;
        } else {
            // 当中间值在右半屏的时候靠右
            moveLeft = mScreenWidth - getDragView().getWidth() - mBuilder.left_distance;
        }
        FrameLayout.LayoutParams lp = createLayoutParams(moveLeft, getDragView().getTop(), 0, 0);
        getDragView().setLayoutParams(lp);
    }


    private FrameLayout.LayoutParams createLayoutParams(int defaultLeft,int defaultTop, int defaultRight, int defaultBottom){
        // The same size value is used for both width and height, and every call site passes 0 for
        // the right and bottom margins.
        FrameLayout.LayoutParams lp = new  FrameLayout.LayoutParams(mBuilder.size, mBuilder.size);
        lp.setMargins(defaultLeft, defaultTop, defaultRight, defaultBottom);
        return lp;
    }

    public static class Builder {
        private Activity activity;
        private float scale; //屏幕密度
        private View view;
        private int size = ViewGroup.LayoutParams.WRAP_CONTENT; //DragView 的大小
        private int defaultTop = 0; // drag 的默认 top
        private int defaultLeft = 0; // drag 的默认 left
        private boolean needNearEdge = false; // 是否需要移动到边缘  默认不移动
        public int distance = 0;//距离拖拽距离
        public int left_distance = 0;//距离拖拽距离
        public int bottom_distance = 0;//距离拖拽距离


        /**
         * Must be given a non-null activity, because it reads that activity's display metrics.
         * Each distance turns a pixel dimension into dp by dividing by density, then passes the
         * result to CommonUtil.dip2px.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            scale = activity.getResources().getDisplayMetrics().density;
            distance = CommonUtil.dip2px(activity, activity.getResources().getDimension(R.dimen.dp_80) / scale);
            left_distance = CommonUtil.dip2px(activity, activity.getResources().getDimension(R.dimen.dp_6) / scale);
            bottom_distance = CommonUtil.dip2px(activity, activity.getResources().getDimension(R.dimen.dp_50) / scale);
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            return SonnyJackDragView.createDragView(this);
        }
    }


}
