/*
 * Drives a voice-assistant cycle on top of the speech SDK, in which a wake-word engine, a speech
 * recognizer and a text-to-speech synthesizer share this one object and its context. Wake-word
 * hits go through utilHandler, which opens a prompt dialog and speaks a short reply. When that
 * reply finishes, the synthesizer listener starts recognition. Recognizer callbacks update the
 * dialog text, close the dialog after a delay, and pass recognized commands to the caller's
 * handler, either directly or after a remote service replies. context and handler must be set
 * before setAsr, and setAsr must run before start, stop or unregister.
 */
package com.bralania.xh.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.activity.NewsListActivity;
import com.bralania.xh.baiduai.AsrFinishJsonData;
import com.bralania.xh.baiduai.AsrPartialJsonData;
import com.bralania.xh.event.MapEvent;
import com.bralania.xh.event.NewsEvent;
import com.bralania.xh.map.BaiduGuideActivity;
import com.bralania.xh.map.MapNavigationActivity;
import com.bralania.xh.music.MusicService;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.tts.TtsUtil;
import com.bralania.xh.view.SpeakDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the recognizer's listener itself, so onEvent below receives every asr event; wake-word
 * events go to the separate MyEventListener instance instead.
 */
public class BaiduUtil implements EventListener {

    /**
     * Recognizer engine, null until setAsr runs, which is why start, stop and unregister all
     * depend on setAsr having been called.
     */
    public EventManager asr;
    public EventManager mWpEventManager;
    /**
     * Prompt dialog shown while listening; a new instance replaces it on each wake word or
     * button-started session, and dismissing it stops recognition.
     */
    public SpeakDialog speakDialog;
    /**
     * Host screen: its class also selects the hint text, the map branch in onEvent and which event
     * is posted when recognition finishes.
     */
    public Context context;

    public static String from = "";

    /**
     * Set by the caller before setAsr or start to request a dialog on the next start; start clears
     * it, so it applies to one session only.
     */
    public boolean isClickButton = false;

    /**
     * True from a wake-word hit until the spoken reply ends; onSpeechFinish uses it so recognition
     * starts only after a wake-up, not after other speech.
     */
    public boolean isHuan = false;

    /**
     * Records that background music was paused for listening, so asr.finish resumes it exactly
     * once.
     */
    private boolean isMusic = false;

    // 唤醒监听器，注册与注销需为同一实例
    private MyEventListener mEventListener;

    /**
     * Must be set before results arrive, because onEvent and parseAsrPartialJsonDataForMap send
     * messages 0, 6 and 7 to this handler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler handler = null;

    /**
     * Builds the synthesizer before the wake-up engine because a wake-word hit speaks through it;
     * the recognizer is then registered with this object, and a pending button request starts a
     * session at once.
     */
    public void setAsr() {

        iniTts();

        mWpEventManager = EventManagerFactory.create(context, "wp");
        // Kept in a field so unregister can remove this same listener instance.
        mEventListener = new MyEventListener();
        mWpEventManager.registerListener(mEventListener);

        start_xh();

        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(this); //  EventListener 中 onEvent方法
        if (isClickButton) {
            start();
            isClickButton = false;
        }
    }


    public SpeechSynthesizer mSpeechSynthesizer;

    /**
     * Configures the shared synthesizer singleton with credentials from TtsUtil and fixed speaker,
     * volume, speed and pitch in mixed mode; every parameter is set before initTts is called.
     */
    public void iniTts() {
        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        // 设置语音合成状态监听器
        mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
        // 设置在线语音合成授权
        mSpeechSynthesizer.setAppId(TtsUtil.AppId);
        mSpeechSynthesizer.setApiKey(TtsUtil.APIKey, TtsUtil.SecretKey);
        mSpeechSynthesizer.auth(TtsMode.MIX);
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置Mix模式的合成策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        // 初始化tts
        mSpeechSynthesizer.initTts(TtsMode.MIX);
    }

    /**
     * Runs work on the thread that created this object: what 1 shows partial text, 2 handles the
     * final status, 3 closes the dialog and 4 opens a listening session after a wake word.
     */
    public Handler utilHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //解析临时识别结果
                case 1:
                    String jsonDatas = (String) msg.obj;
                    parseAsrPartialJsonData(jsonDatas);
                    break;
                case 2:
                    String finalData = (String) msg.obj;
                    parseAsrFinishJsonData(finalData);
                    break;
                case 3:
                    Log.e("pjwa", "aaaa");
                    if (CommonUtil.baiduUtil.speakDialog != null && speakDialog.isShowing()) {
                        CommonUtil.baiduUtil.speakDialog.dismiss();
                    }

