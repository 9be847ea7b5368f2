/*
 * Forwards page titles to an optional listener and turns WebView load progress into indicator
 * calls. Without an indicator, progress is ignored but titles are still forwarded.
 */
package com.lorsadex.mobile.ui.agentWebView;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DefaultWebChromeClient extends WebChromeClient {
    private BaseIndicatorSpec indicatorSpec;
    private WebChromeClientListener mWebChromeClientListener;

    public DefaultWebChromeClient(BaseIndicatorSpec indicatorSpec,WebChromeClientListener  listener) {
        this.indicatorSpec = indicatorSpec;
        this.mWebChromeClientListener=listener;
    }


        @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(mWebChromeClientListener!=null){
            mWebChromeClientListener.onReceivedTitle(view,title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicatorSpec == null)
            return;
        // Mapping: 0 resets, 1 to 10 shows, 11 to 94 sets the value, 95 and above set it then
        // hide; e.g. 50 sets 50, while 100 sets 100 and hides.
        if (newProgress == 0) {
            indicatorSpec.reset();
        } else if (newProgress > 0 && newProgress <= 10) {
            indicatorSpec.show();
        } else if (newProgress > 10 && newProgress < 95) {
            indicatorSpec.setIndicatorProgress(newProgress);
        } else {
            indicatorSpec.setIndicatorProgress(newProgress);
            indicatorSpec.hide();
        }
    }


}
