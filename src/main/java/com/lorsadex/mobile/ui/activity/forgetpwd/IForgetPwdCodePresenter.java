package com.lorsadex.mobile.ui.activity.forgetpwd;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * Presenter of the forgot-password step that resends the SMS code and sets the new password.
 */
public interface IForgetPwdCodePresenter extends BasePresenter {

    void sendVerificationCode(String username, String phone);

    void resetPassword(String username, String code, String pwd, String pwdAgain);
}