                    break;
                case 4:
                    // Set before speaking so the synthesizer listener starts recognition once this
                    // reply ends.
                    isHuan = true;
                    speakDialog = new SpeakDialog(context, R.style.MyDialog);
                    speakDialog.show();
                    // Re-attaches this object's listener to the shared synthesizer before
                    // speaking, so the end of the reply reaches onSpeechFinish.
                    mSpeechSynthesizer.setSpeechSynthesizerListener(speechSynthesizerListener);
                    if (context instanceof BaiduGuideActivity) {
                        speakDialog.tv_data.setText("请试试说“退出导航”");
                    } else if (context instanceof MapNavigationActivity) {
                        speakDialog.tv_data.setText("请试试说“第一条”");
                    } else {
                        speakDialog.tv_data.setText("请试试说“小海小海”");
                    }
                    mSpeechSynthesizer.speak("在的");
                    // Closing the dialog, whether by the user or by the delayed what 3, ends
                    // recognition.
                    speakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            stop();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

        String result = "";
        // The bytes are decoded with the platform default charset; events without data leave
        // result empty.
        if (length > 0 && data.length > 0) {
            result += new String(data, offset, length);
        }

        if (length > 0 && data.length > 0) {
            if (speakDialog != null) {
                speakDialog.dismiss();
            }
            // On the map screen, the raw text goes out as what 6 and no server call is made.
            if (context instanceof MapNavigationActivity) {
                parseAsrPartialJsonDataForMap(result);
            } else {
                AsrPartialJsonData asrPartialJsonData = new Gson().fromJson(result, AsrPartialJsonData.class);
                // An empty results list sends the raw text to the caller as what 7 and closes the
                // dialog two seconds later.
                if (asrPartialJsonData.getResults().size() == 0) {
                    Message message = new Message();
                    message.what = 7;
                    message.obj = asrPartialJsonData.getRaw_text();
                    handler.sendMessage(message);
                    utilHandler.sendEmptyMessageDelayed(3, 2000);
                } else {
                    // With results present, the whole JSON is posted as content along with the
                    // device id, user name and session id; a successful reply goes to the caller
                    // as what 0.
                    String url = ClientUtil.wordUrl;
                    FormBody form = new FormBody.Builder().add("content", result).add("device_uid",
                            CommonUtil.getDeviceId(context)).add("device_mobile",
                            CommonUtil.getUsername(context)).add("device_type", "1").add("query_type", "1").build();
                    OkHttpManager.OkHttpPostData(url, CommonUtil.getSessionID(context), form,
                            new OkHttpInterface() {
                                @Override
                                public void onSuccessData(String backData) {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = backData;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onFailData(String backData) {
                                    // No reply to act on: say so, as for a command not understood.
                                    mSpeechSynthesizer.speak("小海暂时无法识别您的意图");
                                }
                            });
                }
            }
            // Returns here so that byte-carrying events skip the status logging below.
            return;
        } else {

            if (name.equals("asr.ready")) {
                result += "引擎准备就绪，可以开始说话";
            } else if (name.equals("asr.begin")) {
                result += "检测到用户的已经开始说话";
            } else if (name.equals("asr.end")) {
                result += "检测到用户的已经停止说话";
                if (params != null && !params.isEmpty()) {
                    result += "params :" + params + "\n";
                }
            } else if (name.equals("asr.partial")) {
                result += "识别临时识别结果";
                if (params != null && !params.isEmpty()) {
                    result += "params :" + params + "\n";
                }
                // params carries the partial JSON; it is parsed on utilHandler because parsing
                // touches dialog views.
                Message message = new Message();
                message.obj = params;
                message.what = 1;
                utilHandler.sendMessage(message);
                Log.e("pjwtest", result);
            } else if (name.equals("asr.finish")) {
                result += "识别结束";
                Message message = new Message();
                message.obj = params;
                message.what = 2;
                utilHandler.sendMessage(message);
                // Music that was paused on wake-up resumes once recognition ends.
                if (isMusic) {
                    MusicService.mediaPlayer.start();
                    isMusic = false;
                }
                // Screens learn that the session has ended through type 4 events on the default
                // EventBus.
                if (context instanceof BaiduGuideActivity) {
                    MapEvent mapEvent = new MapEvent();
                    mapEvent.setType(4);
                    EventBus.getDefault().post(mapEvent);
                }
                if (context instanceof NewsListActivity) {
                    NewsEvent newsEvent = new NewsEvent();
                    newsEvent.setType(4);
                    EventBus.getDefault().post(newsEvent);
                }
                Log.e("pjwtest", "resu" + result);
            }
        }
        Log.e("pjw_test", result);
    }

    public boolean isFirst = true;


    /**
     * Shows the first recognition candidate with full stops (。) removed; when result_type is
     * final_result, what 3 closes the dialog two seconds later. Requires speakDialog to exist and
     * the candidate list to be non-empty.
     */
    private void parseAsrPartialJsonData(String jsonDatas) {
        AsrPartialJsonData json = new Gson().fromJson(jsonDatas, AsrPartialJsonData.class);
        String resultType = json.getResult_type();
        if (!speakDialog.tv_data.getText().equals(json.getResults_recognition().get(0))) {
            speakDialog.tv_data.setText(json.getResults_recognition().get(0).replace("。", ""));
        }

        if (resultType != null && resultType.equals("final_result")) {
            utilHandler.sendEmptyMessageDelayed(3, 2000);
        }
    }

