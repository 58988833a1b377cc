/*
 * Shows a centered, full-width agreement dialog on a transparent window that touches outside it
 * cannot dismiss. Two text links open WebDetailActivity, and two buttons report decline or accept
 * to listeners the caller supplies. Views are bound in onCreate, and the listener fields are read
 * only at click time, so the setters can be called before or after show. If a listener is unset,
 * its button tap is ignored.
 */
package com.bralania.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.activity.WebDetailActivity;

/**
 * 通用弹框（协议弹窗）
 */
public class AgreeDialog extends Dialog implements View.OnClickListener {
    /**
     * Used to build and start the WebDetailActivity intents from the two link clicks.
     */
    private Context mContext;
    private int type = 0;


    private TextView tv_hw,tv_ys;
    private Button bt_no_agree, bt_agree;
    /**
     * Optional callback; while null, taps on the decline button do nothing.
     */
    private OnCloseListener closeListener;
    private OnconfromListener onconfromListener;


    public AgreeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnconfromListener(OnconfromListener listener) {
        this.onconfromListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_xy_dialog);
        // Only outside touches are blocked; back-key cancellation keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The attributes are edited and then written back with setAttributes so the gravity and
        // width take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Clears the default dialog window background so only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must run after setContentView, because findViewById searches the inflated layout.
        initView();
    }

    private void initView(){
        tv_hw = findViewById(R.id.tv_hw);
        tv_ys = findViewById(R.id.tv_ys);
        tv_hw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentToWebDetail = new Intent(mContext, WebDetailActivity.class);
                // Both links open WebDetailActivity with a "type" extra, 2 for tv_hw and 3 for
                // tv_ys.
                intentToWebDetail.putExtra("type", 2);
                intentToWebDetail.putExtra("url", "https://app.vendor.example/webview/xieyi.html");
                mContext.startActivity(intentToWebDetail);
            }
        });
        tv_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentToWebDetail = new Intent(mContext, WebDetailActivity.class);
                intentToWebDetail.putExtra("type", 3);
                intentToWebDetail.putExtra("url", "https://app.vendor.example/webview/xieyi.html");
                mContext.startActivity(intentToWebDetail);
            }
        });
        bt_no_agree = findViewById(R.id.bt_no_agree);
        bt_agree = findViewById(R.id.bt_agree);
        // This dialog handles both button clicks itself and dispatches them by view id in onClick.
        bt_no_agree.setOnClickListener(this);
        bt_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Neither branch dismisses the dialog; each listener receives this dialog so it can
        // dismiss it.
        switch (view.getId()) {
            case R.id.bt_no_agree:
                if (closeListener != null) {
                    closeListener.onClick(this);
                }
                break;
            case R.id.bt_agree:
                if (onconfromListener != null) {
                    onconfromListener.onClick(this);
                }
                break;
        }
    }


    /**
     * Called with this dialog when the accept button is tapped.
     */
    public interface OnconfromListener {
        void onClick(Dialog dialog);
    }

    /**
     * Called with this dialog when the decline button is tapped.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog);
    }
}
