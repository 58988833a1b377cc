/*
 * Plain holder for the result a recogniser sends when a run finishes: two int codes and a text,
 * each read and written through a getter and setter with no checks or conversion.
 */
package com.bralania.xh.baiduai;

/**
 * Params of asr.finish: error and sub_error codes and their description.
 */
public class AsrFinishJsonData {

    /**
     * Both codes are primitive ints, so they read 0 until a setter stores another value.
     */
    private int error;
    private int sub_error;
    private String desc;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getSub_error() {
        return sub_error;
    }

    public void setSub_error(int sub_error) {
        this.sub_error = sub_error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
