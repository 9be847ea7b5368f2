/*
 * Presenter for the first step of password recovery. It loads a captcha image and, once a username
 * and the captcha text are entered, posts a step "0" forget-password request. start and sendCode
 * both just reload the captcha, and its bitmap result goes to the view's own HTTP callback rather
 * than to this presenter. A successful check stores the returned phone under "forget_phone" in
 * preferences and hands it to the view for the next step.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.task.BitmapLoadTask;
import com.lorsadex.mobile.model.ForgetPasswordBean;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class ForgetPwdNamePresenter implements ForgetPresenter, IHttpCallBack {

    private ForgetStep1View view;

    public ForgetPwdNamePresenter(ForgetStep1View view) {
        this.view = view;
        view.setPresenter(this);
    }

    private void requestCaptcha() {
        BitmapLoadTask loadTask = new BitmapLoadTask(view.getHttpCallback());
        // Running on THREAD_POOL_EXECUTOR lets the captcha download run in parallel with other
        // AsyncTasks instead of queuing on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UrlConstants.url + "/index/captcha");
    }

    @Override
    public void start() {
        sendCode();
    }

    @Override
    public void sendCode() {
        requestCaptcha();
    }

    @Override
    public void checkCredentials(String username, String code) {
        if (TextUtils.isEmpty(username)) {
            view.showNameEmpty();
            return;
        }
        // The name is checked first, so when both fields are empty only the name error shows.
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().forgetPassword(username, code, "0", "", ""), this, ForgetPasswordBean.class);

    }

    @Override
    public <T> void onSuccess(String url, T data) {
        view.dismissLoading();
        ForgetPasswordBean bean = (ForgetPasswordBean) data;
        if (bean != null) {
            if (bean.getStatus() == 0) {
                // An empty phone is not stored, which leaves any earlier "forget_phone" value in
                // place, but onCodeVerified is still called with it.
                if (!TextUtils.isEmpty(bean.getPhone())) {
                    SpHelperUtil.getInstance(view.getContext()).put("forget_phone", bean.getPhone());
                }
                view.onCodeVerified(bean.getPhone());
            }
            if (!TextUtils.isEmpty(bean.getMsg())) {
                view.showToast(bean.getMsg());
            }
        }
    }

    @Override
    public <T> void onFailed(String url, T msg) {
        view.showToast((String) msg);
        view.dismissLoading();
    }
}
