/*
 * Serializable holder for one daily forecast entry, split into a day half and a night half. Each
 * half carries weather text, wind direction and wind power; the day half adds the highest degree
 * and the night half the lowest. Every value, the date and degrees included, is kept as a String,
 * so callers parse numbers themselves, and nothing checks that max_degree is at least min_degree.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * One day of Tencent's forecast_24h: time (yyyy-MM-dd), day and night weather, wind and the
 * highest and lowest degree.
 */
public class ForecastDayBean implements Serializable {

    /**
     * Text in yyyy-MM-dd form; parse it with that pattern before comparing or formatting dates.
     */
    private String time;
    private String day_weather;
    private String day_wind_direction;
    private String day_wind_power;
    /**
     * Text, not a number: compare degrees only after parsing them, since string order puts "9"
     * after "10".
     */
    private String max_degree;
    private String night_weather;
    private String night_wind_direction;
    private String night_wind_power;
    /**
     * Paired with max_degree; a day with max "12" and min "3" spans 9 degrees once both are
     * parsed.
     */
    private String min_degree;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay_weather() {
        return day_weather;
    }

    public void setDay_weather(String day_weather) {
        this.day_weather = day_weather;
    }

    public String getDay_wind_direction() {
        return day_wind_direction;
    }

    public void setDay_wind_direction(String day_wind_direction) {
        this.day_wind_direction = day_wind_direction;
    }

    public String getDay_wind_power() {
        return day_wind_power;
    }

    public void setDay_wind_power(String day_wind_power) {
        this.day_wind_power = day_wind_power;
    }

    public String getMax_degree() {
        return max_degree;
    }

    public void setMax_degree(String max_degree) {
        this.max_degree = max_degree;
    }

    public String getNight_weather() {
        return night_weather;
    }

    public void setNight_weather(String night_weather) {
        this.night_weather = night_weather;
    }

    public String getNight_wind_direction() {
        return night_wind_direction;
    }

    public void setNight_wind_direction(String night_wind_direction) {
        this.night_wind_direction = night_wind_direction;
    }

    public String getNight_wind_power() {
        return night_wind_power;
    }

    public void setNight_wind_power(String night_wind_power) {
        this.night_wind_power = night_wind_power;
    }

    public String getMin_degree() {
        return min_degree;
    }

    public void setMin_degree(String min_degree) {
        this.min_degree = min_degree;
    }
}
