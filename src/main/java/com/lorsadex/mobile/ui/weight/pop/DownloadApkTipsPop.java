/*
 * An update prompt pop-up that shows a message with an update-now button and an optional cancel
 * button. A null or empty message falls back to a default string resource. Clicking either button
 * calls the matching listener method and then closes the window. Key events are consumed and
 * outside touches are ignored, so only the buttons can close it.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.ResUtil;

public class DownloadApkTipsPop extends BasePopupWindow {
    private TextView contentTv;
    private TextView updateNowTv, cancelTv;

    /**
     * downloadApktipsListener may be null; clicks then just close the window.
     */
    public DownloadApkTipsPop(Activity context, String tips, boolean canCancel, final DownloadApktipsListener downloadApktipsListener) {
        super(context);
        contentTv = getPopupWindowView().findViewById(ResUtil.getId(context, "update_content_tv"));
        updateNowTv = getPopupWindowView().findViewById(ResUtil.getId(context, "update_now_tv"));
        cancelTv = getPopupWindowView().findViewById(ResUtil.getId(context, "cancel_tv"));
        // When cancelling is not allowed, the update button is the only way to close the pop-up.
        cancelTv.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(tips)) {
            tips = context.getResources().getString(ResUtil.getStringId(context, "chitu_str_update_tips"));
        }
        contentTv.setText(tips);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setFocusable(false);
        getPopupWindowView().setFocusable(true);
        getPopupWindowView().setFocusableInTouchMode(true);
        // Swallow all key events so the popup cannot be closed by keys
        getPopupWindowView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // One listener is shared by both buttons and tells them apart by comparing the clicked
        // view.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == updateNowTv) {
                    if (downloadApktipsListener != null)
                        downloadApktipsListener.update();
                } else if (v == cancelTv) {
                    if (downloadApktipsListener != null)
                        downloadApktipsListener.cancel();
                }
                // The window closes after the callback, whichever button was clicked; the
                // isShowing check skips the dismiss if the window is already closed.
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        };
        setViewClickListener(clickListener, updateNowTv,cancelTv);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // The layout is inflated with the application context, not the activity passed to the
        // constructor.
        return LayoutInflater.from(ChituSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(ChituSDK.getInstance().getApplication(), "chitu_pop_download_apk_tips"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    /**
     * Both callbacks run before the pop-up is dismissed.
     */
    public interface DownloadApktipsListener {
        void update();

        void cancel();
    }
}
