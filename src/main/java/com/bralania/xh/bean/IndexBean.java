package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Home reply: code is the status, datas holds the banner pages and the parking head-row numbers.
 */
public class IndexBean implements Serializable {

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

        private List<BannerInfo> banner;
        /**
         * Starts empty so the head row can show its texts when the reply carries no car part.
         */
        private CarInfo car = new CarInfo();

        public List<BannerInfo> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerInfo> banner) {
            this.banner = banner;
        }

        public CarInfo getCar() {
            return car;
        }

        public void setCar(CarInfo car) {
            this.car = car;
        }

        /**
         * One banner page: its image and the target it leads to (empty for none).
         */
        public static class BannerInfo implements Serializable {
            private String img_url;
            private String target;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }
        }

        /**
         * Parking numbers of the head row: how often parked and the area.
         */
        public static class CarInfo implements Serializable {
            private int p_nums;
            private String p_area;

            public int getP_nums() {
                return p_nums;
            }

            public void setP_nums(int p_nums) {
                this.p_nums = p_nums;
            }

            public String getP_area() {
                return p_area;
            }

            public void setP_area(String p_area) {
                this.p_area = p_area;
            }
        }
    }
}
