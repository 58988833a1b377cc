/*
 * Tests the profile screen against the test backend. With no session or a session the backend
 * rejects, MineActivity shows a tappable login prompt. After logging in through
 * LoginOrRegisterActivity and resuming, it shows the user's name, code, avatar and a logout
 * button, and logging out clears the session and brings the prompt back. The controller is kept so
 * tests can drive the lifecycle, and the last test checks where each settings row leads.
 */
package com.bralania.xh.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.activity.WebDetailActivity;
import com.bralania.xh.device.ConnectBluetoothActivity;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MineActivityTest {

    private ActivityController<MineActivity> controller;
    private MineActivity activity;

    private void open() {
        // The backend has to be listening on a real port before the screen sends its profile
        // request.
        assertTrue(Backend.server.getPort() > 0);
        controller = Robolectric.buildActivity(MineActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the login prompt that a 403 or 416 reply brings. */
    private void waitForLoginPrompt() throws Exception {
        // The prompt's click listener is set only once the server's reply has been handled, so
        // waiting for it means the reply has arrived.
        Wait.until(() -> activity.findViewById(R.id.tv_username).hasOnClickListeners());
        assertEquals("点击进行登录", text(R.id.tv_username));
        assertEquals("", text(R.id.tv_wncode));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_clear_login).getVisibility());
    }

    @Test
    public void promptLogsInThenShowsTheProfileAndLogsOut() throws Exception {
        open();
        waitForLoginPrompt();
        activity.findViewById(R.id.tv_username).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());

        LoginOrRegisterActivity loginScreen = Robolectric.buildActivity(LoginOrRegisterActivity.class, login).setup().get();
        // Switches the login screen to the mode that takes the code entered below; the idle
        // applies that switch before the field is filled.
        loginScreen.findViewById(R.id.tv_login_wn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) loginScreen.findViewById(R.id.et_login_phone)).setText("66668888");
        loginScreen.findViewById(R.id.bt_login).performClick();
        Wait.until(loginScreen::isFinishing);

        // Pausing and resuming makes the screen ask for the profile again, now with the session
        // the login stored.
        controller.pause().resume();
        Wait.until(() -> text(R.id.tv_username).equals("用户0000"));
        assertEquals("66668888", text(R.id.tv_wncode));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_clear_login).getVisibility());
        // Glide puts the stand-in's picture in place of the default avatar
        Wait.until(() -> shadowOf(((ImageView) activity.findViewById(R.id.user_img)).getDrawable())
                .getCreatedFromResId() != R.mipmap.default_user);
        // The test expects the loaded picture to have an intrinsic width of 64 pixels, which the
        // default resource does not give.
        assertEquals(64, ((ImageView) activity.findViewById(R.id.user_img)).getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.bt_clear_login).performClick();
        // Logout clears the stored session at once, while the views change later and are polled.
        assertEquals("", CommUtil.getSessionID(activity));
        Wait.until(() -> activity.findViewById(R.id.bt_clear_login).getVisibility() == View.GONE);
        waitForLoginPrompt();
    }

    /**
     * A profile reply that arrives after the screen is destroyed must be dropped; the test passes
     * when it is delivered without throwing.
     */
    @Test
    public void aProfileArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
        CommUtil.setSessionID(RuntimeEnvironment.getApplication(), Backend.session("13700000005"));
        open();
        Wait.until(() -> text(R.id.tv_username).equals("用户0005"));
        // the screen asks again on resume and is gone before the reply
        controller.pause().resume().pause().stop().destroy();
        // Reads the shared static OkHttp client so the test can wait until no call is running,
        // then idles the looper to deliver any late callback.
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpManager.class, "client");
        Wait.until(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staleSessionGetsTheLoginPrompt() throws Exception {
        // A token the backend never issued gets a rejecting reply and so leads to the login
        // prompt.
        CommUtil.setSessionID(RuntimeEnvironment.getApplication(), "0123456789abcdef0123456789abcdef");
        open();
        waitForLoginPrompt();
    }

    @Test
    public void rowsOpenBluetoothPrivacyAgreementAndAboutAndBackCloses() {
        open();
        int[] rows = {R.id.rl_connect, R.id.rl_secret, R.id.rl_user, R.id.rl_about};
        // Expected type extras: 0 for the Bluetooth row, which sets none, 3 for both the privacy
        // and user rows, and 5 for about.
        int[] types = {0, 3, 3, 5};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only the first row opens the Bluetooth screen from the device package; the others
            // open WebDetailActivity.
            assertEquals(i == 0 ? ConnectBluetoothActivity.class.getName() : WebDetailActivity.class.getName(),
                    next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("type", 0));
        }
        activity.findViewById(R.id.iv_back).performClick();
        // lets ButterKnife's debouncing take clicks again (its flag outlives the test)
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
