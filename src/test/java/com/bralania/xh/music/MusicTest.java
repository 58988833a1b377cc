/*
 * Tests the music feature against the Backend server and the registered Tracks. A chart screen
 * loads six rows, and tapping a row starts playback in MusicService and opens MusicPlayerActivity,
 * whose buttons, seek ring and favourite act on that service. State is shared through statics:
 * MusicService.mediaPlayer and current, and CommonUtil's musicList, activityList and baiduUtil.
 * startService clears these and creates a fresh service before each test, and stop destroys every
 * screen and the service afterwards. playing identifies a track by comparing the player's data
 * source with the URL registered for its song id.
 */
package com.bralania.xh.music;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Backend;
import com.bralania.xh.R;
import com.bralania.xh.Tracks;
import com.bralania.xh.Wait;
import com.bralania.xh.adapter.MusicListAdapter;
import com.bralania.xh.bean.TrackData;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.Global_Variable;
import com.bralania.xh.view.CirqueProgressControlViewNew;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MusicTest {

    /**
     * Created before each test and recreated by the one test that destroys it, so tear-down always
     * has a live service to destroy.
     */
    private ServiceController<MusicService> service;
    /**
     * Every screen opened through open is kept here so that tear-down destroys it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        Tracks.register();
        // the older screens ask for the mic when they start: the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommonUtil.musicList.clear();
        CommonUtil.activityList.clear();
        // current is static and would otherwise carry the last test's play position into this one.
        MusicService.current = 0;
        // the app starts it at launch (home.WelcomeActivity)
        service = Robolectric.buildService(MusicService.class).create();
    }

    @After
    public void stop() throws Exception {
        // a reply still on its way is handled while this test's tracks are registered
        Thread.sleep(200);
        // Idling runs any reply handling that was posted before the screens and the service are
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        service.destroy();
        // baiduUtil is static, so it is nulled to keep this test's instance from reaching the next
        // test.
        CommonUtil.baiduUtil = null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass makes any intent, including one captured from startActivity, target the
        // requested class.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        screens.add(screen);
        return screen.setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int image(View parent, int id) {
        // getCreatedFromResId reports which resource the drawable came from, so tests can compare
        // it with mipmap ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean playing(int songId) {
        // Both conditions must hold: a paused player, or one playing another song id, makes this
        // false.
        return MusicService.mediaPlayer.isPlaying()
                && DataSource.toDataSource(Tracks.URLS.get(songId)).equals(shadowOf(MusicService.mediaPlayer).getDataSource());
    }

    /** Opens the hot chart as the home screen does and waits for its rows. */
    private MusicTopActivity hotChart() throws Exception {
        MusicTopActivity chart = open(MusicTopActivity.class, new Intent().putExtra("from", "hot")
                .putExtra("list", new ArrayList<TrackData>()));
        RecyclerView rows = chart.findViewById(R.id.recyclerView);
        // The chart counts as loaded once its adapter holds six rows.
        Wait.until(() -> rows.getAdapter().getItemCount() == 6);
        return chart;
    }

    private static View row(Activity list, int position) {
        // Idling lets the RecyclerView lay out; without it the view holder lookup can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the hot chart and opens the player the chart starts. */
    private MusicPlayerActivity player(int position) throws Exception {
        MusicTopActivity chart = hotChart();
        row(chart, position).performClick();
        // The player screen is started after the tap's reply arrives, so peek waits for it without
        // consuming the intent read below.
        Wait.until(() -> shadowOf(chart).peekNextStartedActivity() != null);
        return open(MusicPlayerActivity.class, shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void hotChartRowPlaysThatSongAndOpensThePlayerAtIt() throws Exception {
        MusicTopActivity chart = hotChart();
        assertEquals("热搜榜", text(chart.getWindow().getDecorView(), R.id.tv_title));
        // the title bar shows below the action bar, not under it
        int[] at = new int[2];
        chart.findViewById(R.id.rl_info).getLocationInWindow(at);
        // The title bar's top equals the action bar height, so it sits directly beneath the action
        // bar.
        assertEquals(chart.getActionBar().getHeight(), at[1]);
        View second = row(chart, 1);
        assertEquals("不为谁而作的歌", text(second, R.id.tv_music_name));
        assertEquals("林俊杰", text(second, R.id.tv_author_name));

        second.performClick();
        Wait.until(() -> shadowOf(chart).peekNextStartedActivity() != null);
        Intent next = shadowOf(chart).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        // position is the tapped row's index, 1 for the second row, whose track is song 102.
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(chart.isFinishing());
        assertTrue(playing(102));
    }

    @Test
    public void hotChartOpenedWithoutAListFetchesIt() throws Exception {
        MusicTopActivity chart = open(MusicTopActivity.class, new Intent().putExtra("from", "hot"));
        RecyclerView rows = chart.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() == 6);
    }

    @Test
    public void musicListRowsShowTheSongAndItsSinger() throws Exception {
        MusicTopActivity chart = hotChart();
        CommonUtil.musicList.addAll(CommonUtil.getHotMusic(chart));
        // A null convertView makes the adapter build a fresh row; tv_num is one-based, so position
        // 1 shows 2.
        View second = new MusicListAdapter().getView(1, null, new FrameLayout(chart));
        assertEquals("2", text(second, R.id.tv_num));
        assertEquals("不为谁而作的歌", text(second, R.id.tv_music_name));
        assertEquals("林俊杰", text(second, R.id.tv_author_name));
    }

    @Test
    public void playerShowsTheSongAndItsButtonsActOnTheService() throws Exception {
        MusicPlayerActivity player = player(1);
        View screen = player.getWindow().getDecorView();
        assertEquals("不为谁而作的歌", text(screen, R.id.music_title_tv));
        assertEquals("林俊杰", text(screen, R.id.music_artist_tv));
        // 03:00 is the registered track length formatted by timeParse; the seek-ring test below
        // works with the same 180000 ms.
        assertEquals("03:00", text(screen, R.id.music_total_tv));

        player.findViewById(R.id.music_pause_imgv).performClick();
        // A paused player shows bnt_pause and a playing one shows bnt_start, so each tap must
        // change both the player and the icon.
        Wait.until(() -> !MusicService.mediaPlayer.isPlaying() && image(screen, R.id.music_pause_imgv) == R.mipmap.bnt_pause);
        player.findViewById(R.id.music_pause_imgv).performClick();
        Wait.until(() -> playing(102) && image(screen, R.id.music_pause_imgv) == R.mipmap.bnt_start);

        player.findViewById(R.id.music_next_imgv).performClick();
        Wait.until(() -> playing(103) && text(screen, R.id.music_title_tv).equals("晴天"));
        assertEquals("周杰伦", text(screen, R.id.music_artist_tv));
        player.findViewById(R.id.music_prev_imgv).performClick();
        Wait.until(() -> playing(102) && text(screen, R.id.music_title_tv).equals("不为谁而作的歌"));

        // Each tap moves the mode on cyclically from 顺序播放 (0) to 单曲循环 (1), then 随机播放 (2), then
        // back. The toast names the new mode, and the inner array maps getPlayMode back to those
        // names.
        for (String mode : new String[]{"单曲循环", "随机播放", "顺序播放"}) {
            player.findViewById(R.id.music_play_btn_loop_img).performClick();
            assertEquals(mode, ShadowToast.getTextOfLatestToast());
            assertEquals(mode, new String[]{"顺序播放", "单曲循环", "随机播放"}[CommonUtil.getPlayMode(player)]);
        }

        player.findViewById(R.id.iv_music_player_list).performClick();
        Intent list = shadowOf(player).getNextStartedActivity();
        assertEquals(MusicTopActivity.class.getName(), list.getComponent().getClassName());
        // from=self asks the list screen for the saved own list rather than a chart.
        assertEquals("self", list.getStringExtra("from"));
    }

    @Test
    public void pauseActsOnThePlayerOpenedAgainFromItsList() throws Exception {
        MusicPlayerActivity first = player(1);
        // The last controller added belongs to the first player and is kept so it can be destroyed
        // below.
        ActivityController<?> firstScreen = screens.get(screens.size() - 1);
        first.findViewById(R.id.iv_music_player_list).performClick();
        MusicTopActivity list = open(MusicTopActivity.class, shadowOf(first).getNextStartedActivity());
        row(list, 2).performClick();
        Wait.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        MusicPlayerActivity again = open(MusicPlayerActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(playing(103));
        // the finished player is destroyed once the new one shows
        screens.remove(firstScreen);
        firstScreen.destroy();

        again.findViewById(R.id.music_pause_imgv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause must reach the service through the new player, since the first one is already
        // destroyed.
        assertFalse(MusicService.mediaPlayer.isPlaying());
    }

    @Test
    public void playAfterStopPlaysTheSongAgain() throws Exception {
        row(hotChart(), 1).performClick();
        Wait.until(() -> playing(102));
        // started from the stopped state, the player errs as a device's does
        shadowOf(MusicService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The test relies only on 293 leaving the player not playing and on 291 playing song 102
        // again.
        control(293);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        control(291);
        Wait.until(() -> playing(102));
    }

    private static void control(int code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jph.musicbox.MUSICSERVICE_ACTION").putExtra("control", code));
        // Idling delivers the broadcast and runs the service's handling before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void destroyedServiceReleasesItsPlayer() throws Exception {
        row(hotChart(), 0).performClick();
        Wait.until(() -> playing(101));
        MediaPlayer played = MusicService.mediaPlayer;
        service.destroy();
        // a new one for the tear-down to destroy
        service = Robolectric.buildService(MusicService.class).create();
        // END is the shadow state after release, showing that destroy released the player it held.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
    }

    @Test
    public void newChartGivenListAndTheOwnList() throws Exception {
        MusicTopActivity fresh = open(MusicTopActivity.class, new Intent().putExtra("from", "new")
                .putExtra("list", new ArrayList<TrackData>()));
        RecyclerView rows = fresh.findViewById(R.id.recyclerView);
        Wait.until(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals("新歌榜", text(fresh.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("光年之外", text(row(fresh, 0), R.id.tv_music_name));

        // a list given (the home screen's cached chart) is shown as it is
        ArrayList<TrackData> given = new ArrayList<>(CommonUtil.getHotMusic(fresh).subList(0, 2));
        MusicTopActivity cached = open(MusicTopActivity.class, new Intent().putExtra("from", "hot").putExtra("list", given));
        assertEquals(2, ((RecyclerView) cached.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(cached, 1).performClick();
        // Row 1 of the given two-item list is song 105, so playback follows the given list rather
        // than the full chart.
        Wait.until(() -> playing(105));

        // the tap saved the list and the service its position: the own list shows them
        MusicService.current = 0;
        MusicTopActivity own = open(MusicTopActivity.class, new Intent().putExtra("from", "self"));
        assertEquals(2, ((RecyclerView) own.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("十年", text(row(own, 1), R.id.tv_music_name));
        assertEquals(1, MusicService.current);
    }

    @Test
    public void nextAndPreviousFollowThePlayModeAndWrapAtTheListEnds() throws Exception {
        // Position 5 is the last of six rows, so next wraps to song 101 and previous from 101
        // wraps back to 106.
        MusicPlayerActivity player = player(5);
        View next = player.findViewById(R.id.music_next_imgv);
        View previous = player.findViewById(R.id.music_prev_imgv);
        next.performClick();
        Wait.until(() -> playing(101));
        previous.performClick();
        Wait.until(() -> playing(106));
        previous.performClick();
        Wait.until(() -> playing(105));

        // one song: next plays it again from the start, and so does its end
        CommonUtil.setPlayMode(player, 1);
        // Thirty seconds of play moves the position well past the start, so a position under 30000
        // after next proves a restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        next.performClick();
        Wait.until(() -> playing(105) && MusicService.mediaPlayer.getCurrentPosition() < 30000);
        // Idling a whole track length runs song 105 to its end, and in single-song mode the
        // completion plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Tracks.DURATION));
        Wait.until(() -> playing(105) && MusicService.mediaPlayer.getCurrentPosition() < 30000);

        // in order: the end of a song moves on to the next one
        CommonUtil.setPlayMode(player, 0);
        // In order mode, reaching the end of song 105 moves on to 106.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Tracks.DURATION));
        Wait.until(() -> playing(106));

        // shuffle: any song of the list, from its start
        CommonUtil.setPlayMode(player, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        next.performClick();
        Wait.until(() -> MusicService.mediaPlayer.isPlaying() && MusicService.mediaPlayer.getCurrentPosition() < 30000);
        // Shuffle may pick any index of the six rows, so only the range is checked.
        assertTrue(MusicService.current >= 0 && MusicService.current < 6);
    }

    @Test
    public void timeParseGivesMinutesAndSeconds() {
        // Zero and negative input both give 00:00. 75999 ms truncates to 75 s, which is 01:15.
        // Minutes are not capped at 59, so 3725000 ms is 62:05.
        assertEquals("00:00", CommonUtil.timeParse(0));
        assertEquals("00:00", CommonUtil.timeParse(-1));
        assertEquals("01:15", CommonUtil.timeParse(75999));
        assertEquals("62:05", CommonUtil.timeParse(3725000));
    }

    @Test
    public void favouriteNeedsLoginThenTogglesOnTheServerAndSurvivesReopening() throws Exception {
        MusicPlayerActivity player = player(0);
        player.findViewById(R.id.iv_sc).performClick();
        // Without a session id, the favourite tap opens the login screen instead of calling the
        // server.
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, 0).edit()
                .putString(Global_Variable.SESSIONID, login("13700000007")).commit();
        // Each pass reopens the player at position 0 and expects the state the last pass left: not
        // liked, liked, then not liked. The toggle therefore survives on the server, not in the
        // screen.
        for (boolean liked : new boolean[]{false, true, false}) {
            MusicPlayerActivity reopened = open(MusicPlayerActivity.class, new Intent().putExtra("position", 0));
            View screen = reopened.getWindow().getDecorView();
            // Opening shows a loading dialog while the reply is awaited, so the icon is read only
            // after that dialog closes.
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(liked ? R.mipmap.sc_select : R.mipmap.sc_normal, image(screen, R.id.iv_sc));
            reopened.findViewById(R.id.iv_sc).performClick();
            Wait.until(() -> image(screen, R.id.iv_sc) == (liked ? R.mipmap.sc_normal : R.mipmap.sc_select));
        }
    }

    @Test
    public void favouriteRequestThatFailsEndsTheLoadingAndSaysSo() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variable.SHAREDPREFERENCES_NAME, 0).edit()
                .putString(Global_Variable.SESSIONID, login("13700000008")).commit();
        MusicPlayerActivity player = player(0);
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Backend.server.stop();
        try {
            player.findViewById(R.id.iv_sc).performClick();
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The failed request must end in exactly one toast.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            Backend.server.start();
        }
    }

    /**
     * Logs in through the same endpoints the app uses: it requests a code, reads it back from the
     * server, posts it with the mobile, and returns datas.token from the JSON reply.
     */
    private static String login(String mobile) throws Exception {
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(ClientUtil.sendSmsUrl)
                .post(new FormBody.Builder().add("mobile", mobile).build()).build()).execute().close();
        String reply = client.newCall(new Request.Builder().url(ClientUtil.loginNewUrl).post(new FormBody.Builder()
                .add("mobile", mobile).add("code", Backend.server.lastCode(mobile)).build()).build()).execute().body().string();
        return new JSONObject(reply).getJSONObject("datas").getString("token");
    }

    @Test
    public void seekBarTurnsTheTouchAngleIntoProgressAndSeeksThePlayer() throws Exception {
        MusicPlayerActivity player = player(0);
        CirqueProgressControlViewNew bar = player.findViewById(R.id.music_seekbar);
        assertEquals(Tracks.DURATION, bar.getMax());
        // c is the centre of the square bar and r is the ring radius, 10 dp in from the edge.
        float c = bar.getWidth() / 2f;
        float r = c - 10 * player.getResources().getDisplayMetrics().density;
        // the middle is no part of the ring
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, c, c));
        // Right, bottom and left of the ring are a quarter, a half and three quarters of a turn
        // clockwise from the top. With 45000 ms per quarter they seek to 45000, 90000 and 135000.
        float[][] points = {{c + r, c}, {c, c + r}, {c - r, c}};
        for (int i = 0; i < points.length; i++) {
            assertTrue(touch(bar, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], points[i][1]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((i + 1) * 45000, MusicService.mediaPlayer.getCurrentPosition());
            assertEquals(CommonUtil.timeParse((i + 1) * 45000), text(player.getWindow().getDecorView(), R.id.music_current_tv));
        }
        // dragging on past the top stops at the end instead of jumping back to 0
        touch(bar, MotionEvent.ACTION_MOVE, c - 5, c - r);
        touch(bar, MotionEvent.ACTION_MOVE, c + 5, c - r);
        assertEquals(Tracks.DURATION, bar.getProgress());
        touch(bar, MotionEvent.ACTION_UP, c + 5, c - r);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // The event has zero down and event times; the result is whether the view consumed it,
        // which is false for a touch at the centre.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void voiceSearchPlaysTheFoundSongsFromTheFirst() throws Exception {
        MusicPlayerActivity player = player(3);
        Wait.until(() -> playing(104));
        // The permission is granted again just before initPermission, so the voice setup finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        player.initPermission();
        // Searching for the singer replaces the list with the two songs found and starts the first
        // one, song 103, at index 0.
        player.getMusicUrl("周杰伦");
        Wait.until(() -> playing(103));
        assertEquals(0, MusicService.current);
        assertEquals(2, CommonUtil.musicList.size());
        Wait.until(() -> text(player.getWindow().getDecorView(), R.id.music_title_tv).equals("晴天"));
    }
}
