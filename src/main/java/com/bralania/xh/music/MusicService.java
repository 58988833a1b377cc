/*
 * Plays tracks from CommonUtil.musicList in the background through one shared MediaPlayer,
 * fetching each track's stream URL from the server before playing it. Control arrives as
 * broadcasts whose "control" extra is a state code. A voice-search event also starts playback.
 * getMusicMid requests the URL, and the HTTP callback hands the parsed reply to the handler as
 * message 0. The handler stores the URL and calls prepareAndPlay, which prepares and may start the
 * track, broadcasts the new state and starts a one-second timer that posts message 1 to move the
 * player screen's seek bar. A finished track, previous and next all go through setPlayMode, which
 * picks the next position from the saved play mode. Position and flags are static, so the
 * receiver, completion listener and activities all see the same values.
 */
package com.bralania.xh.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.google.gson.Gson;
import com.bralania.xh.bean.MusicPlayBean;
import com.bralania.xh.event.MusicDetailEvent;
import com.bralania.xh.event.MusicShowEvent;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.tts.SpeakUtil;
import com.bralania.xh.utils.AppSharePreferenceMgr;
import com.bralania.xh.utils.CommonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onCreate overwrites the static receiver and mediaPlayer, so whichever instance was created last
 * owns them.
 */
public class MusicService extends Service {

    /**
     * Index into CommonUtil.musicList of the track being fetched or played; it moves before the
     * URL arrives and is set back to index if the fetch fails.
     */
    public static int current = 0;//当前位置
    /**
     * Last control code acted on, using the receiver's codes (291 play, 292 pause, 293 stop, 294
     * previous, 295 next); it goes out with every state broadcast.
     */
    int state = 290;//播放状态
    /**
     * isPlay asks prepareAndPlay to start the prepared track, which then clears it. isFromHome
     * stops the completion listener from advancing. isXq makes the next successful fetch post a
     * MusicDetailEvent of type 1.
     */
    public static boolean isPlay = false, isFromHome = false,isXq = false;
    public static MusicSercieReceiver receiver;
    public static MediaPlayer mediaPlayer;//播放器
    AssetManager assetManager;
    Timer mTimer;
    TimerTask mTimerTask;
    /**
     * While true, the timer task posts no progress updates.
     */
    static boolean isChanging = false;
    boolean isTimerRunning = false;
    /**
     * Stream URL of the last track fetched successfully; while it is empty, a play command fetches
     * instead of resuming.
     */
    private String mid_song = "";
    /**
     * Position of the last track whose URL arrived; failures restore current to it, so the
     * position stays on a track that could be played.
     */
    private int index = 0;
    /**
     * Direction for sequential mode: previous sets it false, and setPlayMode sets it back to true
     * after a sequential step.
     */
    public boolean isNext = true;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients drive the service only through broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*新建并实例化广播接收器*/
        receiver = new MusicSercieReceiver();
        /*新建一个IntentFilter*/
        IntentFilter filter = new IntentFilter();
        /*添加需要接收的Action*/
        filter.addAction("com.jph.musicbox.MUSICSERVICE_ACTION");
        // MUSICSERVICE_ACTION carries control codes; MUSICBOX_ACTION is the service's own state
        // broadcast, which the receiver passes on as an EventBus event.
        filter.addAction("com.jph.musicbox.MUSICBOX_ACTION");
        /*注册BroadcastReceiver*/
        registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
        mediaPlayer = new MediaPlayer();
        assetManager = getAssets();
        // With a non-empty list, the track at current is fetched at once; it is prepared and
        // starts only if isPlay is already set.
        if (CommonUtil.musicList.size() != 0){
            getMusicMid(CommonUtil.musicList.get(current).getId());
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A track that ends on its own forces isPlay so that setPlayMode moves on; the
                // flag is cleared afterwards either way.
                if (isFromHome == false){
                    Log.e("pjwsssss","mp1");
                    isPlay = true;
                    setPlayMode();
                }
                isFromHome = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The timer is cancelled first because its task reads the player.
        mediaPlayer.release();
    }

