/*
 * Turns a button into a countdown label, showing whole seconds left on each tick and restoring the
 * label and clicks when the time runs out; the caller must call start.
 */
package com.bralania.xh.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {
    private Button button;
    private Context context;

    /**
     *
     * @param context 上下文
     * @param button 获取验证码Button
     * @param millisInFuture 总时间
     * @param countDownInterval 倒计时间隔
     */
    public CountDownTimerUtils(Context context,Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }
    //计时过程
    @Override
    public void onTick(long millisUntilFinished) {
        //防止计时过程中有重复点击的按钮
        button.setClickable(false);
        // Integer division drops the remainder, so 59,500 ms shows as "59秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }
    //计时完毕时触发
    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setClickable(true);
    }
}
