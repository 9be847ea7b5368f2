/*
 * Confirm handler for the result dialog with the same steps as the cancel handler: reload the
 * bridge WebView if set, then dismiss, skipping both when the dialog is null.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.content.DialogInterface;

class ReloadWebViewOkListener implements DialogInterface.OnClickListener {
    final RedPacketHttpCallback callback;

    ReloadWebViewOkListener(RedPacketHttpCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {

            if(callback.clickListener.jsInterface.webView!=null){
                callback.clickListener.jsInterface.webView.reload();
            }
            dialog.dismiss();
        }
    }
}
