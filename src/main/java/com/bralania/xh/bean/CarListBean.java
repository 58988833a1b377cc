/*
 * Reply model for a paged list of parking records: the top level holds a status code and a data
 * part, and the data part nests the page numbers and the record list. Every type here is
 * Serializable, so the whole reply or a single record can be handed on through Java serialization.
 * None of the classes check or convert values; dateline stays the string that was set.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Parking record list reply: one page of records plus the page numbers.
 */
public class CarListBean implements Serializable {

    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int code;
    /**
     * Null until set, so check it before reading page or list.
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

        private PageInfo page;
        private List<CarInfo> list;

        public PageInfo getPage() {
            return page;
        }

        public void setPage(PageInfo page) {
            this.page = page;
        }

        public List<CarInfo> getList() {
            return list;
        }

        public void setList(List<CarInfo> list) {
            this.list = list;
        }

        /**
         * current_page is the page sent, total_page the number of pages there are.
         */
        public static class PageInfo implements Serializable {
            /**
             * Comparing these two shows whether a later page exists; for example current_page 2
             * with total_page 3 leaves one more page.
             */
            private int current_page;
            private int total_page;

            public int getCurrent_page() {
                return current_page;
            }

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public int getTotal_page() {
                return total_page;
            }

            public void setTotal_page(int total_page) {
                this.total_page = total_page;
            }
        }

        /**
         * One parking record: where the car stands and when (dateline in seconds).
         */
        public static class CarInfo implements Serializable {
            /**
             * Both coordinates are stored as given, with no range check.
             */
            private double latitude;
            private double longitude;
            private String address;
            /**
             * A count of seconds kept as text, so it must be parsed and multiplied by 1000 before
             * use as Java milliseconds; for example "1600000000" becomes 1600000000000.
             */
            private String dateline;

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getDateline() {
                return dateline;
            }

            public void setDateline(String dateline) {
                this.dateline = dateline;
            }
        }
    }
}
