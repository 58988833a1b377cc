/*
 * Serializable reply model for the member info call: an int status code and a nested data part
 * with three string fields, each kept through plain getters and setters without checks or
 * conversion.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * Member info reply: avatar, nickname and the universal login key of the signed-in user.
 */
public class UserInfoBean implements Serializable {

    private int code;
    private DataInfo datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataInfo getDatas() {
        return datas;
    }

    public void setDatas(DataInfo datas) {
        this.datas = datas;
    }

    public static class DataInfo implements Serializable {
        /**
         * Avatar image address as text; null when unset.
         */
        private String avatar;
        private String nickname;
        /**
         * Stored as given; this class neither checks nor masks the key, so keep it out of logs
         * like any other credential.
         */
        private String login_key;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getLogin_key() {
            return login_key;
        }

        public void setLogin_key(String login_key) {
            this.login_key = login_key;
        }
    }
}
