/*
 * Callbacks the account-step presenter uses to show loading, toasts and the stored QQ, and to
 * report a successful request.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface ForgetPwdAccountView extends BaseView<IForgetPwdAccountPresenter> {

    void dismissLoading();

    Context getContext();

    void onForgetSuccess();

    void showGmQq(String gmQq);

    void showToast(String msg);

    void showLoading();

}
