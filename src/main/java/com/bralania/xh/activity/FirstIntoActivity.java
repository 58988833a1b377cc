/*
 * First-run consent screen: the user ticks or unticks the agreement box and can open two agreement
 * pages in WebDetailActivity. The button records consent through CommonUtil.setIsAgree and moves
 * on to HomeActivity only while the box is ticked.
 */
package com.bralania.xh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.home.HomeActivity;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;

public class FirstIntoActivity extends Activity {
    private ImageView iv_xy;
    private TextView tv_user_xy, tv_scr_xy;
    private Button bt_know;
    /**
     * Starts true, so the box begins ticked and the button begins in its active style.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_f8f8f8), 0);
        iv_xy = findViewById(R.id.iv_xy);
        tv_user_xy = findViewById(R.id.tv_user_xy);
        tv_scr_xy = findViewById(R.id.tv_scr_xy);
        bt_know = findViewById(R.id.bt_know);
        iv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unticking greys the button background and text, and ticking restores them. The
                // button's handler checks the same flag.
                if (isAgree) {
                    iv_xy.setImageResource(R.mipmap.xy_normal);
                    isAgree = false;
                    bt_know.setBackgroundResource(R.mipmap.login_bg_hui);
                    bt_know.setTextColor(getResources().getColor(R.color.white));
                } else {
                    iv_xy.setImageResource(R.mipmap.xy_select);
                    isAgree = true;
                    bt_know.setBackgroundResource(R.mipmap.login_bg);
                    bt_know.setTextColor(getResources().getColor(R.color.color_ffba00));
                }
            }
        });
        tv_scr_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstIntoActivity.this, WebDetailActivity.class);
                // The two links open the same page and differ only in the type extra, 3 here and 2
                // below.
                intent.putExtra("type",3);
                intent.putExtra("url", "https://app.vendor.example/webview/xieyi.html");
                startActivity(intent);
            }
        });
        tv_user_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstIntoActivity.this, WebDetailActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("url", "https://app.vendor.example/webview/xieyi.html");
                startActivity(intent);
            }
        });
        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While unticked, a tap on the button does nothing.
                if (isAgree) {
                    CommonUtil.setIsAgree(FirstIntoActivity.this,1);
                    Intent intent = new Intent(FirstIntoActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so Back from HomeActivity does not return to it.
                    finish();
                }
            }
        });
    }
}
