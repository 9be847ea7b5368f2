/*
 * Reloads the bridge WebView and does nothing when the bridge has none; ReloadAfterDismissListener
 * runs it on the UI thread.
 */
package com.lorsadex.mobile.ui.activity.pay;

class ReloadWebViewRunnable implements Runnable{
    final ReloadAfterDismissListener listener;

    ReloadWebViewRunnable(ReloadAfterDismissListener listener){
        this.listener = listener;
    }
    @Override
    public void run() {
        if(listener.jsInterface.webView!=null){
            listener.jsInterface.webView.reload();
        }
    }
}
