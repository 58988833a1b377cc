/*
 * Serializable album record holding an int id, a name and a cover image address, with plain
 * getters and setters and no checks; unset fields stay 0 or null.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * The album of a track; picUrl is its cover.
 */
public class AlData implements Serializable {

    private int id;
    private String name;
    private String picUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
