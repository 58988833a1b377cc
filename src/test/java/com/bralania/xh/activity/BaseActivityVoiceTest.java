/*
 * Tests the voice assistant as OpenAppActivity hosts it. Each test resets the shared speech
 * helper, opens the screen with the permissions it names, and passes recognised text in through
 * EventManagerFactory.hear. It then waits with Wait.until for a visible effect: the "control"
 * extra of the last broadcast, the music stream volume, a text in SpeechSynthesizer.spokenTexts, a
 * permission request code or a started intent. Permission requests are answered by calling
 * onRequestPermissionsResult by hand. Tests that need MusicService create it in the music field,
 * and stopMusic destroys it afterwards.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Voice;
import com.bralania.xh.Wait;
import com.bralania.xh.map.MapNavigationActivity;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.utils.AppSharePreferenceMgr;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.view.SpeakDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice assistant of the older screens, on OpenAppActivity. */
@RunWith(AppTestRunner.class)
public class BaseActivityVoiceTest {

    /** The music service a test starts; destroyed after it, so it hears no later test's events. */
    private ServiceController<MusicService> music;

    /**
     * The reply each test expects to be spoken for an utterance that no command handles.
     */
    private static final String UNKNOWN = "小海暂时无法识别您的意图";
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Volume is set and read back through this manager, so the assertions see whatever stream
     * volume the app sets.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        // Without this, a helper created by an earlier test's screen would still be listening and
        // would answer this test's speech.
        Voice.reset();
    }

    private OpenAppActivity open(String... granted) {
        return Voice.open(OpenAppActivity.class, null, granted).get();
    }

    /**
     * Looks only at the last broadcast and returns 0 when nothing was broadcast or that broadcast
     * has no "control" extra, so 0 means no control command yet.
     */
    private int lastControl() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? 0 : sent.get(sent.size() - 1).getIntExtra("control", 0);
    }

    /**
     * Returns 0 when the activity has not requested any permission.
     */
    private static int requested(android.app.Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == null ? 0 : request.requestCode;
    }

    @Test
    public void tapTheMicAndSayPause() throws Exception {
        OpenAppActivity activity = open(AUDIO);
        Voice.mic(activity).performClick();
        SpeakDialog dialog = (SpeakDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请试试说“小海小海”", dialog.tv_data.getText().toString());
        EventManagerFactory.hear("暂停");
        // The recognised text ends the session: once control 292 is broadcast, the dialog shows
        // what was heard and is no longer showing.
        Wait.until(() -> lastControl() == 292);
        assertEquals("暂停", dialog.tv_data.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHelperStartsOnceRecordingIsAllowed() {
        // With nothing granted, opening the screen asks for RECORD_AUDIO under request code 250.
        OpenAppActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(250, request.requestCode);
        assertEquals(AUDIO, request.requestedPermissions[0]);
        String[] asked = {AUDIO};
        // After a denial, neither a mic tap nor the wake word creates the helper or shows a
        // dialog.
        activity.onRequestPermissionsResult(250, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Voice.mic(activity).performClick();
        EventManagerFactory.hear("小海小海");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CommonUtil.baiduUtil);
        assertNull(ShadowDialog.getLatestDialog());
        // The shadow app is granted the permission before the grant result arrives, so the
        // activity's own check passes when the result is handled.
        shadowOf(app).grantPermissions(AUDIO);
        activity.onRequestPermissionsResult(250, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Voice.mic(activity).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWakeWordListensOnceThePromptIsSpoken() throws Exception {
        // Built here and held in the field so stopMusic can destroy it after the test.
        music = Robolectric.buildService(MusicService.class).create();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        OpenAppActivity activity = open(AUDIO);
        // The wake word works without a tap: it opens the dialog and speaks "在的" first.
        EventManagerFactory.hear("小海小海");
        shadowOf(Looper.getMainLooper()).idle();
        SpeakDialog dialog = (SpeakDialog) ShadowDialog.getLatestDialog();
        assertEquals("请试试说“小海小海”", dialog.tv_data.getText().toString());
        assertEquals("在的", SpeechSynthesizer.spokenTexts.get(0));
        EventManagerFactory.hear("声音大一点");
        shadowOf(Looper.getMainLooper()).idle();
        // Heard before the prompt has finished, the volume command has no effect and the volume
        // stays at 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the engine reports the prompt spoken (behind its licence check)
        CommonUtil.baiduUtil.speechSynthesizerListener.onSpeechFinish("0");
        EventManagerFactory.hear("声音大一点");
        // After onSpeechFinish the same command is acted on and raises the volume by one step,
        // from 5 to 6.
        Wait.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
    }

    @Test
    public void musicIsSearchedFirstThenControlled() throws Exception {
        OpenAppActivity activity = open(AUDIO);
        // A control word said before any song search fills musicList with two songs and broadcasts
        // no control (lastControl stays 0).
        Voice.say(activity, "下一首");
        Wait.until(() -> CommonUtil.musicList.size() == 2);
        assertEquals("林俊杰", CommonUtil.musicList.get(0).getAr().get(0).getName());
        assertEquals(0, lastControl());
        Voice.say(activity, "播放周杰伦的歌");
        // Searching by singer replaces the list and saves it, along with the singer name, to
        // shared preferences.
        Wait.until(() -> ((String) AppSharePreferenceMgr.get(app, "musiclist", "")).contains("稻香"));
        assertEquals("晴天", CommonUtil.musicList.get(0).getName());
        assertEquals("周杰伦", AppSharePreferenceMgr.get(app, "music_name", ""));
        assertTrue(Voice.spoke("即将为您播放歌曲"));
        // The two arrays are read as pairs, said[i] with control[i]: 下一首 gives 295, 上一首 gives 294
        // and 播放 gives 291.
        String[] said = {"下一首", "上一首", "播放"};
        int[] control = {295, 294, 291};
        for (int i = 0; i < said.length; i++) {
            Voice.say(activity, said[i]);
            // The value is copied into an effectively final local because the lambda cannot
            // capture the loop variable.
            int expected = control[i];
            Wait.until(() -> lastControl() == expected);
        }
        Voice.say(activity, "播放刘德华的歌");
        Wait.until(() -> Voice.spoke("非常抱歉 没有搜到歌曲结果"));
        // A search with no results speaks an apology and leaves the previous two songs in
        // musicList.
        assertEquals(2, CommonUtil.musicList.size());
    }

    @Test
    public void volumeWeatherAndIntentsNotUnderstood() throws Exception {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        OpenAppActivity activity = open(AUDIO);
        Voice.say(activity, "声音大一点");
        // Starting at 5, each volume command moves the volume by one step: up to 6, then back down
        // to 5.
        Wait.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
        Voice.say(activity, "把音量调小");
        Wait.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);
        Voice.say(activity, "今天天气");
        // The weather answer is the only text spoken, and it contains both 今天 and 最高气温.
        Wait.until(() -> SpeechSynthesizer.spokenTexts.size() == 1);
        assertTrue(SpeechSynthesizer.spokenTexts.get(0).contains("今天"));
        assertTrue(SpeechSynthesizer.spokenTexts.get(0).contains("最高气温"));
        // a command word with no intent at the server, and closing guidance off the guide
        for (String said : new String[]{"音量", "退出导航"}) {
            // Clearing first means spoke matches only this round's reply.
            SpeechSynthesizer.spokenTexts.clear();
            Voice.say(activity, said);
            Wait.until(() -> Voice.spoke(UNKNOWN));
        }
    }

    /** One contact, 张三, with one mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(uri.getPath().startsWith("/contacts") ? new Object[]{"7", "张三"} : new Object[]{"138 0000 0001"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing here: insert returns null, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void callsANumberOrAContactWithPermissionAndSim() throws Exception {
        // Registered under the contacts authority, so the app's contact lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        OpenAppActivity activity = open(AUDIO);
        Voice.say(activity, "打电话给13800000000");
        // Calling a number first asks for CALL_PHONE under request code 1004, and the call starts
        // only once the granted result is delivered.
        Wait.until(() -> requested(activity) == 1004);
        activity.onRequestPermissionsResult(1004, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once CALL_PHONE is granted, a contact call starts at once, and the stored "138 0000
        // 0001" is dialled without its spaces.
        assertEquals("tel:13800000001", Voice.opens(activity, "打电话给张三").getDataString());
        Voice.say(activity, "打电话给李四");
        Wait.until(() -> Voice.spoke("通讯录中没有找到李四"));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, the call is refused aloud and no intent is started; the queue is cleared
        // first so earlier calls are not counted.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(activity).clearNextStartedActivities();
        Voice.say(activity, "打电话给13800000000");
        Wait.until(() -> Voice.spoke("没有手机卡"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPlaceOpensTheMapAfterTheLocationPermission() throws Exception {
        OpenAppActivity activity = open(AUDIO);
        Voice.say(activity, "导航到天安门");
        // A place name asks for both location permissions under request code 251; the results {0,
        // 0} are PERMISSION_GRANTED.
        Wait.until(() -> requested(activity) == 251);
        activity.onRequestPermissionsResult(251, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("天安门", map.getStringExtra("area_text"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // For a from-to phrase, the destination is the place sent in area_text.
        assertEquals("故宫", Voice.opens(activity, "从北京站去故宫").getStringExtra("area_text"));
    }

    @Test
    public void plainTextOpensOrStopsTheNews() throws Exception {
        music = Robolectric.buildService(MusicService.class).create();
        OpenAppActivity activity = open(AUDIO);
        Voice.say(activity, "停止");
        Voice.say(activity, "今天吃什么");
        Wait.until(() -> Voice.spoke(UNKNOWN));
        // Two utterances were heard but only one reply was spoken, the UNKNOWN reply to the
        // second.
        assertEquals(1, SpeechSynthesizer.spokenTexts.size());
        Intent intent = Voice.opens(activity, "播放新闻");
        assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
        // The news screen is opened with a "type" extra of 2.
        assertEquals(2, intent.getIntExtra("type", 0));
        ActivityController<NewsListActivity> news = Voice.open(NewsListActivity.class, intent);
        Voice.say(news.get(), "停止播放新闻");
        Wait.until(() -> news.get().isFinishing());
        // Tearing the screen down here keeps it from going on to receive later tests' events.
        news.pause().stop().destroy();
    }

    @After
    public void stopMusic() {
        if (music != null) {
            music.destroy();
        }
    }
}
