package com.bralania.xh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.bralania.xh.utils.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The voice assistant in tests: each test starts with no speech helper (it is one static for the
 * whole app), an older screen is opened with the given permissions and its window focused, the
 * floating mic button is tapped and the stand-in's microphone hears a text.
 */
public final class Voice {

    public static void reset() {
        Backend.server.baseUrl();
        if (CommonUtil.baiduUtil != null) {
            CommonUtil.baiduUtil.destory_xh();
            CommonUtil.baiduUtil.stop();
            CommonUtil.baiduUtil.unregister();
            CommonUtil.baiduUtil = null;
        }
        CommonUtil.musicList.clear();
        SpeechSynthesizer.spokenTexts.clear();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    /** The floating mic button: the ImageView laid on the window's decor view. */
    public static ImageView mic(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView) child;
            }
        }
        return null;
    }

    /** Taps the mic and says the text. */
    public static void say(Activity activity, String text) {
        mic(activity).performClick();
        EventManagerFactory.hear(text);
    }

    /** Says the text, then waits for the screen it opens. */
    public static Intent opens(Activity activity, String text) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        say(activity, text);
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static boolean spoke(String text) {
        return SpeechSynthesizer.spokenTexts.contains(text);
    }

    private Voice() {
    }
}
