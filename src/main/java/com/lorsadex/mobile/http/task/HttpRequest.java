package com.lorsadex.mobile.http.task;

import com.lorsadex.mobile.http.client.HttpResult;

/**
 * A request whose transfer the caller performs itself; ModelRequestTask runs it on a pool thread
 * and parses the result. A null result gives no callback.
 */
public interface HttpRequest {
    HttpResult execute(String data);
}
