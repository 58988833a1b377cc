/*
 * Holds the three speech-synthesis credentials as constants for whoever sets up the engine.
 */
package com.bralania.xh.tts;

/**
 * 百度语音合成的授权信息。本项目不带授权，AppId/APIKey/SecretKey 留空，
 * 授权检查照常进行，不通过时引擎会在 onError 中回报。
 */
public class TtsUtil {

    public static final String AppId = "";
    public static final String APIKey = "";
    public static final String SecretKey = "";
}
