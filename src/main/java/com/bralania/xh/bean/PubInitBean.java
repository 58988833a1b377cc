/*
 * Holds a numeric result code plus a nested InitBean that carries two strings for an open-platform
 * app id and secret, each with a plain getter and setter.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

public class PubInitBean implements Serializable {

    private int code;
    private InitBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public InitBean getDatas() {
        return datas;
    }

    public void setDatas(InitBean datas) {
        this.datas = datas;
    }

    public static class InitBean implements Serializable {

        /**
         * Both strings start empty, so a getter returns null only if a setter or other code later
         * stores null.
         */
        private String wx_open_appid = "";
        private String wx_open_appsecret = "";

        public String getWx_open_appid() {
            return wx_open_appid;
        }

        public void setWx_open_appid(String wx_open_appid) {
            this.wx_open_appid = wx_open_appid;
        }

        public String getWx_open_appsecret() {
            return wx_open_appsecret;
        }

        public void setWx_open_appsecret(String wx_open_appsecret) {
            this.wx_open_appsecret = wx_open_appsecret;
        }
    }
}
