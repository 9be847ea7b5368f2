/*
 * Callbacks the code-step presenter uses for input errors, the resend countdown, loading, toasts
 * and completion of the reset.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface ForgetPwdCodeView extends BaseView<IForgetPwdCodePresenter> {
    void showToast(String msg);

    void showCodeEmpty();

    void showPasswordEmpty();

    void showPasswordMismatch();

    void showCodeCountdown();

    void onPasswordResetSuccess();

    void showLoading();

    void dismissLoading();
}
