/*
 * Full-width choice dialog pinned to the bottom of the screen. It reports the tapped button to an
 * OnCloseListener as a number: 1 for tv_select_photo, 2 for tv_select_vedio, 3 for cancel. The
 * listener can come from a constructor or from setListener before a tap; with none set, taps still
 * dismiss in the branches that do so. Views are looked up only in onCreate, so they exist once the
 * dialog has been shown.
 */
package com.bralania.xh.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralania.xh.R;

public class CommomDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView tv_select_photo,tv_select_vedio,tv_cancel;
    private OnCloseListener listener;

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public CommomDialog(Context context) {
        super(context);
        mContext=context;
    }

    public CommomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
    }

    public CommomDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Gravity and width are set on the window's layout params, so the sheet sits on the bottom
        // edge and spans the screen width.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        tv_select_photo = findViewById(R.id.tv_select_photo);
        tv_select_vedio = findViewById(R.id.tv_select_vedio);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select_photo.setOnClickListener(this);
        tv_select_vedio.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_photo:
                    // Option 1 notifies the listener first, then dismisses.
                    if (this.listener!=null){
                        this.listener.onClick(this,1);
                    }
                dismiss();
                break;
            // Option 2 only notifies; the dialog stays open unless the listener dismisses it.
            case R.id.tv_select_vedio:
                if (this.listener!=null){
                    this.listener.onClick(this,2);
                }
                break;
            case R.id.tv_cancel:
                // Cancel dismisses before notifying, the reverse of option 1's order.
                dismiss();
                if (this.listener!=null){
                    this.listener.onClick(this,3);
                }
                break;
        }
    }

    /**
     * Receives the dialog itself and the button code 1, 2 or 3 from onClick.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int num);
    }
}
