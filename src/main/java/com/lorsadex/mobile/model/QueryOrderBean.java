package com.lorsadex.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay result of an order, from the /pay/order/sdk_query reply and from the pay-result socket push
 * ("order_notify"). result "1" = paid; amounts are numbers as text.
 */
public class QueryOrderBean {

    private String result;
    private String callback_amount;
    private String amount;
    private String username;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("first_pay")
    private boolean firstPay;
    private String ACK;
    private String event;

    public String getResult() {
        return result;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getUsername() {
        return username;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean getFirstPay() {
        return firstPay;
    }

    public String getACK() {
        return ACK;
    }

    public String getEvent() {
        return event;
    }
}