    /** A voice search filled the list (BaseActivity.getMusicUrl): it plays from its first track. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicShowEvent event) {
        if ("play".equals(event.getType())) {
            current = 0;
            isPlay = true;
            // Starting from track 0 with state 291 makes the reply prepare and start that track.
            state = 291;
            getMusicMid(CommonUtil.musicList.get(current).getId());
        }
    }

    /*发送播放状态广播，通知Activity更新状态，然后准备并播放歌曲*/
    protected void prepareAndPlay(int index) {
        // Any running progress timer from the earlier track is cancelled before a new one is
        // scheduled below.
        if (isTimerRunning){
            mTimer.cancel();
            isTimerRunning = false;
        }
        // The requested position is saved under the key "current", while the end of this method
        // saves current under "index".
        AppSharePreferenceMgr.put(MusicService.this,"current",index);
        Intent sendIntent = new Intent();
        sendIntent.putExtra("current", index);
        sendIntent.putExtra("state", state);
        sendIntent.setAction("com.jph.musicbox.MUSICBOX_ACTION");
        // The state is broadcast before preparing, so listeners hear of the new position even if
        // preparation fails.
        sendBroadcast(sendIntent);

        try {
            // reset returns the player to its idle state, which MediaPlayer requires before
            // setDataSource can be called on a player that has already been used.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mid_song);
            // prepare is synchronous and blocks this thread until the stream can be played.
            mediaPlayer.prepare();
            // A track fetched without a play request is only prepared, so a later play command can
            // resume it with start.
            if (isPlay) {
                mediaPlayer.start();
                isPlay = false;
            }
            try {
                // The player screen's views are static and may be null when that screen is not
                // shown; these checks skip the update then.
                if (MusicPlayerActivity.seekBar != null){
                    MusicPlayerActivity.seekBar.setMax(mediaPlayer.getDuration());
                }
                if (MusicPlayerActivity.totalTv != null){
                    MusicPlayerActivity.totalTv.setText(CommonUtil.timeParse(mediaPlayer.getDuration()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            // On an IOException the player stays unprepared, but the progress timer below is still
            // scheduled.
            e.printStackTrace();
        }
        // The timer fires at once and then every 1000 ms; each tick during playback posts message
        // 1, delayed by a further second.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                isTimerRunning = true;
                if (isChanging) {
                    return;
                } else {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
        AppSharePreferenceMgr.put(MusicService.this,"index",current);
    }

    /**
     * Message 0 carries a fetched MusicPlayBean from the HTTP callback; message 1 is a progress
     * tick from the timer thread. Both are handled on the thread that created the service.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (MusicPlayerActivity.seekBar != null){
                            // The position is in milliseconds, the same unit as the seek bar's
                            // maximum set from getDuration.
                            int position = mediaPlayer.getCurrentPosition();
                            MusicPlayerActivity.seekBar.setProgress(position);
                            if (MusicPlayerActivity.currrentTv != null){
                                MusicPlayerActivity.currrentTv.setText(formatTime(position));
                                //更新时间
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    MusicPlayBean bean = (MusicPlayBean) msg.obj;
                    // A reply counts only with code 200 and at least one data entry; the first
                    // entry's URL is used.
                    if (bean.getCode() == 200){
                        if (bean.getData().size() >= 1){
                            mid_song = bean.getData().get(0).getUrl();
                            prepareAndPlay(current);
                            // The position recorded as last good changes only after the new track
                            // has gone through prepareAndPlay.
                            index = current;
                            if (isXq){
                                MusicDetailEvent event = new MusicDetailEvent();
                                event.setType(1);
                                EventBus.getDefault().post(event);
                                isXq = false;
                            }
                        }else {
                            // An empty result rolls current back and speaks a failure message
                            // instead of changing track.
                            current = index;
                            new SpeakUtil(MusicService.this,speechSynthesizerListener).speakMsg("获取歌曲播放地址失败");
                        }

                    }else {
                        current = index;
                        new SpeakUtil(MusicService.this,speechSynthesizerListener).speakMsg("获取歌曲播放地址失败");
                    }
                    break;
            }
        }
    };

    /**
     * Formats milliseconds as minutes and seconds in GMT, so no zone offset is added; 75000 gives
     * "01:15". Minutes wrap at an hour, so 3,900,000 ms gives "05:00".
     */
    private String formatTime(int time) {

        Date date = new Date(time);

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(date);

    }

    private void updateSeekBar() {
        new Thread() {
            @Override
            public void run() {
                while (mediaPlayer.isPlaying()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /*
             * 确定播出顺序
             * 播出顺序：0为顺序播放，1为单曲循环，2为随机播放
             * */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setPlayMode() {
        try {

            // Nothing advances unless a caller has set isPlay first.
            if (isPlay == false){
                return;
            }
            // 0 plays in order, 1 repeats the current track and 2 picks at random, as the comment
            // above states.
            int playMode = CommonUtil.getPlayMode(this);

            Log.e("pjwsssss",playMode+"");

            switch (playMode) {

                case 0:

                    // At the last item, next wraps to 0, and previous steps back one (or stays at
                    // 0 if there is one track). With 3 tracks, next from 2 gives 0.
                    if (current == CommonUtil.musicList.size() - 1) { //如果当前播放项为最后一项
                        if (isNext) {
                            current = 0;
                        } else {
                            if (CommonUtil.musicList.size() > 1) {
                                current--;
                            } else {
                                current = 0;
                            }
                        }
                        getMusicMid(CommonUtil.musicList.get(current).getId());
                    } else {

                        if (isNext){
                            current++;
                        }else {
                            // Previous from the first item wraps to the end: with 3 tracks, 0
                            // becomes 2.
                            if (current == 0){
                                current = CommonUtil.musicList.size() - 1;
                            }else {
                                current--;
                            }
                        }
                        Log.e("pjwsssss","mp3");
                        getMusicMid(CommonUtil.musicList.get(current).getId());
                    }
                    // The direction goes back to next, so a later natural completion moves
                    // forward.
                    isNext = true;
                    break;
                case 1:
                    Log.e("pjwsssss","mp4");
                    getMusicMid(CommonUtil.musicList.get(current).getId());
                    break;
                case 2:
                    // Gives a uniform index from 0 to size-1, which can be the track just played.
                    current = (int) (Math.random() * CommonUtil.musicList.size());
                    Log.e("pjwsssss","mp5");
                    getMusicMid(CommonUtil.musicList.get(current).getId());
                    break;
            }
            isFromHome = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*播放状态控制的广播接收器*/
    class MusicSercieReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service's own state news goes on to the player screen as a music_state event.
            if ("com.jph.musicbox.MUSICBOX_ACTION".equals(intent.getAction())) {
                MusicShowEvent event = new MusicShowEvent();
                event.setType("music_state");
                event.setCurrent(intent.getIntExtra("current", 0));
                event.setState(intent.getIntExtra("state", 0));
                EventBus.getDefault().post(event);
            }

            // Broadcasts without a control extra read -1 and reach default, so the relayed state
            // broadcasts trigger no action.
            switch (intent.getIntExtra("control", -1)) {

                case 291://播放
                    // After a previous or next command, play fetches the current track again
                    // rather than resuming.
                    if (isFromHome) {
                        isPlay = true;
                        state = 291;
                        getMusicMid(CommonUtil.musicList.get(current).getId());
                        isFromHome = false;
                    } else {
                        // A fresh URL is fetched when there is none yet or the player was
                        // stopped. Otherwise the already prepared song resumes.
                        if (TextUtils.isEmpty(mid_song) || state == 293) {
                            isPlay = true;
                            state = 291;
                            getMusicMid(CommonUtil.musicList.get(current).getId());
                        } else {
                            mediaPlayer.start();
                            state = 291;
                            //通知Activity更新播放的状态
                            Intent sendIntent = new Intent();
                            sendIntent.putExtra("current", current);
                            sendIntent.putExtra("state", state);
                            sendIntent.setAction("com.jph.musicbox.MUSICBOX_ACTION");
                            sendBroadcast(sendIntent);
                        }
                    }
                    break;
                case 292://暂停
                    // Pause applies after play, previous or next, or whenever the player reports
                    // that it is playing.
                    if ((state == 291
                            || state == 294
                            || state == 295 || mediaPlayer.isPlaying())) {

                        mediaPlayer.pause();
                        isPlay = false;
                        state = 292;
                        //通知Activity更新播放的状态
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra("current", current);
                        sendIntent.putExtra("state", state);
                        sendIntent.setAction("com.jph.musicbox.MUSICBOX_ACTION");
                        sendBroadcast(sendIntent);
                    }
                    break;
                case 293://停止
                    // Stop applies only after play or pause; state 293 then makes the next play
                    // fetch the URL again.
                    if (state == 291
                            || state == 292) {
                        mediaPlayer.stop();
                        state = 293;
                        //通知Activity更新播放的状态
                        Intent sendIntent = new Intent();
                        // The stop broadcast reports index, the last track fetched successfully,
                        // rather than current.
                        sendIntent.putExtra("current", index);
                        sendIntent.putExtra("state", state);
                        sendIntent.setAction("com.jph.musicbox.MUSICBOX_ACTION");
                        sendBroadcast(sendIntent);
                    }
                    break;
                case 294://上一首
                    isPlay = true;
                    // setPlayMode clears isFromHome before returning, and it resets isNext to true
                    // after a sequential step.
                    state = 294;
                    isNext = false;
                    isFromHome = true;
                    setPlayMode();
                    break;
                case 295://下一首
                    isPlay = true;
                    isFromHome = true;
                    state = 295;
                    isNext = true;
                    setPlayMode();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Requests the stream URL for a track id, sending the session ID from CommonUtil.
     */
    public void getMusicMid(int id){
        // The callback runs off the handler's thread, so the bean is passed on as message code 0.
        // A null parse result changes no state; a failed request is undone as a failed reply is.
        OkHttpManager.OkHttpGetData(ClientUtil.MUSICPLAYURL + id, CommonUtil.getSessionID(this), new OkHttpInterface() {
            @Override
            public void onSuccessData(String success) {
                // A reply that parses to null is dropped and changes no state.
                MusicPlayBean bean = new Gson().fromJson(success,MusicPlayBean.class);
                if (bean != null){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailData(String error) {
                // Failures are posted to the handler so the rollback and spoken message run on the
                // same thread as message handling.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        current = index;
                        new SpeakUtil(MusicService.this,speechSynthesizerListener).speakMsg("获取歌曲播放地址失败");
                    }
                });
            }
        });
    }

    /**
     * Every speech callback is empty; the spoken failure messages have no follow-up.
     */
    SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {

        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

        }

        @Override
        public void onSynthesizeFinish(String s) {

        }

        @Override
        public void onSpeechStart(String s) {

        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {

        }

        @Override
        public void onSpeechFinish(String s) {

        }

        @Override
        public void onError(String s, SpeechError speechError) {

        }
    };
}
