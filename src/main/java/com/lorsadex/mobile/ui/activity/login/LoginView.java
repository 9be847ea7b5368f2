/*
 * Operations the presenter drives on the login screen, from mode switching and loading state to
 * filling credentials, popups and the final login result; LoginFragment implements all of them.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.content.Context;

import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.ui.activity.BaseView;

import java.util.List;

public interface LoginView extends BaseView<LoginPresenter> {

    void setLoginMode(int type);

    void showCodeCountdown();

    void onLoginResult(String username, boolean isBindPhone, boolean isRealName);

    void showLoading();

    void dismissLoading();

    /**
     * Index 0 is the username and index 1 the password, as LoginFragment reads them.
     */
    void fillAccount(String[] account);

    void showPhoneEmpty();

    void showToast(String msg);

    void showForgetPwdDialog();

    void showHistoryAccounts(List<HistoryAccountBean.ItemsBean> list);

    void showHistoryAccountPop();

    void setAccountAndDismiss(String name, String pwd);

    /**
     * Returns whether the screenshot of the account form was saved.
     */
    boolean saveAccountScreenshot();

    void showPasswordSavedToast();

    void setAccount(String name, String pwd);

    void dismissHistoryAccountPop();

    Context getContext();

    boolean isAgreementChecked();

    void setAppName(String name);

    void selectLoginType(int type);

    void setLoginButtonEnabled(boolean enable);

    void disableInputs(boolean isAutoLogin);
}
