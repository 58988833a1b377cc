/*
 * Drives several small screens under Robolectric and checks what each one starts, shows or toasts.
 * Each test builds an activity through setup() and clicks its views. It then reads the next
 * started Intent from the activity's shadow; started() and text() keep those reads short. The
 * mine-screen tests talk to the Backend server through OkHttpManager, so Wait.until polls until
 * replies have landed, and the main looper is idled where posted work must run.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.home.HomeActivity;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older version's small screens: open apps, route setting, welcome, first launch, mine. */
@RunWith(AppTestRunner.class)
public class OlderScreensTest {

    /**
     * Robolectric's application for the current test; its shadow grants permissions and holds the
     * package manager that the open-apps test fills.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void micAllowed() {
        // Runs before every test, so each screen built here starts with the microphone permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the queued intent, so a second call returns the one
        // after it or null; this helper returns the class name, or null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openAppStartsAnInstalledAppElseToastsItIsNotInstalled() {
        // Only this package gets a registered activity, so only its row resolves to an installed
        // app; the other three packages stay unknown to the shadow package manager.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        // The component needs a MAIN plus LAUNCHER filter because that is what a launch-intent
        // lookup for a package matches.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);

        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        activity.findViewById(R.id.ll_wx).performClick();
        assertEquals(weChat, shadowOf(activity).getNextStartedActivity().getComponent());
        int[] rows = {R.id.ll_zfb, R.id.ll_tb, R.id.ll_xc};
        String[] names = {"支付宝", "淘宝", "携程"};
        // rows and names are parallel arrays: each unregistered row must start nothing and toast
        // the not-installed prefix followed by its name, e.g. row 0 gives 没有安装支付宝.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("没有安装" + names[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void routeSettingShowsItsPageAndGoesBack() {
        RouteSettingActivity activity = Robolectric.buildActivity(RouteSettingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.rl_route).isShown());
        activity.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the screen rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void welcomeOpensFirstLaunchOrHomeAfterOneSecond() {
        String[] next = {FirstIntoActivity.class.getName(), HomeActivity.class.getName()};
        // The stored agreement flag indexes next: 0 expects FirstIntoActivity, 1 expects
        // HomeActivity.
        for (int agreed = 0; agreed < 2; agreed++) {
            CommonUtil.setIsAgree(app, agreed);
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Looper time moves 900 ms, then 100 ms more, pinning the hand-off between them:
            // nothing has started at 900 ms, and the next screen has started by 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertNull(started(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(next[agreed], started(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void firstLaunchTogglesTheButtonOpensTheAgreementsAndEntersWhenChecked() {
        CommonUtil.setIsAgree(app, 0);
        FirstIntoActivity activity = Robolectric.buildActivity(FirstIntoActivity.class).setup().get();
        Button button = activity.findViewById(R.id.bt_know);
        // The first toggle greys the button, and a click on it then starts nothing.
        activity.findViewById(R.id.iv_xy).performClick();
        assertEquals(R.mipmap.login_bg_hui, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertNull(started(activity));

        activity.findViewById(R.id.tv_scr_xy).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        // Type 3 is the value WebDetailActivityTest maps to the title 隐私协议.
        assertEquals(3, web.getIntExtra("type", 0));

        activity.findViewById(R.id.iv_xy).performClick();
        // A second toggle restores the normal background and the orange text, after which the
        // click stores agreement 1, opens home and finishes.
        assertEquals(R.mipmap.login_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.color_ffba00), button.getCurrentTextColor());
        button.performClick();
        assertEquals(1, CommonUtil.getIsAgress(activity));
        assertEquals(HomeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mineDropsAProfileArrivingAfterItIsGone() throws Exception {
        // Backend.session gives a token for that phone number; the wait below ends only once the
        // profile fetched with it is on screen.
        CommonUtil.setSessionID(app, Backend.session("13700000007"));
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        Wait.until(() -> text(controller.get(), R.id.tv_username).equals("用户0007"));
        // the screen asks again on resume and is gone before the reply
        controller.pause().resume().pause().stop().destroy();
        // OkHttpManager's static client is read reflectively so the test can wait until its
        // dispatcher has no calls running, meaning the request from resume has been answered after
        // destroy.
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpManager.class, "client");
        Wait.until(() -> client.dispatcher().runningCallsCount() == 0);
        // Idling then runs whatever the late reply posted against the destroyed activity; the test
        // passes as long as that throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineShowsTheProfileAfterLoginLogsOutAndOpensBluetooth() throws Exception {
        // Asserts the Backend server is listening before the screen sends its first request.
        assertTrue(Backend.server.getPort() > 0);
        CommonUtil.clearSessionID(app);
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity activity = controller.get();
        // The wait is on the click listener, which appears once the reply is handled, since the
        // prompt text alone does not show that.
        Wait.until(() -> activity.findViewById(R.id.tv_username).hasOnClickListeners());
        assertEquals("点击进行登录", text(activity, R.id.tv_username));
        activity.findViewById(R.id.tv_username).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());

        // The captured intent is fed to a real login screen, so the login runs against the same
        // Backend.
        LoginOrRegisterActivity loginScreen = Robolectric.buildActivity(LoginOrRegisterActivity.class, login).setup().get();
        loginScreen.findViewById(R.id.tv_login_wn).performClick();
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) loginScreen.findViewById(R.id.et_login_phone)).setText("88886666");
        loginScreen.findViewById(R.id.bt_login).performClick();
        Wait.until(loginScreen::isFinishing);
        // Pausing and resuming stands for coming back from login, which makes the screen fetch the
        // now-logged-in profile.
        controller.pause().resume();
        Wait.until(() -> text(activity, R.id.tv_username).equals("用户0000"));
        assertEquals("88886666", text(activity, R.id.tv_wncode));

        // Logging out hides the logout button and restores the login prompt; the connect row then
        // opens the Bluetooth screen.
        activity.findViewById(R.id.bt_clear_login).performClick();
        Wait.until(() -> activity.findViewById(R.id.bt_clear_login).getVisibility() == View.GONE);
        assertEquals("点击进行登录", text(activity, R.id.tv_username));
        activity.findViewById(R.id.rl_connect).performClick();
        assertEquals(ConnectBluetoothActivity.class.getName(), started(activity));
    }
}
