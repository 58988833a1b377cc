package com.baidu.speech;

/**
 * Stand-in for the Baidu speech SDK (com.baidu.speech), a device and cloud service that can't be
 * had here. Receives the engine's events: name, params JSON and optional data bytes.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
