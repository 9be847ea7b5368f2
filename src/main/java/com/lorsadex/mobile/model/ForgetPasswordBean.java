/*
 * Holds a forgot-password response on top of BaseBean: the phone number, the SMS send status and
 * remain, all strings with plain accessors. phone starts as an empty string, and the other two
 * start null.
 */
package com.lorsadex.mobile.model;

/**
 * 忘记密码状态的数据类
 */

public class ForgetPasswordBean extends BaseBean {
    //手机号
    private String phone = "";
    //发送状态
    private String sms_status;

    private String remain;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSms_status() {
        return sms_status;
    }

    public void setSms_status(String sms_status) {
        this.sms_status = sms_status;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }
}
