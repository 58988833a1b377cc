/*
 * Holds one list entry: an int type code, an arbitrary payload and an optional status string. The
 * one-argument constructor leaves data and tag null, and the two-argument one leaves tag null.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

public class ItemData implements Serializable {
    /*内容type*/
    public int type;
    /*内容*/
    public Object data;
    /*状态*/
    public String tag;

    public ItemData(int type){
        this.type = type;
        this.data = data;
    }

    public ItemData(int type,Object data){
        this.type = type;
        this.data = data;
    }

    public ItemData(int type, Object data,String tag){
        this.type = type;
        this.data = data;
        this.tag = tag;
    }

}
