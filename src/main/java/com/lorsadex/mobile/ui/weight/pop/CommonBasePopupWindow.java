/*
 * A PopupWindow whose dismiss can be blocked: while the intercept flag is set, any dismiss call,
 * including the one a back press triggers, becomes an onBack callback and the window stays open.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose dismiss can be intercepted and reported to a listener.
 */
public class CommonBasePopupWindow extends PopupWindow {
    private boolean isIntercept;
    private InterceptListener listener;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
    /**
     * 设置是否对物理返回键进行拦截
     */
    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public void setInterceptListener(InterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        if (this.isIntercept) {
            // With no listener set, an intercepted dismiss does nothing at all.
            if (listener != null) {
                listener.onBack();
            }
        } else {
            super.dismiss();
        }
    }

    /**
     * Package-private, so listeners can only be written in this package.
     */
    interface InterceptListener {
        void onBack();
    }
}
