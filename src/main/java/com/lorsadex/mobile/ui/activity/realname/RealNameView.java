/*
 * Callbacks the real-name presenter uses to fill fields, show toasts and a loading dialog, and
 * close the verification screen.
 */
package com.lorsadex.mobile.ui.activity.realname;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface RealNameView extends BaseView<RealNameContract> {


    void showNotice(String notice);

    void showNameAndIdCard(String name, String idCard, boolean isVerified);

    void showNameEmpty();

    void showIDCardEmpty();

    void showLoading();

    void dimissLoading();

    void showToast(String str);

    void showSuccess();

    void closeFragment();

    Context getContext();

}
