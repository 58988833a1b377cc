/*
 * Shows the now-playing screen for the song at an index in CommonUtil.musicList, reading duration
 * and position from MusicService.mediaPlayer and steering playback by broadcasting integer control
 * codes under a fixed action string. init binds views, looks up the favorite state when a session
 * id exists, fills title, artist, times and artwork, and wires the circular seek control. From
 * then on, EventBus events keep the title, play/pause icon and progress in step. Taps broadcast a
 * code, cycle and persist the play mode, open the list or login screen, or add or remove the song
 * as a favorite over HTTP. position, isStop and state are shared by the click and event handlers,
 * and the EventBus registration made in init is paired with the unregister in onDestroy.
 */
package com.bralania.xh.music;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bralania.xh.R;
import com.bralania.xh.activity.BaseActivity;
import com.bralania.xh.event.MusicShowEvent;
import com.bralania.xh.login.LoginOrRegisterActivity;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.round.RoundedImageView;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.view.CirqueProgressControlViewNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_sc, pauseImgv, nextImgv, prevImgv, downImg, styleImg, iv_music_list;
    private TextView titleTv, artistTv;
    /**
     * These static views, and seekBar below, are reassigned by bingID on every init, so they refer
     * to the views of the most recently created instance.
     */
    public static TextView currrentTv;
    public static TextView totalTv;
    public RoundedImageView discImagv;
    /**
     * True means the button shows bnt_start and a tap sends 292; false means bnt_pause and a tap
     * sends 291.
     */
    public boolean isStop = true;
    static CirqueProgressControlViewNew seekBar;
    /**
     * Counts taps on the mode button; its remainder modulo 3 picks playMode in onClick.
     */
    private int modeCount = 0;
    /**
     * 0 is sequential play, 1 single-song repeat and 2 shuffle, matching the icons and toasts set
     * in onClick; it is saved through CommonUtil.setPlayMode.
     */
    public int playMode = 0;
    /**
     * Set to 1 by the previous button and to 2 by the next button.
     */
    private int buttonWitch = 0;
    /**
     * Last state code taken from a music_state event; it starts at -1, so the first same-song
     * event with any other code refreshes artist and duration.
     */
    private int state = -1;
    /**
     * Index into CommonUtil.musicList of the song on screen, first taken from the intent and then
     * replaced by each music_state event's index.
     */
    private int position;
    private boolean isKz = false;
    /**
     * Whether the server lists the current song as a favorite; noSc sets it from datas.st,
     * confrimSc and cancelSc flip it only on code 200, and the heart button uses it to choose
     * between removing and adding.
     */
    private boolean isLike = false;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        CommonUtil.activityList.add(this);
        //注册事件通知
        EventBus.getDefault().register(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // Views must be bound first because every step below writes to them.
        bingID();
        // Defaults to 0; each lookup below calls musicList.get(position), so the list must hold at
        // least position + 1 songs.
        position = getIntent().getIntExtra("position", 0);
        // The favorite lookup runs only with a session id, since that id is sent with the request.
        if (!TextUtils.isEmpty(CommonUtil.getSessionID(this))) {
            //查询歌曲是否曾被收藏过
            noSc();
        }
        // Besides filling title and artist, this caches the singer name on the song object, which
        // confrimSc later sends as the songer field.
        prevAndnextplaying();
        // Max and progress use the player's millisecond units, so progress from the control can be
        // passed straight to seekTo.
        seekBar.setMax(MusicService.mediaPlayer.getDuration());
        if (MusicService.mediaPlayer != null) {
            // While playing, elapsed time and progress are left to music_current events; when
            // paused they are copied once from the player's current position.
            if (MusicService.mediaPlayer.isPlaying() == false) {
                currrentTv.setText(formatTime(MusicService.mediaPlayer.getCurrentPosition()));
                seekBar.setProgress(MusicService.mediaPlayer.getCurrentPosition());
            }
        }

        totalTv.setText(CommonUtil.timeParse(MusicService.mediaPlayer.getDuration()));
        Glide.with(this).load(CommonUtil.musicList.get(position).getAl().getPicUrl()).into(discImagv);
        playMode = CommonUtil.getPlayMode(this);
        // For example, a stored mode of 2 gives modeCount = 2; one tap makes modeCount = 3, and
        // 3 % 3 = 0 selects sequential play.
        modeCount = playMode;

        // Each change reported by the control is forwarded to utilHandler as message 1 carrying
        // the new progress; the end-of-drag callback does nothing.
        seekBar.setChangeListener(new CirqueProgressControlViewNew.OnProgressChangeListener() {

            @Override
            public void onProgressChange(int max, int progress) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = progress;
                utilHandler.sendMessage(msg);
                Log.e("progress", progress + "---" + max);
            }

            @Override
            public void onProgressChangeEnd(int max, int progress) {

            }
        });
    }

    /**
     * A Handler made without a Looper binds to the thread creating the activity, the main thread
     * here, so handleMessage may touch views.
     */
    private Handler utilHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Updates the elapsed-time text from the message value, seeks the player, then
                    // clears MusicService.isChanging.
                    int progress = (int) msg.obj;
                    currrentTv.setText(formatTime(progress));
                    // The seek reads seekBar.getProgress() when the message is handled, not the
                    // value carried in the message.
                    MusicService.mediaPlayer.seekTo(seekBar.getProgress());
                    MusicService.isChanging = false;
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (MusicService.mediaPlayer.isPlaying()) {
            isStop = true;
            pauseImgv.setImageResource(R.mipmap.bnt_start);
        } else {
            isStop = false;
            pauseImgv.setImageResource(R.mipmap.bnt_pause);
        }
    }

    /**
     * 切换歌曲
     */
    private void prevAndnextplaying() {
        // Title comes from the song name; the artist is built from getAr() by
        // CommonUtil.getSingerName and stored back with setSingername before being shown.
        titleTv.setText(CommonUtil.musicList.get(position).getName());
        CommonUtil.musicList.get(position).setSingername(CommonUtil.getSingerName(CommonUtil.musicList.get(position).getAr()));
        artistTv.setText(CommonUtil.musicList.get(position).getSingername());
        pauseImgv.setImageResource(R.mipmap.bnt_start);
    }

    /**
     * 按播放模式切换歌曲
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setBtnMode() {
        if (playMode == 0) {
            if (position == CommonUtil.musicList.size() - 1) {
                if (buttonWitch == 1) {
                    if (position == 0) {
                        position = 0;
                    } else {
                        position = position - 1;
                    }
                    MusicService.current = position;
                    sendBroadcastToService(294);
                } else if (buttonWitch == 2) {
                    position = 0;
                    MusicService.current = position;
                    sendBroadcastToService(295);
                }
            } else if (position == 0) {
                if (buttonWitch == 1) {
                    position = CommonUtil.musicList.size() - 1;
                    MusicService.current = position;
                    sendBroadcastToService(294);
                } else if (buttonWitch == 2) {
                    position = position + 1;
                    MusicService.current = position;
                    sendBroadcastToService(295);
                }
            } else if (buttonWitch == 1) {
                position = position - 1;
                MusicService.current = position;
                sendBroadcastToService(294);
            } else if (buttonWitch == 2) {
                position = position + 1;
                MusicService.current = position;
                sendBroadcastToService(295);
            }
        } else if (playMode == 1) {
            MusicService.current = position;
            sendBroadcastToService(295);
        } else if (playMode == 2) {
            position = (int) (Math.random() * CommonUtil.musicList.size());
            MusicService.current = position;
            sendBroadcastToService(295);
        }
    }

    /**
     * Formats a millisecond count as minutes and seconds, e.g. 125000 gives 02:05; only minutes
     * within the hour show, so 3725000 also prints 02:05.
     */
    private String formatTime(int time) {

        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // Forcing GMT keeps the local offset out of the result; in a UTC+05:30 zone, 0 ms would
        // otherwise print 30:00.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Binds the layout's views to fields and makes this activity the click listener of every
     * tappable image, all handled in onClick.
     */
    private void bingID() {

        iv_sc = (ImageView) findViewById(R.id.iv_sc);
        titleTv = (TextView) findViewById(R.id.music_title_tv);
        artistTv = (TextView) findViewById(R.id.music_artist_tv);
        currrentTv = (TextView) findViewById(R.id.music_current_tv);
        totalTv = (TextView) findViewById(R.id.music_total_tv);
        prevImgv = (ImageView) findViewById(R.id.music_prev_imgv);
        nextImgv = (ImageView) findViewById(R.id.music_next_imgv);
        discImagv = (RoundedImageView) findViewById(R.id.music_disc_imagv);
        pauseImgv = (ImageView) findViewById(R.id.music_pause_imgv);
        // The field is named downImg, but it binds iv_back, whose tap finishes the activity.
        downImg = (ImageView) findViewById(R.id.iv_back);
        seekBar = (CirqueProgressControlViewNew) findViewById(R.id.music_seekbar);
        styleImg = (ImageView) findViewById(R.id.music_play_btn_loop_img);
        iv_music_list = (ImageView) findViewById(R.id.iv_music_player_list);
        iv_music_list.setOnClickListener(this);
        pauseImgv.setOnClickListener(this);
        prevImgv.setOnClickListener(this);
        nextImgv.setOnClickListener(this);
        downImg.setOnClickListener(this);
        styleImg.setOnClickListener(this);
        iv_sc.setOnClickListener(this);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the playback buttons only broadcast codes and leave
        // track changes to the service.
        switch (v.getId()) {
            case R.id.music_prev_imgv:
                try {
                    // Shows bnt_start and sets isStop true before sending 294; title and artwork
                    // are not changed here but by onEventMainThread once an event reports a
                    // different index.
                    isStop = true;
                    buttonWitch = 1;
                    pauseImgv.setImageResource(R.mipmap.bnt_start);
                    sendBroadcastToService(294);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.music_pause_imgv:
                try {
                    // isStop false sends 291 and true sends 292; isStop and the icon are not
                    // changed here, so they stay until a music_state event or onResume updates
                    // them.
                    if (!isStop) {
                        //暂停
                        sendBroadcastToService(291);
                    } else {
                        //继续播放
                        sendBroadcastToService(292);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.music_next_imgv:
                try {
                    isStop = true;
                    // Same as the previous button, but records 2 and sends 295.
                    buttonWitch = 2;
                    pauseImgv.setImageResource(R.mipmap.bnt_start);
                    sendBroadcastToService(295);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.music_play_btn_loop_img:
                // From 0, taps give modeCount 1, 2, 3, selecting repeat-one, shuffle, then
                // sequential, and the cycle continues from there.
                modeCount++;

                // Remainders 1, 2 and 0 exclude each other, so exactly one of the three blocks
                // runs per tap.
                if (modeCount % 3 == 1) {
                    Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
                    playMode = 1;
                    styleImg.setImageResource(R.mipmap.ic_play_btn_one);
                }
                if (modeCount % 3 == 2) {
                    Toast.makeText(this, "随机播放", Toast.LENGTH_SHORT).show();
                    playMode = 2;
                    styleImg.setImageResource(R.mipmap.ic_play_btn_shuffle);
                }
                if (modeCount % 3 == 0) {
                    Toast.makeText(this, "顺序播放", Toast.LENGTH_SHORT).show();
                    playMode = 0;
                    styleImg.setImageResource(R.mipmap.ic_play_btn_loop);
                }
                // Persisted, so the next launch seeds modeCount and playMode from it.
                CommonUtil.setPlayMode(this, playMode);
                break;
            case R.id.iv_sc:
                //判断是否有登录
                if (TextUtils.isEmpty(CommonUtil.getSessionID(this))) {
                    startActivity(new Intent(this, LoginOrRegisterActivity.class));
                } else {
                    // isLike picks the request: removal when already a favorite, adding otherwise.
                    if (isLike) {
                        //取消收藏
                        cancelSc();
                    } else {
                        //收藏
                        confrimSc();
                    }
                }
                break;
            case R.id.iv_music_player_list:
                // Opens the song list screen, passing from=self.
                Intent intent = new Intent(this, MusicTopActivity.class);
                intent.putExtra("from", "self");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets this screen's mode counter and button state.
        modeCount = 0;
        isStop = false;
        //注销事件通知
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_music;
    }

    class MusicThread implements Runnable {

        @Override
        public void run() {
            while (!isStop && CommonUtil.musicList.get(position) != null) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 发送广播
     */
    @Override
    protected void sendBroadcastToService(int control) {
        // Sends an implicit broadcast holding the code under the key "control"; it overrides the
        // BaseActivity version.
        Intent intent = new Intent();
        intent.setAction("com.jph.musicbox.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        sendBroadcast(intent);
    }

    /**
     * 事件通知刷新主界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicShowEvent event) {
        // music_state events carry a song index and state code; music_current events carry a
        // playback position.
        if (event.getType().equals("music_state")) {
            // With an empty list the event is ignored, since every step below indexes the list
            // with current.
            if (CommonUtil.musicList.size() != 0) {
                int current = event.getCurrent();
                int state = event.getState();
                // A different index means the track changed: title, singer, duration, total time
                // and artwork are all refreshed for it.
                if (current != position) {
                    titleTv.setText(CommonUtil.musicList.get(current).getName());
                    CommonUtil.musicList.get(current).setSingername(CommonUtil.getSingerName(CommonUtil.musicList.get(current).getAr()));
                    // After a track change the button shows bnt_start with isStop true, the same
                    // as a prev or next tap.
                    isStop = true;
                    pauseImgv.setImageResource(R.mipmap.bnt_start);
                    artistTv.setText(CommonUtil.musicList.get(current).getSingername());
                    seekBar.setMax(MusicService.mediaPlayer.getDuration());
                    totalTv.setText(CommonUtil.timeParse(MusicService.mediaPlayer.getDuration()));
                    Glide.with(this).load(CommonUtil.musicList.get(current).getAl().getPicUrl()).into(discImagv);
                } else {
                    // For the same song, artist and duration are refreshed only when the state
                    // code differs from the last one seen.
                    if (this.state != state) {
                        artistTv.setText(CommonUtil.musicList.get(current).getSingername());
                        seekBar.setMax(MusicService.mediaPlayer.getDuration());
                        totalTv.setText(CommonUtil.timeParse(MusicService.mediaPlayer.getDuration()));
                    }
                    // Codes 291, 294 and 295 show bnt_start with isStop true; any other code shows
                    // bnt_pause with isStop false.
                    if (state != 291 && state != 294 && state != 295) {
                        isStop = false;
                        pauseImgv.setImageResource(R.mipmap.bnt_pause);
                    } else {
                        isStop = true;
                        pauseImgv.setImageResource(R.mipmap.bnt_start);
                    }
                }
                // Stored so the next event compares against this index and state, and so favorite
                // requests target the song now shown.
                position = current;
                this.state = state;
            }

        } else if (event.getType().equals("music_current")) {

            // The position is used unchanged for the control and for formatTime, so it is in the
            // same milliseconds as the player duration set as max.
            seekBar.setProgress(event.getCurrent());
            currrentTv.setText(formatTime(event.getCurrent()));
        }
    }

    //确认收藏
    private void confrimSc() {
        // Every path below, whether success, error code, parse failure or request failure, ends
        // with cancelLoading on the UI thread.
        showLoading();
        // Sends the id, name, cached singer name and cover URL of the song at position as form
        // fields.
        FormBody body = new FormBody.Builder()
                .add("songmid", CommonUtil.musicList.get(position).getId()+"")
                .add("song_name", CommonUtil.musicList.get(position).getName())
                .add("songer", CommonUtil.musicList.get(position).getSingername())
                .add("pic", CommonUtil.musicList.get(position).getAl().getPicUrl())
                .build();

        // POSTs with the session id; the reply is JSON whose code 200 means success.
        OkHttpManager.OkHttpPostData(ClientUtil.qdscMusicUrl, CommonUtil.getSessionID(this), body, new OkHttpInterface() {
            @Override
            public void onSuccessData(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    int code = object.getInt("code");
                    // isLike is set before the UI runnable is posted, so the runnable reads the
                    // new value and shows sc_select.
                    if (code == 200) {
                        isLike = true;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                cancelLoading();
                                if (isLike) {
                                    iv_sc.setImageResource(R.mipmap.sc_select);
                                } else {
                                    iv_sc.setImageResource(R.mipmap.sc_normal);
                                }
                            }
                        });
                    } else {
                        // On a non-200 code the message comes from datas.error; if that key is
                        // missing, the JSONException lands in the catch below, which only hides
                        // the loading view.
                        String error = object.getJSONObject("datas").getString("error");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                cancelLoading();
                                showToast(error);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Unparsable replies hide the loading view without any toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cancelLoading();
                        }
                    });
                }
            }

            @Override
            public void onFailData(String string) {
                // Transport failures show the callback's message string as a toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelLoading();
                        showToast(string);
                    }
                });
            }
        });
    }

    //取消收藏
    private void cancelSc() {
        // Shows the loading view, then requests removal of this song; response handling matches
        // confrimSc except that success sets isLike to false.
        showLoading();

        // GET request whose URL is the removal URL with the song id appended, sent with the
        // session id.
        OkHttpManager.OkHttpGetData(ClientUtil.qxscMusicUrl + CommonUtil.musicList.get(position).getId(),
                CommonUtil.getSessionID(this), new OkHttpInterface() {
                    @Override
                    public void onSuccessData(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            int code = object.getInt("code");
                            if (code == 200) {
                                // After this, the runnable reads false and shows sc_normal.
                                isLike = false;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cancelLoading();
                                        if (isLike) {
                                            iv_sc.setImageResource(R.mipmap.sc_select);
                                        } else {
                                            iv_sc.setImageResource(R.mipmap.sc_normal);
                                        }
                                    }
                                });
                            } else {
                                String error = object.getJSONObject("datas").getString("error");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cancelLoading();
                                        showToast(error);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cancelLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailData(String string) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                cancelLoading();
                                showToast(string);
                            }
                        });
                    }
                });
    }

    //查看是否收藏
    private void noSc() {
        // Asks the server whether the song at position is a favorite and sets the heart icon from
        // the answer.
        showLoading();

        // GET with the song id appended to the query URL, using the session id.
        OkHttpManager.OkHttpGetData(ClientUtil.isscMusicUrl + CommonUtil.musicList.get(position).getId(),
                CommonUtil.getSessionID(this), new OkHttpInterface() {
                    @Override
                    public void onSuccessData(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            int code = object.getInt("code");
                            if (code == 200) {
                                // The boolean datas.st from a code-200 reply becomes isLike,
                                // choosing sc_select or sc_normal.
                                isLike = object.getJSONObject("datas").getBoolean("st");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cancelLoading();
                                        if (isLike) {
                                            iv_sc.setImageResource(R.mipmap.sc_select);
                                        } else {
                                            iv_sc.setImageResource(R.mipmap.sc_normal);
                                        }
                                    }
                                });
                            } else {
                                // Error replies are toasted from datas.error, the same as in the
                                // other two requests.
                                String error = object.getJSONObject("datas").getString("error");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        cancelLoading();
                                        showToast(error);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cancelLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailData(String string) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                cancelLoading();
                                showToast(string);
                            }
                        });
                    }
                });
    }
}
