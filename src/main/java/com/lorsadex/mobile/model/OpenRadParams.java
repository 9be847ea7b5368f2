/*
 * Holds a flat set of parameters: a url, level values, role, game and red bag details, and display
 * fields. Each sits behind a plain getter and setter with no checks or conversion.
 */
package com.lorsadex.mobile.model;

public class OpenRadParams {
    /**
     * The only numeric field; it defaults to 0 when never set, while every String field defaults
     * to null.
     */
    private int json;

    private String url;

    private String pre;

    private String show;

    private String level;

    /**
     * Unlike its neighbours this field name is camelCase, so if the object is mapped by field name
     * its key is zhuanshengLv, not a snake_case form.
     */
    private String zhuanshengLv;

    private String red_bag_lv;

    /**
     * Level and money values are kept as text, so any arithmetic or comparison needs parsing by
     * the caller.
     */
    private String money;

    private String role_id;

    private String game_id;

    private String red_bag_name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getJson() {
        return json;
    }

    public void setJson(int json) {
        this.json = json;
    }

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getZhuanshengLv() {
        return zhuanshengLv;
    }

    public void setZhuanshengLv(String zhuanshengLv) {
        this.zhuanshengLv = zhuanshengLv;
    }

    public String getRed_bag_lv() {
        return red_bag_lv;
    }

    public void setRed_bag_lv(String red_bag_lv) {
        this.red_bag_lv = red_bag_lv;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getRed_bag_name() {
        return red_bag_name;
    }

    public void setRed_bag_name(String red_bag_name) {
        this.red_bag_name = red_bag_name;
    }
}
