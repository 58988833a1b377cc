/*
 * Shows a full-width dialog anchored to the bottom of the screen, with photo, video and cancel
 * rows, and reports which row was tapped to an OnCloseListener as an integer flag. The listener
 * comes from the three-argument constructor or from setListener, and the row views are looked up
 * in onCreate, so they exist only once the dialog has been shown.
 */
package com.bralania.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralania.xh.R;

public class CommomDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView tv_select_photo;
    private TextView tv_cancel;
    private TextView tv_select_vedio;

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    private OnCloseListener listener;


    public CommomDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public CommomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * The only constructor that sets the listener at creation; the others leave it null until
     * setListener is called.
     */
    public CommomDialog(@NonNull Context context, @StyleRes int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
    }

    protected CommomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);

        // Touches outside the dialog do not close it, so it closes through its rows or the back
        // key. Gravity BOTTOM with MATCH_PARENT width stretches the sheet across the lower edge of
        // the screen.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;//设置对话框位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the dialog_photo layout; this
     * dialog is the click handler for all three rows.
     */
    private void initView() {
        tv_select_photo = findViewById(R.id.tv_select_photo);
        tv_select_vedio = findViewById(R.id.tv_select_vedio);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select_photo.setOnClickListener(this);
        tv_select_vedio.setOnClickListener(this);

        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Flags are 1 for photo, 2 for video and 3 for cancel. For photo the listener runs before
        // dismiss, and for cancel it runs after. The null checks let the dialog work without a
        // listener.
        switch (view.getId()) {
            case R.id.tv_select_photo:
                if (null != listener) {
                    listener.onClick(this, 1);
                }
                this.dismiss();
                break;
            case R.id.tv_select_vedio:
                if (null != listener) {
                    listener.onClick(this, 2);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (null != listener) {
                    listener.onClick(this, 3);
                }
            default:
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, int flag);
    }

}
