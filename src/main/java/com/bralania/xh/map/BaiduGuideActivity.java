package com.bralania.xh.map;

import android.os.Bundle;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.activity.BaseActivity;
import com.bralania.xh.event.MapEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plain stand-in for Baidu's guidance engine, which can't be had here: shows the guidance to the
 * place (extra area_text) on the chosen route (extra route, 0-based). Saying 退出导航 posts
 * MapEvent type 3, which closes it.
 */
public class BaiduGuideActivity extends BaseActivity {

    private TextView tv_area;
    private TextView tv_route;

    @Override
    protected int getContentView() {
        return R.layout.activity_baidu_guide;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        EventBus.getDefault().register(this);
        tv_area = findViewById(R.id.tv_area);
        tv_route = findViewById(R.id.tv_route);
        String area = getIntent().getStringExtra("area_text");
        int route = getIntent().getIntExtra("route", 0);
        tv_area.setText("目的地：" + (area == null ? "" : area));
        tv_route.setText("正在按第" + (route + 1) + "条路线导航");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapEvent(MapEvent event) {
        if (event.getType() == 3) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
