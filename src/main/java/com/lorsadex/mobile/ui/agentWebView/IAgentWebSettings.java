/*
 * Exposes a settings object of type T and applies settings to a WebView; AgentWeb calls toSetting
 * once on each new WebView.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {

    T getWebSettings();

    IAgentWebSettings toSetting(WebView webView);

}
