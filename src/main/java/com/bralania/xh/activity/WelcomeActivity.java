/*
 * Shows a splash layout for one second, then opens HomeActivity when the stored agreement flag is
 * 1 and FirstIntoActivity otherwise, and then finishes itself.
 */
package com.bralania.xh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.widget.LinearLayout;

import com.bralania.xh.R;
import com.bralania.xh.home.HomeActivity;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;

public class WelcomeActivity extends Activity {

    private LinearLayout ll_welcome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ll_welcome = findViewById(R.id.ll_welcome);
        StatusBarUtil.setTranslucentForImageView(WelcomeActivity.this, 0, ll_welcome);
        // The what value 0 is never checked, so any message that reaches this handler triggers the
        // move to the next screen.
        handler.sendEmptyMessageDelayed(0, 1000);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (CommonUtil.getIsAgress(WelcomeActivity.this) == 1) {
                Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                startActivity(intent);

            }else{
                Intent intent = new Intent(WelcomeActivity.this,FirstIntoActivity.class);
                startActivity(intent);
            }
            // Finishing removes the splash from the back stack, so pressing Back on the next
            // screen does not return here.
            WelcomeActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends cancels the move to the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
