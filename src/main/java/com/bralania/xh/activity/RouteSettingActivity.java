/*
 * Shows the route settings layout under a white status bar set the same way as on the other
 * white-header screens. The back icon finishes the activity and goes back to the previous screen.
 */
package com.bralania.xh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralania.xh.R;
import com.bralania.xh.utils.StatusBarUtil;

public class RouteSettingActivity extends BaseActivity {

    ImageView iv_back;

    RelativeLayout rl_route;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Light status-bar mode comes before the white color is applied, matching the order used
        // on the other white-header screens.
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_route=findViewById(R.id.rl_route);
        rl_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_routeset;
    }
}
