/*
 * Serializable response that pairs an integer code with a PlayData playlist, reachable both as a
 * public field and through the getter and setter.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

public class MusicHotBean implements Serializable {
    private int code;
    public PlayData playlist;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PlayData getPlaylist() {
        return playlist;
    }

    public void setPlaylist(PlayData playlist) {
        this.playlist = playlist;
    }
}
