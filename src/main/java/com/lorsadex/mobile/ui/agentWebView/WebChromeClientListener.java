package com.lorsadex.mobile.ui.agentWebView;

import android.webkit.WebView;

/**
 * Receives the page title that DefaultWebChromeClient gets from the WebView.
 */
public interface WebChromeClientListener {

    void onReceivedTitle(WebView view, String title);
}
