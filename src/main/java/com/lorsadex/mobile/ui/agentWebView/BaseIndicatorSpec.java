/*
 * Progress-indicator contract that DefaultWebChromeClient drives as a page loads.
 */
package com.lorsadex.mobile.ui.agentWebView;

public interface BaseIndicatorSpec {

    void reset();
    void setIndicatorProgress(int progress);
    void show();
    void hide();

}
