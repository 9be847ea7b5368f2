/*
 * Receives results of a request, keyed by the request path.
 */
package com.lorsadex.mobile.http;

public interface IHttpCallBack {
  <T> void onSuccess(String path, T data);

  <T> void onFailed(String path, T data);
}
