/*
 * Serializable singer record with an int id and a name, kept through plain getters and setters.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

/**
 * A singer of a track.
 */
public class ArData implements Serializable {

    private int id;
    private String name;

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
}
