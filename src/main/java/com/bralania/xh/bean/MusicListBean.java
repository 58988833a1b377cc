/*
 * Serializable response that holds an integer code and a result whose songs list contains song
 * entries. Each song has a name, an id, an artist list and a play-state flag, and each class is an
 * inner class of the one above it.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

public class MusicListBean implements Serializable {
    private int code;
    public MidFatherBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MidFatherBean getResult() {
        return result;
    }

    public void setResult(MidFatherBean result) {
        this.result = result;
    }

    public class MidFatherBean implements Serializable {
        public List<MusicMidBean> songs;

        public List<MusicMidBean> getSongs() {
            return songs;
        }

        public void setSongs(List<MusicMidBean> songs) {
            this.songs = songs;
        }

        /**
         * Non-static inner class, so serializing one song also writes its enclosing result and
         * response through the hidden outer reference.
         */
        public class MusicMidBean implements Serializable {

            private String name;
            private int id;
            /** 是否正在播放 */
            public boolean isPlaying;

            private List<ArtisData> artists;

            /**
             * isPlaying is also a public field, so this getter and setPlaying are not the only way
             * to read or change the flag.
             */
            public boolean isPlaying() {
                return isPlaying;
            }

            public void setPlaying(boolean playing) {
                isPlaying = playing;
            }

            /**
             * A new song starts with an empty name and isPlaying false; id is 0 and artists is
             * null until set.
             */
            public MusicMidBean() {
                name = "";
                isPlaying = false;
            }

            public class ArtisData implements Serializable {

            }
        }
    }
}
