/*
 * Exercises the login screen against the Backend test server over HTTP. open waits until the init
 * reply makes the WeChat button visible. Each test then types into fields, taps through tap, which
 * idles the main looper for click debouncing, and reads results as toasts through toastOf, which
 * waits for a reply handled off the main thread. Success is judged by the activity finishing and
 * by the login state saved in the my_loginstate preferences. The server's lastCode returns the
 * code it issued to a number, so tests can log in with a valid code or deliberately use another
 * number's code.
 */
package com.bralania.xh.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.activity.WebDetailActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.utils.CommUtil;
import com.bralania.xh.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginOrRegisterActivityTest {

    private LoginOrRegisterActivity activity;

    private void open() throws Exception {
        // A positive port means the test server is bound before the screen sends its init request.
        assertTrue(Backend.server.getPort() > 0);
        activity = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        // the init reply shows the WeChat button
        Wait.until(() -> activity.findViewById(R.id.iv_wx).getVisibility() == View.VISIBLE);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view and lets the main looper run, as ButterKnife's click debouncing needs. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and returns the toast it brings, once the reply (if any) is handled. */
    private String toastOf(int id) throws Exception {
        ShadowToast.reset();
        tap(id);
        // The reset above makes this wait end on this tap's toast rather than on one left from an
        // earlier step.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private String stored(String key) {
        // Returns null when the key was never written, which the ordered-checks test uses to show
        // no session was saved.
        return activity.getSharedPreferences("my_loginstate", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void initShowsWeChatWhichToastsWithoutTheAppAndTheAgreementOpens() throws Exception {
        open();
        assertEquals("wx5a3c9b1e7d2f4086", CommUtil.getWxAppId(activity));
        // the app secret stays on the server
        assertEquals("", CommUtil.getWxSecret(activity));
        // Robolectric's package manager has no WeChat package here, so the tap toasts instead of
        // opening the app.
        assertEquals("您的设备未安装微信客户端", toastOf(R.id.iv_wx));

        tap(R.id.tv_xy);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(2, web.getIntExtra("type", 0));
        assertEquals(ClientUtil.xyUrl, web.getStringExtra("url"));
    }

    @Test
    public void sendsACodeCountsDownAndLogsInWithIt() throws Exception {
        open();
        type(R.id.et_login_phone, "13812345678");
        assertEquals("验证码发送成功", toastOf(R.id.bnt_send_code));
        Button send = activity.findViewById(R.id.bnt_send_code);
        // Both 60 and 59 are accepted because a second may already have ticked by the time the
        // label is read.
        assertTrue(send.getText().toString().matches("(59|60)秒"));
        assertFalse(send.isClickable());
        // Sixty-one seconds on the looper clock outlasts the countdown, which must restore both
        // the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        type(R.id.et_input_code, Backend.server.lastCode("13812345678"));
        // Ticking the agreement is required before login; without it the login tap only toasts, as
        // the ordered-checks test shows.
        tap(R.id.iv_xy);
        assertEquals("登录成功", toastOf(R.id.bt_login));
        assertTrue(activity.isFinishing());
        // The saved name is built from the last four digits, so 13812345678 gives 用户5678.
        assertEquals("用户5678", stored("logined_username"));
        assertTrue(stored("sessionid").matches("[0-9a-f]{32}"));
        assertEquals(stored("sessionid"), CommUtil.getSessionID(activity));
    }

    @Test
    public void universalCodeLogsInAsItsMobile() throws Exception {
        open();
        // Universal-code mode hides the code and agreement rows, so the phone field alone carries
        // the code.
        tap(R.id.tv_login_wn);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_code).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_xy).getVisibility());
        // The server accepts 88886666 as a universal code and logs in as 13800000000, which
        // becomes the saved name.
        type(R.id.et_login_phone, "88886666");
        assertEquals("登录成功", toastOf(R.id.bt_login));
        assertTrue(activity.isFinishing());
        assertEquals("13800000000", stored("logined_username"));
        assertTrue(stored("sessionid").matches("[0-9a-f]{32}"));
    }

    /** Taps with the stand-in down, so the request fails; the loading it shows must end. */
    private void tapWithTheServerDown(int id) throws Exception {
        Backend.server.stop();
        try {
            tap(id);
            // The loading dialog must be up right after the tap, so the wait below proves it was
            // dismissed rather than never shown.
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarting in finally keeps the server up for later tests even if an assertion above
            // fails.
            Backend.server.start();
        }
    }

    @Test
    public void aFailedCodeRequestEndsTheLoading() throws Exception {
        open();
        type(R.id.et_login_phone, "13812345678");
        tapWithTheServerDown(R.id.bnt_send_code);
    }

    @Test
    public void aFailedLoginEndsTheLoading() throws Exception {
        open();
        type(R.id.et_login_phone, "13812345678");
        type(R.id.et_input_code, "123456");
        tap(R.id.iv_xy);
        tapWithTheServerDown(R.id.bt_login);
    }

    @Test
    public void checksRunInOrderAndTheServerChecksTheCodeItIssued() throws Exception {
        open();
        // Ten digits fail the local number check before any request is made, so no dialog appears
        // and no code is issued.
        type(R.id.et_login_phone, "1381234567");
        assertEquals("手机号码有误", toastOf(R.id.bnt_send_code));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Backend.server.lastCode("1381234567"));
        assertEquals("手机号码有误", toastOf(R.id.bt_login));

        type(R.id.et_login_phone, "13700000001");
        assertEquals("验证码发送成功", toastOf(R.id.bnt_send_code));
        // Changing the number after sending means the code typed below is checked against
        // 13700000002, not against the number it was issued to.
        type(R.id.et_login_phone, "13700000002");
        // Each toast names only the first failing check, in this order: number, empty code,
        // agreement, then the server's answer.
        assertEquals("验证码不能为空", toastOf(R.id.bt_login));
        // the code issued to another number
        type(R.id.et_input_code, Backend.server.lastCode("13700000001"));
        assertEquals("请同意协议", toastOf(R.id.bt_login));
        tap(R.id.iv_xy);
        assertEquals("验证码错误", toastOf(R.id.bt_login));

        tap(R.id.tv_login_wn);
        assertEquals("万能码不能为空", toastOf(R.id.bt_login));
        // An eight-digit code the server does not know is refused, and the screen stays open with
        // no session stored.
        type(R.id.et_login_phone, "12345678");
        assertEquals("万能码无效", toastOf(R.id.bt_login));
        assertFalse(activity.isFinishing());
        assertNull(stored("sessionid"));
    }
}
