package com.bralania.xh.event;

/**
 * Music event on EventBus. type "show" and "play" come from the voice assistant; "music_state"
 * carries the track index (current) and the service's control state. The player also reads
 * "music_current" (a position in ms as current), which nothing posts: the service sets the time
 * and the seek bar itself.
 */
public class MusicShowEvent {

    private String type = "";
    private int current;
    private int state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
