/*
 * Holds a configuration response: ConfigBean extends BaseBean with one nested Config object.
 * Config carries support contacts, URLs, update details, protocol links, switch values and time
 * limits, nearly all as strings. Each field is read and written through a plain getter and setter
 * with no checks. The Gson SerializedName annotation on one field shows the type is mapped to JSON
 * by Gson, which matches keys to field names, not to accessor names.
 */
package com.lorsadex.mobile.model;

import com.google.gson.annotations.SerializedName;

public class ConfigBean extends BaseBean {

    /**
     * Stays null when the input has no config object, so callers of getConfig must check for null
     * before reading any setting.
     */
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // A missing config object prints as null.
        return "ConfigBean{" +
                "config=" + config +
                '}';
    }

    /**
     * Field names follow the JSON keys in snake_case, so renaming a field changes which key it
     * reads. The accessors, some in camelCase like getRedBagUrl, can be renamed without affecting
     * the mapping.
     */
    public static class Config {

        /**
         * These six fields and isnative start as empty strings, so an absent key leaves "" rather
         * than null. The fields below that have no initializer stay null when their key is absent.
         */
        private String gm_url = "";
        private String gm_qq = "";
        private String gm_phone = "";
        private String game_url = "";
        private String adult_verify = "";
        private String bind_cellphone = "";

        /**
         * native is a Java keyword, so the field is named isnative and the annotation binds it to
         * the JSON key native; getNative and setNative reach it.
         */
        @SerializedName("native")
        private String isnative = "";

        private String notice;
        private String download_url;
        private String backup_app_url;
        private String update_url;
        private String update_content;
        private String update_imei;
        private String register_method;
        /**
         * The only boolean in Config, so it is false when missing. Other on/off style values here,
         * such as update_switch and protocol_switch, are strings that callers compare as text.
         */
        private boolean channel_callback;
        private String wechat_mp_img;
        private String wechat_mp;
        private String update_switch;
        private String user_protocol_url;
        private String privacy_protocol_url;
        private String force_adult_verify;
        /**
         * bind_cellphone_frequency, bind_cellphone_money, kid_online_time and kid_ban_time are
         * kept as strings, so any numeric use needs parsing by the caller.
         */
        private String bind_cellphone_frequency;
        private String bind_cellphone_money;
        private String red_bag_url;
        private String wechat_appid;
        private String guide_url;
        private String gm_qq_group_key;
        private String protocol_switch;
        private String kid_online_time;
        private String kid_ban_time;

        public String getProtocol_switch() {
            return protocol_switch;
        }

        public void setProtocol_switch(String protocol_switch) {
            this.protocol_switch = protocol_switch;
        }

        public String getGm_qq_group_key() {
            return gm_qq_group_key;
        }

        public void setGm_qq_group_key(String gm_qq_group_key) {
            this.gm_qq_group_key = gm_qq_group_key;
        }

        /**
         * Fields declared further down, such as icon_url, customer_list, login_swift, buoy and
         * examining, are mapped the same way; their position in the class has no effect.
         */
        private String icon_url;

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        private String customer_list;

        public String getCustomer_list() {
            return customer_list;
        }

        public void setCustomer_list(String customer_list) {
            this.customer_list = customer_list;
        }

        public String getKid_online_time() {
            return kid_online_time;
        }

        public void setKid_online_time(String kid_online_time) {
            this.kid_online_time = kid_online_time;
        }

        public String getKid_ban_time() {
            return kid_ban_time;
        }

        public void setKid_ban_time(String kid_ban_time) {
            this.kid_ban_time = kid_ban_time;
        }

        public String getGuide_url() {
            return guide_url;
        }

        public void setGuide_url(String guide_url) {
            this.guide_url = guide_url;
        }


        public String getWechat_appid() {
            return wechat_appid;
        }

        public void setWechat_appid(String wechat_appid) {
            this.wechat_appid = wechat_appid;
        }

        public String getRedBagUrl() {
            return red_bag_url;
        }

        public void setRed_bag_url(String url) {
            red_bag_url = url;
        }

        public String getBindCellphoneFrequency() {
            return bind_cellphone_frequency;
        }

        public void setBind_cellphone_frequency(String frequency) {
            bind_cellphone_frequency = frequency;
        }

        public String getBindCellphoneMoney() {
            return bind_cellphone_money;
        }

        public void setBind_cellphone_money(String money) {
            bind_cellphone_money= money;
        }

        /**
         * Both accessors use camelCase while the field is force_adult_verify, so searching for the
         * JSON key by accessor name will miss it.
         */
        public void setForceAdultVerify(String forceAdultVerify) {
            force_adult_verify = forceAdultVerify;
        }

        public String getForceAdultVerify() {
            return force_adult_verify;
        }

        public String getPrivacyProtocolUrl() {
            return privacy_protocol_url;
        }

        public void setPrivacyProtocolUrl(String url) {
            privacy_protocol_url = url;
        }

        public String getUserProtocolUrl() {
            return user_protocol_url;
        }

        public void setUserProtocolUrl(String url) {
            user_protocol_url = url;
        }

        public String getUpdateSwitch() {
            return update_switch;
        }

        public void setUpdateSwitch(String updateSwitch) {
            update_switch = updateSwitch;
        }

        public String getWechatMp() {
            return wechat_mp;
        }

        public void setWechat_mp(String name) {
            wechat_mp = name;
        }

        public String getWechatMpImg() {
            return wechat_mp_img;
        }

        public void setWechat_mp_img(String url) {
            wechat_mp_img = url;
        }

        public boolean getChannelCallback() {
            return channel_callback;
        }

        public void setChannelCallback(boolean channelCallback) {
            channel_callback = channelCallback;
        }

        public String getRegisterMethod() {
            return register_method;
        }

        public void setRegisterMethod(String method) {
            register_method = method;
        }

        public String getUpdateImei() {
            return update_imei;
        }

        public void setUpdateImei(String updateImei) {
            update_imei = updateImei;
        }

        public String getUpdateContent() {
            return update_content;
        }

        public void setUpdateContent(String updateContent) {
            update_content = updateContent;
        }

        public String getUpdateUrl() {
            return update_url;
        }

        public void setUpdateUrl(String url) {
            update_url = url;
        }

        public String getBackup_app_url() {
            return backup_app_url;
        }

        public void setBackup_app_url(String url) {
            backup_app_url = url;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public void setDownloadUrl(String url) {
            download_url = url;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }


        public String getNative() {
            return isnative;
        }

        public void setNative(String redirect) {
            isnative = redirect;
        }


        public String getBind_cellphone() {
            return bind_cellphone;
        }

        /**
         * The parameter is named _switch because switch is a reserved word; the value is stored
         * unchanged.
         */
        public void setBind_cellphone(String _switch) {
            bind_cellphone = _switch;
        }


        public String getAdult_verify() {
            return adult_verify;
        }

        public void setAdult_verify(String _switch) {
            adult_verify = _switch;
        }

        private String login_swift;
        private String buoy;
        private String examining;

        public String getLogin_swift() {
            return login_swift;
        }

        public void setLogin_swift(String login_swift) {
            this.login_swift = login_swift;
        }

        public String getBuoy() {
            return buoy;
        }

        public void setBuoy(String buoy) {
            this.buoy = buoy;
        }

        public String getExamining() {
            return examining;
        }

        public void setExamining(String examining) {
            this.examining = examining;
        }

        public String getGm_url() {
            return gm_url;
        }

        public void setGm_url(String gm_url) {
            this.gm_url = gm_url;
        }

        public String getGm_qq() {
            return gm_qq;
        }

        public void setGm_qq(String gm_qq) {
            this.gm_qq = gm_qq;
        }

        public String getGm_phone() {
            return gm_phone;
        }

        public void setGm_phone(String gm_phone) {
            this.gm_phone = gm_phone;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        /**
         * Only login_swift, buoy, examining and the four gm and game fields are printed, so update
         * and protocol details never show in this output. The first three print without quotes,
         * while the last four are wrapped in single quotes.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "login_swift=" + login_swift +
                    ", buoy=" + buoy +
                    ", examining=" + examining +
                    ", gm_url='" + gm_url + '\'' +
                    ", gm_qq='" + gm_qq + '\'' +
                    ", gm_phone='" + gm_phone + '\'' +
                    ", game_url='" + game_url + '\'' +
                    '}';
        }
    }
}
