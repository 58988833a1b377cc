package com.baidu.speech;

/**
 * Stand-in for the Baidu speech SDK (com.baidu.speech), a device and cloud service that can't be
 * had here. One engine ("asr" recogniser or "wp" wake-up) driven by commands sent to it.
 */
public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
