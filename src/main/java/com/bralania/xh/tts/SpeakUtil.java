/*
 * Speaks prompts through the shared synthesizer and reports progress to the listener given to the
 * constructor.
 */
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
        // 语音合成是一个单例，由语音助手（BaiduUtil）初始化；这里只换上调用方的监听器
        speechSynthesizer = SpeechSynthesizer.getInstance();
        // Each new SpeakUtil resets the context on the shared instance as well as the listener.
        speechSynthesizer.setContext(context);
        speechSynthesizer.setSpeechSynthesizerListener(listener);
    }

    public void speakMsg(String msg) {
        speechSynthesizer.speak(msg);
    }
}
