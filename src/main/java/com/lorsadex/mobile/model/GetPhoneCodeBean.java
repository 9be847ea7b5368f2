/*
 * Describes a phone-code request: a uri and a nested CodeBean with json, username and
 * send_captcha, all reached through plain accessors.
 */
package com.lorsadex.mobile.model;

public class GetPhoneCodeBean {

    /**
     * The field is named _POST to match its key when mapped by field name, while getCodeBean and
     * setCodeBean give it a readable accessor.
     */
    private CodeBean _POST;
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public CodeBean getCodeBean() {
        return _POST;
    }

    public void setCodeBean(CodeBean codeBean) {
        this._POST = codeBean;
    }

    public static class CodeBean {
        /**
         * json and send_captcha are ints, so they default to 0 when unset, while username stays
         * null.
         */
        private int json;
        private String username;
        private int send_captcha;

        public int getJson() {
            return json;
        }

        public void setJson(int json) {
            this.json = json;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getSend_captcha() {
            return send_captcha;
        }

        public void setSend_captcha(int send_captcha) {
            this.send_captcha = send_captcha;
        }
    }
}
