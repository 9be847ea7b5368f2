/*
 * Contract for the object that carries out HTTP calls: each method takes a URL or request object,
 * request data, a callback and a class.
 */
package com.lorsadex.mobile.http;

import com.lorsadex.mobile.http.task.HttpRequest;

public interface HttpProcessor {
    void getByUrl(String url, String requestData, IHttpCallBack callBack, Class clazz);

    void postByUrl(String url, String requestData, IHttpCallBack callBack, Class clazz);

    void get(HttpRequest httpRequest, IHttpCallBack callBack, Class clazz);

    void post(HttpRequest httpRequest, IHttpCallBack callBack, Class clazz);
}
