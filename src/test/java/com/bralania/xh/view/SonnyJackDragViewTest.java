package com.bralania.xh.view;

import android.Manifest;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.Voice;
import com.bralania.xh.activity.OpenAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating mic button of the older screens. */
@RunWith(AppTestRunner.class)
public class SonnyJackDragViewTest {

    @Before
    public void setUp() {
        Voice.reset();
    }

    /** A finger put on the view, moved by dx, dy and lifted: the window hands the events on. */
    private static void touch(View view, int dx, int dy) {
        View window = view.getRootView();
        float x = view.getLeft() + 10;
        float y = view.getTop() + 10;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] place(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        return new int[]{lp.leftMargin, lp.topMargin};
    }

    @Test
    public void dragSnapsToTheNearerEdgeAndKeepsItsPlace() {
        ActivityController<OpenAppActivity> controller = Voice.open(OpenAppActivity.class, null,
                Manifest.permission.RECORD_AUDIO);
        View mic = Voice.mic(controller.get());
        Resources res = controller.get().getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int size = (int) res.getDimension(R.dimen.dp_53);
        int edge = (int) res.getDimension(R.dimen.dp_6);
        int top = (int) res.getDimension(R.dimen.dp_80);
        assertEquals(width - (int) res.getDimension(R.dimen.dp_60), mic.getLeft());

        touch(mic, -width / 2, -20);
        assertEquals(edge, place(mic)[0]);
        int y = mic.getTop();
        touch(mic, width * 2 / 3, 0);
        assertEquals(width - size - edge, place(mic)[0]);
        assertEquals(y, place(mic)[1]);
        touch(mic, 0, -2000);
        assertEquals(top, mic.getTop());

        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        mic = Voice.mic(controller.get());
        assertEquals(width - size - edge, place(mic)[0]);
        assertEquals(top, place(mic)[1]);

        // a touch that does not move is a tap: no snapping, the mic listens
        touch(mic, 3, 3);
        assertEquals(top, place(mic)[1]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
