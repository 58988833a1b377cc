package com.bralania.xh.tts;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

/**
 * 百度语音合成的授权信息和初始化。本项目不带授权，AppId/APIKey/SecretKey 留空，
 * 授权检查照常进行，不通过时引擎会在 onError 中回报。
 */
public class TtsUtil {

    private static final String TAG = "TtsUtil";

    public static final String AppId = "";
    public static final String APIKey = "";
    public static final String SecretKey = "";

    /**
     * 取得语音合成单例，设置监听、授权和参数后初始化。
     */
    public static SpeechSynthesizer initTts(Context context, SpeechSynthesizerListener listener) {
        SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
        speechSynthesizer.setContext(context);
        speechSynthesizer.setSpeechSynthesizerListener(listener);
        speechSynthesizer.setAppId(AppId);
        speechSynthesizer.setApiKey(APIKey, SecretKey);
        AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);
        if (!authInfo.isSuccess()) {
            Log.e(TAG, "语音合成授权失败：" + authInfo.getMessage());
        }
        // 发音人、音量、语速、音调
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        int result = speechSynthesizer.initTts(TtsMode.MIX);
        if (result != 0) {
            Log.e(TAG, "语音合成初始化失败，错误码：" + result);
        }
        return speechSynthesizer;
    }
}
