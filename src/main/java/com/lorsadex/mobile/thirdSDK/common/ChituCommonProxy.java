package com.lorsadex.mobile.thirdSDK.common;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Common third-party proxy of the game (meta-data CHITU_APP_COMMON_PROXY, no-arg constructor),
 * e.g. WeChat authorisation requested from an SDK web page.
 */
public interface ChituCommonProxy {
    /**
     * @param action  the request, e.g. "authWeChat"
     * @param webView the page that asked, may be null
     */
    void sendAuthRequest(Activity activity, String data, String action, WebView webView);
}
