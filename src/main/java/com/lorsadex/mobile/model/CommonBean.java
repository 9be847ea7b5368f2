package com.lorsadex.mobile.model;

/**
 * Reply that carries only status, msg and the switch "bool" (e.g. /sdk/yapsw: true = SDK cashier).
 */
public class CommonBean extends BaseBean {

    private boolean bool;

    public boolean isBool() {
        return bool;
    }

    @Override
    public String toString() {
        return "CommonBean{" +
                "status=" + getStatus() +
                ", msg='" + getMsg() + '\'' +
                ", bool=" + bool +
                '}';
    }
}
