package com.lorsadex.mobile.model;

/**
 * Common part of every server reply: status (0 = success) and msg, the text shown to the user.
 */
public class BaseBean {

    private int status;
    private String msg = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
