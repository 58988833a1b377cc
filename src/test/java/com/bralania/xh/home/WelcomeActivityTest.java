/*
 * Tests the launch screen that the manifest's launcher intent resolves to. That screen shows a
 * dialog, and its buttons and links are tapped through ShadowDialog. Agreeing schedules the next
 * screen one second later on the main looper, so the test steps the looper clock in two parts to
 * catch the boundary. The agreement flag stored through CommUtil decides whether that next screen
 * is the first-launch one or home. The links start WebDetailActivity with a type extra, and
 * disagreeing finishes the activity without starting anything.
 */
package com.bralania.xh.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.activity.WebDetailActivity;
import com.bralania.xh.utils.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher, as the manifest names it. */
    private Activity launch() throws Exception {
        // Resolving the class from the launch intent ties the test to whichever activity the
        // manifest marks as launcher rather than to a fixed class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private void tap(int id) {
        // Acts on the latest dialog shown, so it needs the welcome dialog to be up already; with
        // no dialog the lookup gives null and the tap throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void agreeOpensFirstLaunchAfterOneSecondThenHomeOnceAgreed() throws Exception {
        Activity welcome = launch();
        tap(R.id.bt_agree);
        // 900 ms and then 100 ms bracket the one-second delay: nothing has started at 900 ms, and
        // the start appears at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FirstIntoActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // With the flag set to 1, the same tap leads to HomeActivity instead of FirstIntoActivity.
        CommUtil.setIsAgree(app, 1);
        welcome = launch();
        tap(R.id.bt_agree);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLinksOpenTheUserAgreementAndThePrivacyPolicy() throws Exception {
        Activity welcome = launch();
        tap(R.id.tv_hw);
        // The two links are told apart only by the type extra: 2 for one, 3 for the other.
        assertEquals(2, shadowOf(welcome).getNextStartedActivity().getIntExtra("type", 0));
        tap(R.id.tv_ys);
        assertEquals(3, shadowOf(welcome).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void disagreeClosesAndTheLinksOpenTheAgreement() throws Exception {
        Activity welcome = launch();
        tap(R.id.tv_hw);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("xieyi.html"));
        tap(R.id.tv_ys);
        assertEquals(WebDetailActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.bt_no_agree);
        // Two seconds on the looper clock lets any delayed work from the disagree tap run; none of
        // it may start a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
