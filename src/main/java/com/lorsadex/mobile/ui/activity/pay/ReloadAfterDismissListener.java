/*
 * Dialog button handler that reloads the bridge WebView on the UI thread, then dismisses the
 * dialog.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.content.DialogInterface;

import com.lorsadex.mobile.utils.LogUtil;

class ReloadAfterDismissListener implements DialogInterface.OnClickListener {
    final ChituJSInterface jsInterface;

    ReloadAfterDismissListener(ChituJSInterface jsInterface){
        this.jsInterface = jsInterface;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // runOnUiThread reloads at once when already on the UI thread and posts otherwise; a
            // failure is printed, and the dialog is still dismissed.
            jsInterface.mActivity.runOnUiThread(new ReloadWebViewRunnable(this));
            LogUtil.i("---->?reload:" + dialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
