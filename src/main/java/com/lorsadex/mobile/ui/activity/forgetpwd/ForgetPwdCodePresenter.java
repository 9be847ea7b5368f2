/*
 * Presenter for the code step of password recovery. It can request a new SMS code with step flag
 * "1", or submit the new password with the code using step flag "2". Both requests share one
 * callback, so onSuccess tells them apart by response type: ForgetPasswordBean comes from code
 * sending and CommonBean from the reset. Input checks run before any request, in this order: code,
 * then both passwords, then whether they match.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.model.ForgetPasswordBean;

public class ForgetPwdCodePresenter implements IForgetPwdCodePresenter, IHttpCallBack {

    private ForgetPwdCodeView view;

    public ForgetPwdCodePresenter(ForgetPwdCodeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Toasts only non-empty text, so an empty server message shows nothing.
     */
    private void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void resetPassword(String username, String code, String pwd, String pwdAgain) {
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            view.showPasswordEmpty();
            return;
        }
        // pwd is known to be non-empty here, so equals cannot throw. For example, "abc" against
        // "abd" stops at the mismatch and sends no request.
        if (!pwd.equals(pwdAgain)) {
            view.showPasswordMismatch();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().forgetPassword(username, "", "2", pwd, code), this, CommonBean.class);
    }

    @Override
    public void sendVerificationCode(String username, String phone) {
        // phone is not sent; the username is the only caller value in the request.
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().forgetPassword(username, "", "1", "", ""), this, ForgetPasswordBean.class);
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        // The response class chosen at post time decides which branch runs.
        if (data instanceof ForgetPasswordBean) {
            ForgetPasswordBean bean = (ForgetPasswordBean) data;
            if (bean != null) {
                if (bean.getStatus() == 0) {
                    view.showCodeCountdown();
                    showMessage(bean.getMsg());
                } else {
                    // On a non-zero status, the SMS status and the message are shown joined by two
                    // spaces.
                    showMessage(bean.getSms_status() + "  " + bean.getMsg());
                }
            }
        } else if (data instanceof CommonBean) {
            CommonBean bean = (CommonBean) data;
            if (bean != null) {
                // Only status 0 reports success, and a non-empty message is toasted in both cases.
                if (bean.getStatus() == 0) {
                    view.onPasswordResetSuccess();
                }
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    view.showToast(bean.getMsg());
                }
            }
        }
    }

    @Override
    public <T> void onFailed(String url, T msg) {
        view.showToast((String) msg);
        view.dismissLoading();
    }
}
