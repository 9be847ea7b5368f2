/*
 * Handles the reply to a red-packet claim. Both outcomes first dismiss the claim dialog; success
 * then shows a result dialog and failure shows an error toast. The callback reaches the activity,
 * the bridge WebView and the parsed params through the click listener it was built with.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ToastUtil;

class RedPacketHttpCallback implements IHttpCallBack {
    final RedPacketClickListener clickListener;
    final DialogInterface dialog;

    RedPacketHttpCallback(RedPacketClickListener clickListener, DialogInterface dialog){
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public <T> void onSuccess(String msg, T response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Activity mActivity = clickListener.jsInterface.mActivity;
        // Only a UserCenterActivity has the separate red-bag WebView, which is refreshed whatever
        // the status.
        if (mActivity instanceof UserCenterActivity) {
            WebView redBagWebView = ((UserCenterActivity) mActivity).getRedBagWebView();
            if (redBagWebView != null) {
                redBagWebView.reload();
            }
        }

        // The cast relies on the request having asked for CommonBean. A status other than 200
        // shows the server message and returns without the result dialog or a reload of the bridge
        // WebView.
        CommonBean commonBean = (CommonBean) response;
        if (commonBean.getStatus() != 200) {
            ToastUtil.showToast(clickListener.jsInterface.mActivity, commonBean.getMsg());
            return;
        }
        // The amount shown is the parsed money, or the server message when money is empty; both
        // result buttons reload the bridge WebView and dismiss.
        BaseDialogUtils.openRedPacketDialogResult(clickListener.jsInterface.mActivity, clickListener.params.getRed_bag_name(), clickListener.params.getPre(), TextUtils.isEmpty(clickListener.params.getMoney()) ? commonBean.getMsg() : clickListener.params.getMoney(), new ReloadWebViewOkListener(this), new ReloadWebViewCancelListener(this)).show();

        if(clickListener.jsInterface.webView!=null){
            clickListener.jsInterface.webView.reload();
        }
    }

    @Override
    public <T> void onFailed(String msg, T response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if(clickListener.jsInterface.webView!=null){
            clickListener.jsInterface.webView.reload();
        }
        if (!(response instanceof CommonBean)) {
            // a request that got no reply gives the error text
            ToastUtil.showToast(clickListener.jsInterface.mActivity, String.valueOf(response));
            return;
        }
        // A CommonBean with status 200 on this path shows nothing.
        CommonBean commonBean = (CommonBean) response;
        if (commonBean.getStatus() != 200) {
            ToastUtil.showToast(clickListener.jsInterface.mActivity, commonBean.getMsg());
        }
    }


}
