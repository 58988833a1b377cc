/*
 * Opens WebDetailActivity with type and url extras, then checks the title picked for each type,
 * the url the WebView was asked to load, and that back finishes it.
 */
package com.bralania.xh.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WebDetailActivityTest {

    /**
     * Both extras travel in the Intent passed to buildActivity, so they are present when setup
     * creates the screen.
     */
    private WebDetailActivity open(int type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class)
                .putExtra("type", type).putExtra("url", url);
        return Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleOfItsTypeAndLoadsTheUrl() {
        // titles is indexed by type; index 0 is unused because types run 1 to 5.
        String[] titles = {"", "新闻详情", "用户协议", "隐私协议", "消息", "关于我们"};
        for (int type = 1; type <= 5; type++) {
            WebDetailActivity activity = open(type, "http://127.0.0.1/page" + type);
            assertEquals(titles[type], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            WebView webView = activity.findViewById(R.id.webview);
            // getLastLoadedUrl comes from the WebView shadow, so nothing is actually fetched.
            assertEquals("http://127.0.0.1/page" + type, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void backClosesThePage() {
        WebDetailActivity activity = open(2, "http://127.0.0.1/xy");
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
