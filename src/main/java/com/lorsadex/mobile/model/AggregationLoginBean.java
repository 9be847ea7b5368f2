package com.lorsadex.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /game/combine_sdk/login (channel login turned into an SDK account). Values are text,
 * as they are stored through SpHelperUtil.put and read back with getString.
 */
public class AggregationLoginBean extends BaseBean {

    private String username;
    private String uid;
    private String openid;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("pay_amount")
    private String payAmount;
    @SerializedName("pay_times")
    private String payTimes;
    private String token;
    private String timestamp;
    private String adult;

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayTimes() {
        return payTimes;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAdult() {
        return adult;
    }
}
