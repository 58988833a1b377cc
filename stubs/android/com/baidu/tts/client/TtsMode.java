package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK (com.baidu.tts.client), a device and cloud service that can't be
 * had here. Engine modes.
 */
public enum TtsMode {
    MIX
}
