/*
 * Tests the first-run agreement screen. The check image iv_xy switches the button's background
 * between grey and red, and the button stores the agreement and opens HomeActivity only while
 * checked. The two agreement links open WebDetailActivity with types 2 and 3.
 */
package com.bralania.xh.home;

import android.content.Intent;
import android.widget.Button;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.activity.WebDetailActivity;
import com.bralania.xh.utils.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FirstIntoActivityTest {

    @Test
    public void buttonStoresTheAgreementAndOpensHomeOnlyWhileChecked() {
        FirstIntoActivity first = Robolectric.buildActivity(FirstIntoActivity.class).setup().get();
        Button button = first.findViewById(R.id.bt_know);

        // The first tap is expected to give the grey background, so the box starts checked and
        // this tap unchecks it.
        first.findViewById(R.id.iv_xy).performClick();
        assertEquals(R.mipmap.login_bg_hui, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        // While unchecked, the button starts nothing, leaves the stored agreement flag at 0 and
        // keeps the screen open.
        assertEquals(0, CommUtil.getIsAgress(first));
        assertFalse(first.isFinishing());

        first.findViewById(R.id.iv_xy).performClick();
        // The second tap checks the box again, and only now does the button store 1, open home and
        // finish.
        assertEquals(R.mipmap.login_red, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(1, CommUtil.getIsAgress(first));
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void linksOpenTheUserAndPrivacyAgreements() {
        FirstIntoActivity first = Robolectric.buildActivity(FirstIntoActivity.class).setup().get();
        first.findViewById(R.id.tv_user_xy).performClick();
        Intent user = shadowOf(first).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra("type", 0));
        first.findViewById(R.id.tv_scr_xy).performClick();
        assertEquals(3, shadowOf(first).getNextStartedActivity().getIntExtra("type", 0));
    }
}
