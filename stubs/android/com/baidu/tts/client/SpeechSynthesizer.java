package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client), a device (speaker) and a cloud service
 * (licence check, synthesis) that can't be had here.
 *
 * The licence check always refuses: auth() answers isSuccess() false, as the service does for
 * these empty keys. speak(text) records the text in {@link #spokenTexts} (a run or a test reads it)
 * and, as the engine does without a licence, answers the listener with onError for that
 * utterance; nothing is played.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    /** Error code given for every utterance: the engine was never authorised. */
    public static final int ERROR_NOT_AUTHORIZED = -102;

    /** Every text given to speak(), in order. */
    public static final List<String> spokenTexts = Collections.synchronizedList(new ArrayList<String>());

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId = "";
    private String apiKey = "";
    private String secretKey = "";
    private final Map<String, String> params = new HashMap<>();
    private int utteranceCount = 0;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public int setContext(Context context) {
        this.context = context;
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey == null ? "" : apiKey;
        this.secretKey = secretKey == null ? "" : secretKey;
        return 0;
    }

    /**
     * The licence service can't be reached here, so no key passes.
     */
    public AuthInfo auth(TtsMode mode) {
        if (appId.isEmpty() || apiKey.isEmpty() || secretKey.isEmpty()) {
            return new AuthInfo(false, "appId、apiKey 或 secretKey 为空");
        }
        return new AuthInfo(false, "授权服务不可用");
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * The engine was not authorised, so it does not start.
     */
    public int initTts(TtsMode mode) {
        return ERROR_NOT_AUTHORIZED;
    }

    public int speak(String text) {
        String utteranceId;
        SpeechSynthesizerListener current;
        synchronized (this) {
            utteranceId = String.valueOf(utteranceCount++);
            current = listener;
        }
        spokenTexts.add(text);
        if (current != null) {
            current.onError(utteranceId, new SpeechError(ERROR_NOT_AUTHORIZED, "引擎未授权，无法合成"));
        }
        return ERROR_NOT_AUTHORIZED;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        listener = null;
        return 0;
    }
}
