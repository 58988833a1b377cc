/*
 * Shows one centered short toast at a time. Each call cancels the previous toast and any pending
 * hide, then schedules hideToastRunnable after duration milliseconds, so a toast can close sooner
 * than LENGTH_SHORT. The toast and handler are static and shared by all callers.
 */
package com.bralania.xh.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class CustomToast  {

    private static Toast mToast;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, and the
     * hide runs on that thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };
    public static void showToast(Context context, String content, int duration) {
        // Removing the pending hide keeps an earlier call's timer from closing the new toast
        // early.
        mHandler.removeCallbacks(hideToastRunnable);
        if (mToast != null) {
            mToast.cancel();
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setText(content);
            // The early hide is scheduled again for each toast after the first.
            mHandler.postDelayed(hideToastRunnable, duration);
        } else {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mHandler.postDelayed(hideToastRunnable, duration);
        }
        mToast.show();
    }

    public static void cancle(){
        if (mToast!=null){
            mToast.cancel();
        }
    }

}
