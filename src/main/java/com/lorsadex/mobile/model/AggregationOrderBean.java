package com.lorsadex.mobile.model;

/**
 * Reply of /game/combine_sdk/pay: the order the channel pay plugin is to pay (status 0 or -99).
 */
public class AggregationOrderBean extends BaseBean {

    private String order_id;
    /** Notify url of the order. */
    private String callback;
    private String ext;
    /** Whole number as text. */
    private String ratio;

    public String getOrder_id() {
        return order_id;
    }

    public String getCallback() {
        return callback;
    }

    public String getExt() {
        return ext;
    }

    public String getRatio() {
        return ratio;
    }
}
