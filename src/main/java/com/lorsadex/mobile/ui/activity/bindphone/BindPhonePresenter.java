package com.lorsadex.mobile.ui.activity.bindphone;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * 绑定手机号: presenter of the bind-phone page and pop (implemented by BindPhonePresenterImpl).
 */
public interface BindPhonePresenter extends BasePresenter {

    /**
     * 获取验证码 (step "1"); an empty phone is accepted only when a phone is already bound.
     */
    void requestCode(String phone);

    /**
     * 绑定手机号 (step "2") with the received code.
     */
    void bindPhone(String phone, String code);
}
