package com.bralania.xh.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.activity.BaseActivity;
import com.bralania.xh.event.MapEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plain stand-in for the map screen: map drawing, place search and route planning are AMap's and
 * Baidu's servers and engines, which can't be had here. Shows the place asked for by voice (extra
 * area_text). Saying a route number (第一条 ...) reaches
 * BaseActivity's handler as what 6, which posts MapEvent type 1 with the 0-based route; this
 * screen then opens the guidance for that place and route.
 */
public class MapNavigationActivity extends BaseActivity {

    private TextView tv_area;
    private TextView tv_route;
    private String area = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_map_navigation;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        EventBus.getDefault().register(this);
        tv_area = findViewById(R.id.tv_area);
        tv_route = findViewById(R.id.tv_route);
        String text = getIntent().getStringExtra("area_text");
        if (text != null) {
            area = text;
        }
        tv_area.setText(area);
        tv_route.setText("请说“第一条”选择路线");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapEvent(MapEvent event) {
        if (event.getType() == 1) {
            int route = event.getRoute();
            tv_route.setText("已选择第" + (route + 1) + "条路线");
            Intent intent = new Intent(this, BaiduGuideActivity.class);
            intent.putExtra("area_text", area);
            intent.putExtra("route", route);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
