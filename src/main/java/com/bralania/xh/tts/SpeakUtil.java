package com.bralania.xh.tts;

import android.content.Context;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 播报一句提示语，合成状态回报给传入的监听器。
 */
public class SpeakUtil {

    private SpeechSynthesizer speechSynthesizer;

    public SpeakUtil(Context context, SpeechSynthesizerListener listener) {
        speechSynthesizer = TtsUtil.initTts(context, listener);
    }

    public void speakMsg(String msg) {
        speechSynthesizer.speak(msg);
    }
}
