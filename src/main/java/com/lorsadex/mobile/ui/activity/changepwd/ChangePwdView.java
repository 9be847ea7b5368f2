/*
 * Callbacks the change-password presenter drives on its screen: input tips, toasts, the loading
 * dialog, closing, exiting to login and hiding the old-password row.
 */
package com.lorsadex.mobile.ui.activity.changepwd;

import android.content.Context;

import com.lorsadex.mobile.ui.activity.BaseView;

public interface ChangePwdView extends BaseView<ChangePwdPresenter> {

    /**
     * 退出到登录界面
     */
    void exitAll();

    /**
     * 显示提示
     *
     * @param msg 提示信息
     */
    void showToast(String msg);

    void showOldPwdEmptyTip();

    void showNewPwdEmptyTip();

    void showPwdInconsistentTip();

    /**
     * 关闭当前Fragment
     */
    void closeFragment();

    /**
     * Used by the presenter to reach shared preferences; a support Fragment already provides this
     * method.
     */
    Context getContext();

    void showLoading();

    void dimissLoading();

    void setOldPwdHidden(boolean hidden);
}
