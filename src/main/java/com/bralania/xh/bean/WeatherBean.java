/*
 * Reply model of the app server's weather call: a status code wraps one data part holding the
 * city, a report time, a today block and a list of daily casts. Every type is Serializable and
 * stores only what it is given; dates, weekdays and temperatures stay strings, so any parsing or
 * formatting happens in the callers.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app server's weather reply: datas holds the city, the report time, today's live weather
 * and casts, the forecast by day with today first.
 */
public class WeatherBean implements Serializable {

    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int code;
    /**
     * Null until set; check it before reading city, today or casts.
     */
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

        private String city;
        /** 发布时间，如 2020-01-01 14:30:00 */
        private String reporttime;
        /**
         * Live conditions only; today's temperatures come from the first entry of casts.
         */
        private TodayInfo today;
        /**
         * Index 0 is today and index 1 is the next day; an empty or null list leaves no forecast
         * to show.
         */
        private List<WeatherData> casts;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getReporttime() {
            return reporttime;
        }

        public void setReporttime(String reporttime) {
            this.reporttime = reporttime;
        }

        public TodayInfo getToday() {
            return today;
        }

        public void setToday(TodayInfo today) {
            this.today = today;
        }

        public List<WeatherData> getCasts() {
            return casts;
        }

        public void setCasts(List<WeatherData> casts) {
            this.casts = casts;
        }

        /**
         * Today's live weather: weather text, humidity in percent and wind power in levels.
         */
        public static class TodayInfo implements Serializable {

            private String weather;
            private String humidity;
            private String windpower;

            public String getWeather() {
                return weather;
            }

            public void setWeather(String weather) {
                this.weather = weather;
            }

            public String getHumidity() {
                return humidity;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public String getWindpower() {
                return windpower;
            }

            public void setWindpower(String windpower) {
                this.windpower = windpower;
            }
        }

        /**
         * One day of the forecast: date (yyyy-MM-dd), week (1 to 7), day weather text and the day
         * and night temperatures.
         */
        public static class WeatherData implements Serializable {

            /**
             * Text in yyyy-MM-dd form, parsed with that pattern when a date value is needed.
             */
            private String date;
            /**
             * Day number kept as text from 1 to 7; as a zero-based array index it needs 1
             * subtracted, so "3" gives index 2.
             */
            private String week;
            private String dayweather;
            /**
             * Day and night temperatures are text; parse both before comparing, so "25" and "18"
             * give a spread of 7 degrees.
             */
            private String daytemp;
            private String nighttemp;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getDayweather() {
                return dayweather;
            }

            public void setDayweather(String dayweather) {
                this.dayweather = dayweather;
            }

            public String getDaytemp() {
                return daytemp;
            }

            public void setDaytemp(String daytemp) {
                this.daytemp = daytemp;
            }

            public String getNighttemp() {
                return nighttemp;
            }

            public void setNighttemp(String nighttemp) {
                this.nighttemp = nighttemp;
            }
        }
    }
}
