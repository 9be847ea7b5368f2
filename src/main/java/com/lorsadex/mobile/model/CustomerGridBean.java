package com.lorsadex.mobile.model;

/**
 * One entry of the customer-service grid: title, icon drawable id (0 = none) and the entry's
 * index, which decides what a click does.
 */
public class CustomerGridBean {

    private String title;
    private int resId;
    private int index;

    public CustomerGridBean(String title, int resId, int index) {
        this.title = title;
        this.resId = resId;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public int getIndex() {
        return index;
    }
}
