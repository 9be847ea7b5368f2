/*
 * Runs the phone-binding flow between a BindPhoneView and the HTTP layer. It checks input, posts
 * requests through HttpUtils, and receives the replies as the IHttpCallBack. A code request sends
 * action "1" and expects a BaseBean; a bind sends action "2" with the code and expects a
 * CommonBean. onSuccess tells the two replies apart by the model's type. When a bind succeeds, it
 * stores a bound flag and the masked number in SpHelperUtil, and start reads them back to fill the
 * view.
 */
package com.lorsadex.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.BaseBean;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/*
 * 绑定手机号
 */

public class BindPhonePresenterImpl implements BindPhonePresenter, IHttpCallBack {
    private BindPhoneView view;
    /**
     * Kept from bindPhone so onSuccess can store the masked number after the bind succeeds.
     */
    private String phone; // 绑定用到
    /**
     * Registers itself with the view, so creating the presenter is all a fragment needs to do to
     * wire it up.
     */
    public BindPhonePresenterImpl(BindPhoneView bindPhoneView) {
        this.view = bindPhoneView;
        view.setPresenter(this);
    }

    /**
     * 将手机号中间6位隐藏起来
     */
    private String maskPhone(String phone){
        // Numbers of ten characters or fewer come back unchanged. For an 11-digit number such as
        // "13812345678", indexes 3 to 8 are replaced, giving "138******78".
        if(TextUtils.isEmpty(phone) || phone.length() <= 10){
            return phone;
        }

        // 手机号已经隐藏直接返回
        if(phone.contains("*")){
            return phone;
        }
        StringBuilder phoneStringBuilder = new StringBuilder(phone);
        phoneStringBuilder.replace(3, 9, "******");
        return phoneStringBuilder.toString();
    }


    @Override
    public void requestCode(String phone) {
        //未验证手机号 验证手机时，需要填写手机号
        boolean isBindPhone  = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone",false);
        //如果没绑定手机，判断了手机号是否输入了。
        if(TextUtils.isEmpty(phone) && !isBindPhone){
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        // The number is sent as given, even when it is empty.
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().bindPhone(phone, "1", null), BindPhonePresenterImpl.this, BaseBean.class);
    }

    @Override
    public void bindPhone(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        // The number is saved only after both checks pass, so onSuccess can mask and store it once
        // the bind succeeds.
        this.phone = phone;
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().bindPhone(phone, "2", verifyCode), BindPhonePresenterImpl.this, CommonBean.class);
    }



    @Override
    public <T> void onSuccess(String tag, T model) {
        view.dismissLoading();
        // The CommonBean test comes first, so a bind reply is never handled by the code-request
        // branch.
        if (model instanceof CommonBean) {
            CommonBean msgBaseBean = (CommonBean) model;
            if (msgBaseBean != null) {
                // Status 0 counts as success, and the server's message is shown as a toast whether
                // or not the bind succeeded.
                if(msgBaseBean.getStatus() == 0){
                    SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone", Boolean.TRUE);
                    SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("bind_phone", maskPhone(phone));
                    view.showBindSucc();
                }
                if (!TextUtils.isEmpty(msgBaseBean.getMsg())) {
                    view.showToast(msgBaseBean.getMsg());
                }
            }
        } else if (model instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) model;
            if (baseBean != null) {
                if(baseBean.getStatus() == 0){
                    // The countdown starts only on a status 0 reply, so a rejected code request
                    // leaves the button free to tap again.
                    view.showCodeCountdown();
                }
                if (!TextUtils.isEmpty(baseBean.getMsg())) {
                    view.showToast(baseBean.getMsg());
                }
            }
        }
    }

    @Override
    public <T> void onFailed(String tag, T model) {
        view.dismissLoading();
        // The failure payload is cast to String and shown as the toast message.
        view.showToast((String) model);
    }

    @Override
    public void start() {
        // The notice defaults to an empty string when none is stored.
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice", "");
        view.showNotice(notice);

        String bindPhoneNumber = SpHelperUtil.getInstance(view.getContext()).get("bind_phone", "");
        // The bound number is shown only when one was stored by an earlier successful bind.
        if(!TextUtils.isEmpty(bindPhoneNumber)){
            view.showBindPhone(bindPhoneNumber);
        }
    }
}
