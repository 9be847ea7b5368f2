package com.lorsadex.mobile.ui.activity.changepwd;

import com.lorsadex.mobile.ui.activity.BasePresenter;

/**
 * 修改密码: presenter of the change-password page (implemented by ChangePwdPresenterImpl).
 */
public interface ChangePwdPresenter extends BasePresenter {

    /**
     * 修改密码
     *
     * @param oldPwd      旧密码 (not needed for openid users)
     * @param newPwd      新密码
     * @param newPwdAgain 再次输入的新密码
     */
    void changePassword(String oldPwd, String newPwd, String newPwdAgain);

    /**
     * 关闭当前页面
     */
    void closeFragment();
}
