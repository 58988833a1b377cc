/*
 * A static screen with a back button and four item buttons. Each item button opens one fixed item
 * page in an external app, but only when that app's package is installed.
 */
package com.bralania.xh.home;

import android.content.Intent;
import android.net.Uri;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.utils.StatusBarUtil;

public class LineActivity extends BaseActivity {


    @Override
    protected int getContentView() {
        return R.layout.activity_line;
    }

    @Override
    protected void init() {
        // Binds the @OnClick handlers below through LineActivity_ViewBinding.
        ButterKnife.bind(this);

        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);


    }




    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * All four item views share this handler. setClassName makes the intent explicit, so it opens
     * that exact activity inside the checked package. If the package is missing, only a toast is
     * shown and nothing is launched.
     */
    @OnClick({R.id.iv_more_1, R.id.iv_more_2, R.id.iv_more_3,R.id.iv_more_4})
    public void toDetail1() {
        if (CommUtil.isPkgInstalled(this, "com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://item.taobao.com/item.htm?id=615121040218");

            intent.setData(content_url);

            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);

        } else {
            showToast("您还未安装淘宝");
        }


    }


}
