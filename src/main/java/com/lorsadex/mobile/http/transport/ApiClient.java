/*
 * Makes synchronous calls to the single endpoint UrlConstants.url; the calls differ only in the
 * payload that ReqMsgUtil builds. Each call gets a new nonce from signRequest, which returns the
 * signed url at index 0 and the nonce at index 1. It then POSTs on the calling thread, so Android
 * forbids calling it from the main thread.
 */
package com.lorsadex.mobile.http.transport;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.client.HttpResult;

/**
 * HTTP请求
 */

public class ApiClient extends HttpExecutor {
    /**
     * 注册
     */
    public HttpResult register(String username, String password) {
        String[] urlAndNonce = signRequest(UrlConstants.url);
        // Passes empty strings for the four remaining register arguments.
        String requestMsg = ReqMsgUtil.getInstance().register(username, password, "", "", "", "");
        return execute(urlAndNonce[0], requestMsg, "POST", urlAndNonce[1]);
    }

    /**
     * 登录
     */
    public HttpResult login(String username, String password) {
        // Same flow as register: a new nonce, then a blocking POST.
        String[] urlAndNonce = signRequest(UrlConstants.url);
        String requestMsg = ReqMsgUtil.getInstance().login(username, password);
        return execute(urlAndNonce[0], requestMsg, "POST", urlAndNonce[1]);
    }

    /**
     * 支付结果查询
     */
    public HttpResult queryPayResult(String chituOrderId) {
        String[] urlAndNonce = signRequest(UrlConstants.url);
        String requestMsg = ReqMsgUtil.getInstance().payResultQuery(chituOrderId);
        // Like the other calls, returns the HttpResult unchanged; callers read getCode and getBody
        // themselves.
        return execute(urlAndNonce[0], requestMsg, "POST", urlAndNonce[1]);
    }

    /**
     * SDK日志上传
     */
    public HttpResult reportSdkError(String log, String username) {
        String[] urlAndNonce = signRequest(UrlConstants.url);
        String requestMsg = ReqMsgUtil.getInstance().putSDKError(log, username);
        return execute(urlAndNonce[0], requestMsg, "POST", urlAndNonce[1]);
    }
}
