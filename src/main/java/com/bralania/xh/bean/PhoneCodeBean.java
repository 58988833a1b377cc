/*
 * Reply model shared by the login and record calls: a status code and one data part whose fields
 * are filled according to the outcome. Both types are Serializable and only hold values; the
 * status code, not this class, decides whether the token or the error text applies.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * Login and record replies: on success datas carries the token and the user's names, otherwise
 * the server's error text.
 */
public class PhoneCodeBean implements Serializable {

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
         * Null when the reply carried none; read it only after the code shows success.
         */
        private String token;
        private String nickname;
        private String mobile;
        /**
         * Server error text, present when the call failed and null when unset.
         */
        private String error;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
