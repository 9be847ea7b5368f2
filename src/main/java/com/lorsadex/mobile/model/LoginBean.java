/*
 * Gson target for the login reply. BaseBean supplies status and msg, the top level carries the
 * session fields, and the nested UserBean carries the account. The setters on UserBean let the
 * session values be merged into the account, so that one object holds everything that is stored.
 */
package com.lorsadex.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /login and the phone login: timestamp, session_id and adult_verify at the top level,
 * the account in "user". Every value is kept as text, because the login data is stored through
 * SpHelperUtil.put and read back with getString.
 */
public class LoginBean extends BaseBean {

    private String timestamp;
    /**
     * Named after the JSON key and has no annotation, whereas UserBean maps the same key onto
     * sessionId.
     */
    private String session_id;
    @SerializedName("adult_verify")
    private String adultVerify = "";
    /**
     * Null when the reply has no "user" object, so check it before copying the top-level values
     * in.
     */
    private UserBean user;

    public String getTimestamp() {
        return timestamp;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getAdultVerify() {
        return adultVerify;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The logged-in account. timestamp, session_id and adult_verify are copied in from the top
     * level after parsing.
     */
    public static class UserBean {
        private String username;
        private String uid;
        private String token;
        private String phone;
        /**
         * Same default rule as adultVerify: empty text, not null, when the key is absent.
         */
        private String bind_phone = "";
        private String id_card;
        private String name;
        private String openid;
        private String adult;
        @SerializedName("pay_amount")
        private String payAmount;
        @SerializedName("pay_times")
        private String payTimes;
        private String birthday_age;
        /**
         * Annotated, so a session_id inside "user" also fills this field, and a later
         * setSession_id call overwrites that value.
         */
        @SerializedName("session_id")
        private String sessionId;
        @SerializedName("adult_verify")
        private String adultVerify = "";
        private String timestamp;

        public String getUsername() {
            return username;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getId_card() {
            return id_card;
        }

        public String getName() {
            return name;
        }

        public String getOpenid() {
            return openid;
        }

        public String getAdult() {
            return adult;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public String getPayTimes() {
            return payTimes;
        }

        public String getBirthday_age() {
            return birthday_age;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * The setter takes the JSON key's name while the getter is getSessionId; both act on the
         * same field.
         */
        public void setSession_id(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getAdultVerify() {
            return adultVerify;
        }

        public void setAdultVerify(String adultVerify) {
            this.adultVerify = adultVerify;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
