/*
 * Creates the WebView and its container; AgentWeb calls create() first, then reads the WebView,
 * parent layout and progress indicator.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.webkit.WebView;
import android.widget.FrameLayout;

public interface WebCreator {

    WebCreator create();

    WebView getWebView();

    FrameLayout getWebParentLayout();

    BaseIndicatorSpec getIndicator();
}
