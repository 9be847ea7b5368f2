package com.lorsadex.mobile.ui.activity.forgetpwd;

/**
 * Implemented by the host dialog. Steps use it to switch pages, hand username and phone forward,
 * and close.
 */
public interface ForgetView {
    void showStep(int index);
    void fillAccount(String username,String phone);

    void dismissDialog();
}
