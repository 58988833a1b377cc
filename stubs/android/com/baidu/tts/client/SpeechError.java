package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client), a device and cloud service that can't be
 * had here. An error reported to SpeechSynthesizerListener.onError.
 */
public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
