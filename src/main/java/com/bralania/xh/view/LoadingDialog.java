package com.bralania.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text (tv), shown while a request or a connection runs; the theme
 * (dialog_transparent) gives it no frame.
 */
public class LoadingDialog extends Dialog {

    public TextView tv;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        layout.addView(tv);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        show();
    }
}
