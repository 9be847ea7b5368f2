/*
 * Validates the change-password input, posts the request and, on a success status, stores the new
 * password and sends the user back to login through the view. The constructor registers itself
 * with the view, and start must run before changePassword, because openidUser stays false until
 * then and the old password is required. The same object receives the HTTP callbacks, which close
 * the loading dialog and show the server's message.
 */
package com.lorsadex.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenterImpl implements ChangePwdPresenter, IHttpCallBack {

    private ChangePwdView view;

    public ChangePwdPresenterImpl(ChangePwdView changePwdView) {
        this.view = changePwdView;
        changePwdView.setPresenter(this);
    }

    /**
     * Kept from the request until onSuccess, whose response does not carry the password.
     */
    private String newPassword;

    /**
     * Read from the "openid" preference in start; when true the old-password check is skipped and
     * that row is hidden.
     */
    private boolean openidUser;

    @Override
    public void start() {
        openidUser = SpHelperUtil.getInstance(view.getContext()).get("openid", false);
        view.setOldPwdHidden(openidUser);
    }

    @Override
    public void changePassword(String oldPwd, String newPwd, String newPwdAgain) {
        // Checks run in order and stop at the first failure: an empty old password for a
        // non-openid user, then either new field empty, then a mismatch such as "abc" against
        // "abd".
        if (!openidUser && TextUtils.isEmpty(oldPwd)) {
            view.showOldPwdEmptyTip();
            return;
        }
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
            view.showNewPwdEmptyTip();
            return;
        }
        if (!newPwd.equals(newPwdAgain)) {
            view.showPwdInconsistentTip();
            return;
        }
        newPassword = newPwd;

        view.showLoading();
        // For an openid user the old password is sent as entered, possibly empty.
        HttpUtils.getInstance().post(UrlConstants.url,
                ReqMsgUtil.getInstance().changePwd(oldPwd, newPwd), this, CommonBean.class);
    }

    @Override
    public void closeFragment() {
        view.closeFragment();
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dimissLoading();
        CommonBean bean = (CommonBean) data;
        if (bean != null) {
            // Status 0 counts as success: the new password is added to the history under the last
            // user name and saved as the last password before exitAll. The server message is shown
            // for every non-null response; a null response only ends the loading state.
            if (bean.getStatus() == 0) {
                String currentName =
                        SpHelperUtil.getInstance(view.getContext()).get("last_username", "");
                SpHelperUtil.getInstance(view.getContext()).addHistory(currentName, newPassword);
                SpHelperUtil.getInstance(view.getContext()).put("last_password", newPassword);
                view.exitAll();
            }
            view.showToast(bean.getMsg());
        }
    }

    @Override
    public <T> void onFailed(String tag, T error) {
        view.dimissLoading();
        // The error must be a String, otherwise this cast throws.
        view.showToast((String) error);
    }
}
