/*
 * Reply model for paged news: a status code wraps a data part that pairs the page numbers with the
 * news items of that page. All four types are Serializable and only store what is set, with no
 * parsing, so date and content stay exactly as set.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the news list: code, datas.page (current_page, total_page) and datas.list with the
 * news of that page.
 */
public class NewsBean implements Serializable {

    /**
     * Primitive int, so it reads 0 until it is set.
     */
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

        private PageInfo page;
        /**
         * Items of this one page only; the setter keeps the given list by reference and does not
         * copy it.
         */
        private List<NewsInfo> list;

        public PageInfo getPage() {
            return page;
        }

        public void setPage(PageInfo page) {
            this.page = page;
        }

        public List<NewsInfo> getList() {
            return list;
        }

        public void setList(List<NewsInfo> list) {
            this.list = list;
        }

        /**
         * The page given (from 1) and the number of pages.
         */
        public static class PageInfo implements Serializable {

            /**
             * Pages count from 1, so current_page equal to total_page marks the last page; for
             * example, page 5 of 5 means there is no page 6 to request.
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
         * One news item: title, date, content (may hold markup, read through
         * CommonUtil.getNewsContent) and thumbnail_pic_s, its small picture.
         */
        public static class NewsInfo implements Serializable {

            private String title;
            private String date;
            /**
             * Kept unchanged; this class strips no markup, so that work happens outside it.
             */
            private String content;
            /**
             * Address of the small picture; null when unset, so image loading must allow for an
             * item with no picture.
             */
            private String thumbnail_pic_s;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getThumbnail_pic_s() {
                return thumbnail_pic_s;
            }

            public void setThumbnail_pic_s(String thumbnail_pic_s) {
                this.thumbnail_pic_s = thumbnail_pic_s;
            }
        }
    }
}
