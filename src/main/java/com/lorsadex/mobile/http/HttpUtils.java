/*
 * Static gateway to whatever object implements the HTTP calls. init wraps that object in a dynamic
 * proxy typed as HttpProcessor, and the instance methods forward to the proxy. Until init runs,
 * every call does nothing. After init, each call reaches the wrapped object by reflection through
 * ForwardingHandler.
 */
package com.lorsadex.mobile.http;

import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.task.HttpRequest;

import java.lang.reflect.Proxy;

public class HttpUtils {

  private static HttpUtils httpUtils;

  private static HttpProcessor httpProcessor;

  /**
   * The instance is created on first call and reused after that.
   */
  public static HttpUtils getInstance() {
    if (httpUtils == null) {
      httpUtils = new HttpUtils();
    }
    return httpUtils;
  }

  /**
   * The proxy invokes the HttpProcessor interface's Method on httpObject, so httpObject must
   * implement HttpProcessor, or each forwarded call throws IllegalArgumentException.
   */
  public static void init(Object httpObject) {
    ClassLoader classLoader = HttpProcessor.class.getClassLoader();
    Class<?>[] interfaces = new Class[]{HttpProcessor.class};
    httpProcessor = (HttpProcessor) Proxy.newProxyInstance(classLoader, interfaces,
        new ForwardingHandler(httpObject));
  }

  public void get(HttpRequest httpRequest, IHttpCallBack callBack, Class t) {
    if (httpProcessor != null) {
      httpProcessor.get(httpRequest, callBack, t);
    }
  }

  public void get(String url, String requestData, IHttpCallBack callBack, Class t) {
    if (httpProcessor != null) {
      httpProcessor.getByUrl(url, requestData, callBack, t);
    }
  }

  public void post(HttpRequest httpRequest, IHttpCallBack callBack, Class t) {
    if (httpProcessor != null) {
      httpProcessor.post(httpRequest, callBack, t);
    }
  }

  /**
   * An empty or null url falls back to UrlConstants.url; the GET overloads have no such fallback.
   */
  public void post(String url, String requestData, IHttpCallBack callBack, Class t) {
    if (httpProcessor != null) {
      // 发送请求
      httpProcessor.postByUrl(TextUtils.isEmpty(url) ? UrlConstants.url : url, requestData,
          callBack, t);
    }
  }
}
