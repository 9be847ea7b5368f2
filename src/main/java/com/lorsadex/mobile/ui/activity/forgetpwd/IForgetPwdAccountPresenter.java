package com.lorsadex.mobile.ui.activity.forgetpwd;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * Presenter of the forgot-password step that sends the SMS code to the account's phone.
 */
public interface IForgetPwdAccountPresenter extends BasePresenter {

    void sendVerificationCode(String username, String phone);
}
