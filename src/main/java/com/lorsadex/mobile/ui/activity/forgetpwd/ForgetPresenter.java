/*
 * Step one presenter contract: send a code, check username with code.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import com.lorsadex.mobile.ui.activity.BasePresenter;

public interface ForgetPresenter extends BasePresenter{
    void sendCode();
    void checkCredentials(String username,String code);
}
