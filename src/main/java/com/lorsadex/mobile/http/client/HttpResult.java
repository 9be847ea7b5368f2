/*
 * Plain holder for one request's outcome: the HTTP status or internal code, the response text, and
 * the uri read from the request JSON.
 */
package com.lorsadex.mobile.http.client;

/**
 * Http请求结果
 */

public class HttpResult {
    /**
     * Starts empty rather than null, so a result that never got a body still reads as empty.
     */
    private String body = "";
    private int code;
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
