/*
 * Gives every holder that extends it an int code plus msg and error Strings, and marks them all
 * Serializable.
 */
package com.melvetia.commissionshop.entity;

import java.io.Serializable;

public class ReturnCode implements Serializable {

    /**
     * An unset code reads as 0 rather than null.
     */
    private int code;
    private String msg;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
