/*
 * Shows a consent screen with a tick icon, two text links and a confirm button. The tick toggles
 * consent. Both links open WebDetailActivity with the same url and a different type extra. The
 * button continues only while consent is ticked. The isAgree flag is the one piece of state shared
 * by the tick listener and the button listener.
 */
package com.bralania.xh.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.activity.WebDetailActivity;

public class FirstIntoActivity extends Activity {

    private ImageView iv_xy;
    private TextView tv_user_xy;
    private TextView tv_scr_xy;
    private Button bt_know;
    /**
     * Starts true, so the button works before any tap. Each tap on iv_xy flips it along with the
     * tick image and the button background.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_f8f8f8), 0);
        iv_xy = (ImageView) findViewById(R.id.iv_xy);
        tv_user_xy = (TextView) findViewById(R.id.tv_user_xy);
        tv_scr_xy = (TextView) findViewById(R.id.tv_scr_xy);
        bt_know = (Button) findViewById(R.id.bt_know);

        //同意或者不同意  有颜色的变化
        iv_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and button background change in step with the flag, so a grey button
                // means tapping it does nothing.
                if (isAgree) {
                    iv_xy.setImageResource(R.mipmap.xy_normal);
                    isAgree = false;
                    bt_know.setBackgroundResource(R.mipmap.login_bg_hui);
                } else {
                    iv_xy.setImageResource(R.mipmap.xy_select);
                    isAgree = true;
                    bt_know.setBackgroundResource(R.mipmap.login_red);
                }

            }
        });
        //进入网页
        tv_scr_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FirstIntoActivity.this,WebDetailActivity.class);
                // Both links pass the same url; only the type extra (3 here, 2 below) tells
                // WebDetailActivity which link was tapped.
                intent.putExtra("type",3);
                intent.putExtra("url","https://app.vendor.example/webview/xieyi.html");
                startActivity(intent);
            }
        });

        //使用前
        tv_user_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FirstIntoActivity.this,WebDetailActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("url","https://app.vendor.example/webview/xieyi.html");
                startActivity(intent);
            }
        });

        bt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With consent unticked the tap is ignored. Otherwise 1 is saved through
                // CommUtil.setIsAgree, and finish() removes this screen so Back from HomeActivity
                // does not return here.
                if (isAgree) {
                    CommUtil.setIsAgree(FirstIntoActivity.this,1);
                    Intent intent=new Intent(FirstIntoActivity.this,HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


    }
}
