/*
 * Step one view contract: supplies the image callback and context, and shows empty-field errors,
 * loading, messages and verification success.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.lorsadex.mobile.http.task.BitmapCallback;
import com.lorsadex.mobile.ui.activity.BaseView;

public interface ForgetStep1View extends BaseView<ForgetPresenter> {


    BitmapCallback getHttpCallback();

    void showNameEmpty();

    void showCodeEmpty();

    void showLoading();

    void dismissLoading();

    void showToast(String msg);

    void onCodeVerified(String phone);

    Context getContext();
}
