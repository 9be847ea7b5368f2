/*
 * Lists the screen actions the presenter can call, and both fragments implement them. getContext
 * gives the presenter a context for reading and writing preferences.
 */
package com.lorsadex.mobile.ui.activity.bindphone;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

/**
 * 绑定手机号
 */

public interface BindPhoneView extends BaseView<BindPhonePresenter> {
    void showCodeCountdown();

    void showLoading();

    void dismissLoading();

    void showPhoneEmpty();

    void showCodeEmpty();

    void showToast(String msg);

    void showBindSucc();

    Context getContext();

    void showNotice(String notice);
    void showBindPhone(String phone);

}
