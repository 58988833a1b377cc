/*
 * Tests NewsListActivity against Backend.server. open(type) grants RECORD_AUDIO, makes sure the
 * shared speech helper exists, clears spoken texts, launches the screen with a "type" extra unless
 * the type is 0, and waits until the adapter has rows. Reading aloud is stepped by speechEnds:
 * each call reports to the engine's listener that one utterance is finished and then idles the
 * main looper. The other tests cover paging, pull-to-refresh, and a failed load with the server
 * stopped.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.event.NewsEvent;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.refersh.RefreshLayout;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.view.LoadingDialog;
import com.bralania.xh.view.LoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NewsListActivityTest {

    /** The music service a test starts; destroyed after it, so it hears no later test's events. */
    private ServiceController<MusicService> music;

    private static final String FIRST = "今天起，城区新开通三条公交线路，连接地铁站与主要居民区，早晚高峰发车间隔缩短到八分钟。";
    /**
     * The same static list the engine fills, so clearing it in open resets it for every test.
     */
    private final List<String> spoken = SpeechSynthesizer.spokenTexts;
    private NewsListActivity activity;
    private LoadMoreRecyclerView list;

    private void open(int type) throws Exception {
        assertTrue(Backend.server.getPort() > 0);
        // the voice assistant runs, as on the screen the news were asked for from
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        if (CommonUtil.baiduUtil == null) {
            Robolectric.buildActivity(RouteSettingActivity.class).setup().get().initPermission();
        }
        spoken.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
        // Type 0 sends no extra, so the screen follows its default path.
        activity = Robolectric.buildActivity(NewsListActivity.class, type == 0 ? intent : intent.putExtra("type", type)).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
    }

    private TextView text(int row, int id) {
        // Null holder for a row not laid out, so callers scroll it into view first.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** What the engine does when it has read an utterance to the end. */
    private static void speechEnds() {
        // The listener is private to the engine, so it is read by reflection.
        SpeechSynthesizerListener listener = ReflectionHelpers.getField(SpeechSynthesizer.getInstance(), "listener");
        listener.onSpeechFinish("0");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsTheListAloudInOrderAndClosesOnTheVoiceCommand() throws Exception {
        music = Robolectric.buildService(MusicService.class).create();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("song"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService.mediaPlayer.setDataSource("song");
        MusicService.mediaPlayer.prepare();
        MusicService.mediaPlayer.start();

        open(2);
        // Music playing before the screen opens is stopped once the news screen opens.
        assertFalse(MusicService.mediaPlayer.isPlaying());
        assertEquals("听新闻", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("城区新增三条公交线路", text(0, R.id.tv_title).getText().toString());
        assertEquals("2024-05-20 08:00", text(0, R.id.tv_time).getText().toString());
        assertEquals(FIRST, text(0, R.id.tv_content).getText().toString());
        int blue = activity.getResources().getColor(R.color.blue);
        // The title of the item being read is coloured blue; after speechEnds the highlight moves
        // to row 1 and row 0 loses it.
        assertEquals(blue, text(0, R.id.tv_title).getCurrentTextColor());
        assertEquals(1, spoken.size());
        assertEquals(FIRST, spoken.get(0));

        speechEnds();
        assertEquals("端午假期期间，七座及以下小型客车通行收费公路免收通行费，请提前规划出行路线。", spoken.get(1));
        assertEquals(blue, text(1, R.id.tv_title).getCurrentTextColor());
        assertNotEquals(blue, text(0, R.id.tv_title).getCurrentTextColor());
        // on to the last of the 15 loaded, then no further
        for (int i = 0; i < 14; i++) {
            speechEnds();
        }
        assertEquals(15, spoken.size());
        assertEquals("夏季车内温度上升很快，切勿将儿童和宠物单独留在车内。", spoken.get(14));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row reads that item again, as the 16th spoken text.
        assertEquals(FIRST, spoken.get(15));

        NewsEvent close = new NewsEvent();
        close.setType(3);
        EventBus.getDefault().post(close);
        // Posting a NewsEvent with type 3 finishes the screen at once, with no looper idle needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsMoreToTheLastPageAndRefreshStartsOver() throws Exception {
        open(0);
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the next page, 15 + 3 = 18 items; a second scroll after the
        // sleep and idle adds nothing, so 18 is the last page.
        Wait.until(() -> list.getAdapter().getItemCount() == 18);
        list.scrollBy(0, 100000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, list.getAdapter().getItemCount());

        ((RefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).pullDownCallback();
        // The refresh callback is called directly, and the list returns to the first page of 15
        // items.
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
        // After scrolling to the bottom, row 0 is not laid out, so the list is scrolled back until
        // its holder exists.
        list.scrollToPosition(0);
        Wait.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("城区新增三条公交线路", text(0, R.id.tv_title).getText().toString());
    }

    @Test
    public void aFailedLoadEndsTheLoading() throws Exception {
        // With the server stopped the load fails; finally restarts it so later tests can reach it.
        Backend.server.stop();
        try {
            Robolectric.buildActivity(NewsListActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog);
            // The loading dialog shown during setup must go away even though the load failed.
            Wait.until(() -> !loading.isShowing());
        } finally {
            Backend.server.start();
        }
    }

    @After
    public void stopMusic() {
        // music is null when the test did not start the service.
        if (music != null) {
            music.destroy();
        }
    }
}
