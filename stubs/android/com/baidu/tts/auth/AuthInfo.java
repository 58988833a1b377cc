package com.baidu.tts.auth;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.auth), a device and cloud service that can't be
 * had here. The result of SpeechSynthesizer.auth.
 */
public class AuthInfo {
    private final boolean success;
    private final String message;

    public AuthInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
