/*
 * Offers four shortcuts that each start another installed app, named by a fixed package. Each tap
 * asks PackageManager for that package's launch intent and starts it. A null intent, meaning there
 * is no launchable app for the package, shows a "not installed" toast. Any exception while looking
 * up or starting it shows a "failed to open" toast instead of crashing. The back icon closes the
 * screen.
 */
package com.bralania.xh.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralania.xh.R;
import com.bralania.xh.utils.StatusBarUtil;

public class OpenAppActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_wx,ll_zfb,ll_tb,ll_xc;


    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Used with the white status-bar color on the next line, as on the app's other
        // white-header screens.
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_wx=findViewById(R.id.ll_wx);
        ll_zfb=findViewById(R.id.ll_zfb);
        ll_tb=findViewById(R.id.ll_tb);
        ll_xc=findViewById(R.id.ll_xc);

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    PackageManager packageManager = getPackageManager();
                    Intent intent= new Intent();
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and that null check is what picks the "not
                    // installed" toast.
                    intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    if (intent == null) {
                        showToast("没有安装微信");
                    }else{
                        startActivity(intent);
                    }

                }catch (Exception e){
                    showToast("打开微信失败");
                }

            }
        });
        ll_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    PackageManager packageManager = getPackageManager();
                    Intent intent= new Intent();
                    // Same lookup, null check and toasts as the first shortcut, for a different
                    // package.
                    intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                    if (intent == null) {
                        showToast("没有安装淘宝");
                    }else{
                        startActivity(intent);
                    }

                }catch (Exception e){
                    showToast("打开淘宝失败");
                }
            }
        });
        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    PackageManager packageManager = getPackageManager();
                    Intent intent= new Intent();
                    // Again, a null launch intent shows the "not installed" toast and an exception
                    // shows the failure toast.
                    intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                    if (intent == null) {
                        showToast("没有安装支付宝");
                    }else{
                        startActivity(intent);
                    }

                }catch (Exception e){
                    showToast("打开支付宝失败");
                }
            }
        });
        ll_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = new Intent();
                        // The fourth shortcut follows the same pattern, with its own package and
                        // toast texts.
                        intent = packageManager.getLaunchIntentForPackage("ctrip.android.view");
                        if (intent == null) {
                            showToast("没有安装携程");
                        } else {
                            startActivity(intent);
                        }

                    }catch (Exception e){
                    showToast("打开携程失败");
                }
            }
        });

    }


    @Override
    protected int getContentView() {
        return R.layout.activity_openapp;
    }
}
