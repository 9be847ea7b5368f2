package com.lorsadex.mobile.ui.activity.forgetpwd;

/**
 * Implemented by the host dialog. Steps use it to switch pages, hand username and code forward,
 * and close.
 */
public interface ForgetView {
    void showStep(int index);
    void fillCodes(String username,String code);

    void dismissDialog();
}
