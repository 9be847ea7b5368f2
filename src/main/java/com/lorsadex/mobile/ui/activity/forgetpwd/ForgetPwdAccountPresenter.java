/*
 * Presenter for the account step of password recovery. start reads a stored customer-service QQ
 * and hands it to the view. sendVerificationCode posts a forget-password request with this
 * presenter as its own callback. The result comes back through onSuccess or onFailed, and both
 * hide the loading indicator the request showed.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.ForgetPasswordBean;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class ForgetPwdAccountPresenter implements IForgetPwdAccountPresenter, IHttpCallBack {

    private ForgetPwdAccountView view;
    private String gmQq;

    public ForgetPwdAccountPresenter(ForgetPwdAccountView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Shows the customer-service QQ from the "gm_qq" preference, or an empty string if none is stored.
     */
    @Override
    public void start() {
        gmQq = SpHelperUtil.getInstance(view.getContext()).get("gm_qq", "");
        view.showGmQq(gmQq);
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        // The cast assumes the response was parsed as ForgetPasswordBean, the class passed with
        // the only request this presenter sends.
        ForgetPasswordBean bean = (ForgetPasswordBean) data;
        if (bean != null) {
            // Only status 0 counts as success, but a non-empty server message is toasted either
            // way, so a failure still reaches the user.
            if (bean.getStatus() == 0) {
                view.onForgetSuccess();
            }
            if (!TextUtils.isEmpty(bean.getMsg())) {
                view.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public <T> void onFailed(String url, T msg) {
        // msg is cast to String, so the HTTP layer must report failures as text.
        view.showToast((String) msg);
        view.dismissLoading();
    }

    /**
     * phone is not used. The request sends step flag "1" with an empty code and password.
     */
    @Override
    public void sendVerificationCode(String username, String phone) {
        view.showLoading();

        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().forgetPassword(username, "", "1", "", ""), this, ForgetPasswordBean.class);
    }
}
