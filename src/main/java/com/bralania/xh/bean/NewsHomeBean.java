/*
 * Serializable response for a news list. An integer code wraps a NewsDatas whose list holds
 * ArticleData entries, each with an id, two time values, an author, a title, a sort value, content
 * and an image field. Each level is an inner class of the one above, and the datas and list fields
 * are public as well as reachable through getters and setters.
 */
package com.bralania.xh.bean;

import java.io.Serializable;
import java.util.List;

public class NewsHomeBean implements Serializable {
    private int code;
    /**
     * Stays null until assigned, so a caller reading getDatas().getList() has to check both levels
     * for null.
     */
    public NewsDatas datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NewsDatas getDatas() {
        return datas;
    }

    public void setDatas(NewsDatas datas) {
        this.datas = datas;
    }

    public class NewsDatas implements Serializable {
        public List<ArticleData> list;

        public List<ArticleData> getList() {
            return list;
        }

        public void setList(List<ArticleData> list) {
            this.list = list;
        }

        /**
         * Non-static inner class, so each ArticleData holds a reference to its NewsDatas and,
         * through that, to the NewsHomeBean; serializing one article writes those outer objects
         * too.
         */
        public class ArticleData implements Serializable {
            private int article_id;
            private int dateline;
            private String freezed;
            private String author_name;
            private String release_time;
            private String title;
            private int sort;
            private String content;
            private String view_image;


            /**
             * All string fields start empty instead of null, so their getters return "" until a
             * setter stores another value; article_id, dateline and sort start at 0.
             */
            public ArticleData() {
                freezed = "";
                author_name = "";
                release_time = "";
                title = "";
                content = "";
                view_image = "";
            }

            /**
             * Accessor names keep the underscores of the fields, for example getArticle_id and
             * setRelease_time.
             */
            public int getArticle_id() {
                return article_id;
            }

            public void setArticle_id(int article_id) {
                this.article_id = article_id;
            }

            public int getDateline() {
                return dateline;
            }

            public void setDateline(int dateline) {
                this.dateline = dateline;
            }

            public String getFreezed() {
                return freezed;
            }

            public void setFreezed(String freezed) {
                this.freezed = freezed;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }

            public String getRelease_time() {
                return release_time;
            }

            public void setRelease_time(String release_time) {
                this.release_time = release_time;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getView_image() {
                return view_image;
            }

            public void setView_image(String view_image) {
                this.view_image = view_image;
            }
        }
    }
}
