/*
 * Reply model for a public weather service: one data part holds the current observation and two
 * forecast maps, whose values are ForecastBean and ForecastDayBean. The forecasts arrive as
 * objects keyed by position rather than as arrays, so they are modelled as maps with string keys.
 * The Map interface promises no order, so callers who need order should read the keys "0", "1" and
 * onward in turn. Every measured value stays a String.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Tencent's weather reply (wis.qq.com): data.observe is the weather now, data.forecast_1h the
 * hourly forecast and data.forecast_24h the daily one, both keyed "0", "1", ... in order.
 */
public class WatherBean implements Serializable {

    private DataInfo data;

    public DataInfo getData() {
        return data;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    public static class DataInfo implements Serializable {

        private ObserveInfo observe;
        /**
         * The third hour, for example, is get("2"); a missing key gives null, so counting up from
         * "0" until get returns null walks all hours in order.
         */
        private Map<String, ForecastBean> forecast_1h;
        /**
         * Keyed the same way as forecast_1h, one entry per day, with "0" as the first entry.
         */
        private Map<String, ForecastDayBean> forecast_24h;

        public ObserveInfo getObserve() {
            return observe;
        }

        public void setObserve(ObserveInfo observe) {
            this.observe = observe;
        }

        public Map<String, ForecastBean> getForecast_1h() {
            return forecast_1h;
        }

        public void setForecast_1h(Map<String, ForecastBean> forecast_1h) {
            this.forecast_1h = forecast_1h;
        }

        public Map<String, ForecastDayBean> getForecast_24h() {
            return forecast_24h;
        }

        public void setForecast_24h(Map<String, ForecastDayBean> forecast_24h) {
            this.forecast_24h = forecast_24h;
        }

        /**
         * The weather now: degree (℃), humidity (%), pressure (hPa), wind_direction (a code
         * looked up in CommonUtil.windDirections) and wind_power (levels).
         */
        public static class ObserveInfo implements Serializable {

            private String degree;
            /**
             * Degree, humidity and pressure are all text, so parse each one before any arithmetic
             * or comparison.
             */
            private String humidity;
            private String pressure;
            private String wind_direction;
            private String wind_power;

            public String getDegree() {
                return degree;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public String getHumidity() {
                return humidity;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public String getPressure() {
                return pressure;
            }

            public void setPressure(String pressure) {
                this.pressure = pressure;
            }

            public String getWind_direction() {
                return wind_direction;
            }

            public void setWind_direction(String wind_direction) {
                this.wind_direction = wind_direction;
            }

            public String getWind_power() {
                return wind_power;
            }

            public void setWind_power(String wind_power) {
                this.wind_power = wind_power;
            }
        }
    }
}
