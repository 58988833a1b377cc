package com.bralania.xh.event;

/**
 * Posted by the music service; type 1 means the chosen song's url has loaded and the player can
 * open.
 */
public class MusicDetailEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
