/*
 * Drives the voice-controlled map screens through the Voice helper. open starts an activity with
 * the audio and location permissions granted and records its controller, so tearDown can take it
 * down because each live map screen listens to MapEvent. Voice.opens speaks a phrase to a screen
 * and returns the intent that screen starts. Voice.say speaks without expecting one, and
 * EventManagerFactory.hear feeds a recognition result to the dialog the mic button opened. setUp
 * resets Voice so no state carries over from an earlier test.
 */
package com.bralania.xh.map;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.Voice;
import com.bralania.xh.Wait;
import com.bralania.xh.activity.OpenAppActivity;
import com.bralania.xh.view.SpeakDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The map screen chooses a route by its spoken number, the guide closes on 退出导航. */
@RunWith(AppTestRunner.class)
public class MapNavigationActivityTest {

    /**
     * These three permissions are granted for every screen this test opens.
     */
    private static final String[] GRANTED = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Voice.reset();
    }

    /** Map screens listen to MapEvent while they live: none outlives its test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Each screen is walked through pause, stop and destroy in lifecycle order, so no
            // listener survives into the next test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Voice.open(type, intent, GRANTED);
        opened.add(controller);
        return controller.get();
    }


    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlaceThenTheFirstRouteThenExitGuidance() throws Exception {
        OpenAppActivity start = open(OpenAppActivity.class, null);
        // The start screen passes the spoken destination to the map screen in the intent it
        // starts, which tv_area then shows.
        MapNavigationActivity map = open(MapNavigationActivity.class, Voice.opens(start, "导航到天安门"));
        assertEquals("天安门", text(map, R.id.tv_area));
        Voice.mic(map).performClick();
        assertEquals("请试试说“第一条”", ((SpeakDialog) ShadowDialog.getLatestDialog()).tv_data.getText().toString());
        // A one-element array lets the lambda store the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        EventManagerFactory.hear("第一条");
        Wait.until(() -> (next[0] = shadowOf(map).getNextStartedActivity()) != null);
        assertEquals(BaiduGuideActivity.class.getName(), next[0].getComponent().getClassName());
        BaiduGuideActivity guide = open(BaiduGuideActivity.class, next[0]);
        assertEquals("目的地：天安门", text(guide, R.id.tv_area));
        // The guide shows the route one-based, so the first route spoken appears as 1 although the
        // extra carries 0.
        assertEquals("正在按第1条路线导航", text(guide, R.id.tv_route));
        Voice.say(guide, "退出导航");
        Wait.until(guide::isFinishing);
    }

    @Test
    public void theRouteIsTheSpokenNumberInWordsOrDigits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("area_text", "故宫");
        MapNavigationActivity map = open(MapNavigationActivity.class, intent);
        String[] said = {"第三条", "2"};
        // The route extra is zero-based: 第三条 gives 2, and the digit 2 gives 1, so words and digits
        // map the same way.
        int[] route = {2, 1};
        for (int i = 0; i < said.length; i++) {
            Intent guide = Voice.opens(map, said[i]);
            assertEquals("故宫", guide.getStringExtra("area_text"));
            assertEquals(route[i], guide.getIntExtra("route", -1));
        }
        // Clearing the intents left by the loop makes the null check below prove that the
        // unrecognised phrase started nothing.
        shadowOf(map).clearNextStartedActivities();
        Voice.say(map, "随便哪条");
        Wait.until(() -> Voice.spoke("小海暂时无法识别您的意图"));
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
