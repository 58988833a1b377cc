/*
 * Shows a web page in a WebView, with a title chosen from an Intent type code. onCreate styles the
 * status bar, reads the type and url extras, enables JavaScript and DOM storage, and loads the
 * url. It then installs a client that cancels on SSL errors and keeps link navigation inside the
 * same WebView.
 */
package com.bralania.xh.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.R;
import com.bralania.xh.utils.StatusBarUtil;

public class WebDetailActivity extends Activity {

    private WebView webview;

    //返回
    private ImageView iv_back;
    //标题
    private TextView tv_title;
    //地址
    private String url = "";
    //类型
    private int type = 0;

    // 在这里完成相关View和变量的初始化操作
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        //通知栏颜色
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white), 0);
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white), 0);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        // Types 1 to 5 map to the news detail, user agreement, privacy policy, message and
        // about-us titles. A missing extra defaults to 0, which keeps the layout's title, as does
        // any other value.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            tv_title.setText("新闻详情");
        } else if (type == 2) {
            tv_title.setText("用户协议");
        } else if (type == 3) {
            tv_title.setText("隐私协议");
        } else if (type == 4) {
            tv_title.setText("消息");
        } else if (type == 5) {
            tv_title.setText("关于我们");
        }

        webview = this.findViewById(R.id.webview);
        //需要打开页面的网址.
        url = getIntent().getStringExtra("url");
        // The settings are applied before loadUrl, so the first page already runs with JavaScript
        // and DOM storage enabled.
        WebSettings webSettings = webview.getSettings();
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        // This is a static switch, so remote debugging applies to every WebView in the process,
        // not only this one. It is switched on only in a debuggable build.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //图片是否可以打开
        webSettings.setBlockNetworkImage(false);
        //html5 本地存储
        webSettings.setDomStorageEnabled(true);
        //加载WebView 的地址
        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in this same view, and returning true tells the WebView the
                // navigation is already handled, so links stay here instead of opening another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
