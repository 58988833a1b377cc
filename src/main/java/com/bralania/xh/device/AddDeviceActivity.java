/*
 * Lets the user pick one of two device kinds and passes the choice on. Each row opens
 * ConnectDeviceActivity with a "name" extra for its kind and then closes this screen, so backing
 * out of the next screen skips this one. The back arrow only closes.
 */
package com.bralania.xh.device;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.utils.StatusBarUtil;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private LinearLayout ll_zj;
    private LinearLayout ll_cdq;

    /**
     * Called by the base class for setup. It sets dark status bar icons on a white bar, then
     * routes all three views' taps to onClick below.
     */
    @Override
    public void init() { StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        iv_back = findViewById(R.id.iv_back);
        ll_zj = findViewById(R.id.ll_zj);
        ll_cdq = findViewById(R.id.ll_cdq);
        iv_back.setOnClickListener(this);
        ll_zj.setOnClickListener(this);
        ll_cdq.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_device;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_zj:
                Intent intent = new Intent(AddDeviceActivity.this, ConnectDeviceActivity.class);
                intent.putExtra("name","TALOS-ZJ");
                startActivity(intent);
                finish();
                break;
            case R.id.ll_cdq:
                Intent intent2 = new Intent(AddDeviceActivity.this, ConnectDeviceActivity.class);
                intent2.putExtra("name","TALOS-CDX");
                startActivity(intent2);
                finish();
                break;
        }
    }
}
