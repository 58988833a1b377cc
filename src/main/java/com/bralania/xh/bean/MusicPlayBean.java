package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the play-url request: code 200 and one entry per requested song, each with its url.
 */
public class MusicPlayBean implements Serializable {

    private int code;
    /** 回复里没有data时为空表 */
    private List<PlayUrl> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<PlayUrl> getData() {
        return data;
    }

    public void setData(List<PlayUrl> data) {
        this.data = data;
    }

    public static class PlayUrl implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
