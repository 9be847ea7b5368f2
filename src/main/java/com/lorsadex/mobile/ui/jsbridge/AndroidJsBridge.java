package com.lorsadex.mobile.ui.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lorsadex.mobile.ui.CommonFragmentDialog;

/**
 * JS object "Android" of the online-chat page shown in {@link CommonFragmentDialog}: lets the
 * page close its dialog.
 */
public class AndroidJsBridge {

    private CommonFragmentDialog dialog;
    private Activity activity;

    public AndroidJsBridge(CommonFragmentDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Called from the page's JS thread; the dialog is dismissed on the UI thread.
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
