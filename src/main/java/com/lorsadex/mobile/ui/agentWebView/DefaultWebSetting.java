/*
 * Creates one shared settings object on first request. toSetting reads the given WebView's
 * WebSettings, applies the values and keeps them, so getWebSettings returns the settings of the
 * WebView configured last.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings AgentWeb applies when the builder gives none: JavaScript on (and allowed to open
 * windows), UTF-8 text.
 */
public class DefaultWebSetting implements IAgentWebSettings<WebSettings> {
    private static DefaultWebSetting instance;
    private WebSettings mWebSettings;

    public static DefaultWebSetting getInstance() {
        if (instance == null) {
            instance = new DefaultWebSetting();
        }
        return instance;
    }

    @Override
    public WebSettings getWebSettings() {
        // Null until toSetting has run once.
        return mWebSettings;
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        return this;
    }
}
