package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * One hour of Tencent's forecast_1h: update_time as yyyyMMddHHmmss and degree in ℃.
 */
public class ForecastBean implements Serializable {

    private String update_time;
    private String degree;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }
}