    /**
     * Map variant: forwards only the raw text to the caller as what 6 and schedules the dialog to
     * close.
     */
    private void parseAsrPartialJsonDataForMap(String jsonDatas) {
        AsrPartialJsonData json = new Gson().fromJson(jsonDatas, AsrPartialJsonData.class);
        Message message = new Message();
        message.what = 6;
        message.obj = json.getRaw_text();
        handler.sendMessage(message);
        utilHandler.sendEmptyMessageDelayed(3, 2000);
    }


    /**
     * Closes the dialog; any desc other than the success string counts as a failure, and the error
     * and sub-error codes are gathered into a local text.
     */
    private void parseAsrFinishJsonData(String jsonDatas) {
        if (speakDialog != null) {
            speakDialog.dismiss();
        }
        AsrFinishJsonData json = new Gson().fromJson(jsonDatas, AsrFinishJsonData.class);
        String desc = json.getDesc();
        String error = "";
        if (desc == null || !desc.equals("Speech Recognize success.")) {
            error += "\n错误码:" + json.getError();
            error += "\n错误子码:" + json.getSub_error();
        }
    }

    /**
     * Starts wake-word listening, passing the keyword model from the app assets as JSON in the
     * wp.start parameters.
     */
    public void start_xh() {
        Map<String, Object> params = new HashMap<String, Object>();
        String event = null;
        event = "wp.start";

        String json = null;
        params.put("kws-file", "assets:///WakeUp.bin"); // 设置唤醒资源
        json = new JSONObject(params).toString();
        mWpEventManager.send(event, json, null, 0, 0);
    }

    /**
     * Asks the recognizer to stop; called whenever the prompt dialog is dismissed.
     */
    public void stop() {
        asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Detaches both listeners; the wake-up engine and the synthesizer are stopped separately by
     * destory_xh and release_speak.
     */
    public void unregister() {
        asr.unregisterListener(this); //      EventListener  中 onEvent方法
        mWpEventManager.unregisterListener(mEventListener);
    }

    /**
     * Opens a recognition session; a dialog with a screen-specific hint appears only when
     * isClickButton is set, because the wake-word path has already shown one.
     */
    public void start() {
        if (isClickButton) {
            speakDialog = new SpeakDialog(context, R.style.MyDialog);
            speakDialog.show();
            if (context instanceof BaiduGuideActivity) {
                speakDialog.tv_data.setText("请试试说“退出导航”");
            } else if (context instanceof MapNavigationActivity) {
                speakDialog.tv_data.setText("请试试说“第一条”");
            } else if (context instanceof NewsListActivity) {
                speakDialog.tv_data.setText("请试试说“停止播放新闻”");
            } else {
                speakDialog.tv_data.setText("请试试说“小海小海”");
            }
            speakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stop();
                }
            });
        }
        // Cleared even when no dialog was made, so a later wake-triggered start never opens a
        // second dialog.
        isClickButton = false;

        // 设置识别参数
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("pid", 15363);

        params.put("decoder", 2);

        params.put("vad", "dnn");

        params.put("vad.endpoint-timeout", 2000);

        params.put("accept-audio-data", false);
        params.put("accept-audio-volume", false);

        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);

    }

    /**
     * Stops wake-word listening; start_xh can start it again on the same engine.
     */
    public void destory_xh() {
        mWpEventManager.send("wp.stop", null, null, 0, 0);
    }

    public boolean isOpen = false;

    /**
     * Only onSpeechFinish has a body; every other callback is empty.
     */
    public SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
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
            // Music that is playing is paused and flagged for resume at asr.finish; recognition
            // then starts and the wake-up flag is cleared.
            if (isHuan) {
                if (MusicService.mediaPlayer.isPlaying()) {
                    MusicService.mediaPlayer.pause();
                    isMusic = true;
                }
                start();
                isHuan = false;
            }

        }

        @Override
        public void onError(String s, SpeechError speechError) {

        }
    };

    /**
     * Releases the shared synthesizer instance obtained in iniTts.
     */
    public void release_speak() {
        mSpeechSynthesizer.release();
    }

    /**
     * On a detected keyword (wp.data), stops any speech in progress on the news screen, then asks
     * utilHandler to open a listening session; all other events are ignored.
     */
    public class MyEventListener implements EventListener {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            try {
                if ("wp.data".equals(name)) {
                    if (context instanceof NewsListActivity) {
                        mSpeechSynthesizer.stop();
                    }
                    utilHandler.sendEmptyMessage(4);

                } else if ("wp.exit".equals(name)) {

                }
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so it surfaces on the calling thread instead
                // of being swallowed.
                throw new AndroidRuntimeException(e);
            }
        }
    }

}
