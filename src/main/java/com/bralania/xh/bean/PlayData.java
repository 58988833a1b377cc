package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The playlist of a chart reply (hot or new songs); tracks are its songs in chart order.
 */
public class PlayData implements Serializable {

    private List<TrackData> tracks;

    public List<TrackData> getTracks() {
        return tracks;
    }

    public void setTracks(List<TrackData> tracks) {
        this.tracks = tracks;
    }
}
