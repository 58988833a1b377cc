/*
 * Serializable response that holds an integer code and a nested DataInfo carrying an error text.
 */
package com.bralania.xh.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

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

    /**
     * Non-static inner class, so each DataInfo refers to an enclosing BaseBean; its error starts
     * as an empty string rather than null.
     */
    public class DataInfo implements Serializable {
        private String error;

        public DataInfo() {
            error = "";
        }

        public String getError() {
            return error;
        }

        public void setError(String err) {
            error = err;
        }
    }
}
