package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One track of a chart, a search result or the play queue: id, name, singers (ar) and album (al).
 * singername is not in the reply; the lists fill it from ar when a row is shown.
 */
public class TrackData implements Serializable {

    private int id;
    private String name;
    private List<ArData> ar;
    private AlData al;
    /** 歌手名，由ar拼出 */
    private String singername;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ArData> getAr() {
        return ar;
    }

    public void setAr(List<ArData> ar) {
        this.ar = ar;
    }

    public AlData getAl() {
        return al;
    }

    public void setAl(AlData al) {
        this.al = al;
    }

    public String getSingername() {
        return singername;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }
}
