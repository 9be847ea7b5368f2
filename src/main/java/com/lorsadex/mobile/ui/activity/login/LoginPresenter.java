/*
 * Actions the login view forwards to its presenter; login types use 1 for phone, 2 for account and
 * 3 for fast register, matching LoginFragment's radio buttons.
 */
package com.lorsadex.mobile.ui.activity.login;

import com.lorsadex.mobile.ui.activity.BasePresenter;

public interface LoginPresenter extends BasePresenter {
    void getVerifyCode(String phone);

    void login(String username, String password);

    void switchLoginType(int type);

    void forgetPassword();

    void loadHistoryAccounts();

    void selectHistoryAccount(Object object);

    void onLoginWithoutRealName();

    void refreshAccount();

    int getLoginType();

    void openAgreement();

    void openPrivacyAgreement();

    void openUserAgreement();
}
