package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the news list: code, and datas.list with the news of that page.
 */
public class NewsBean implements Serializable {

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

        private List<NewsInfo> list;

        public List<NewsInfo> getList() {
            return list;
        }

        public void setList(List<NewsInfo> list) {
            this.list = list;
        }

        /**
         * One news item: title, date, content (may hold markup, read through
         * CommonUtil.getNewsContent) and thumbnail_pic_s, its small picture.
         */
        public static class NewsInfo implements Serializable {

            private String title;
            private String date;
            private String content;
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
