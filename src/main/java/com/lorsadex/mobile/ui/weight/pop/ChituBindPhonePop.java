/*
 * Full-screen popup where the user binds a phone number by requesting a verification code and then
 * submitting the phone number and code together. Taps on its widgets send the typed text to a
 * BindPhonePresenter. The presenter reports back through the BindPhoneView callbacks here, which
 * show a loading dialog, a code countdown, toasts for empty fields, and close the popup on
 * success. The latest instance is kept in a static field. That field is cleared whenever the popup
 * closes through showBindSucc, whether by success, the close icon or the "next time" text.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.activity.bindphone.BindPhonePresenter;
import com.lorsadex.mobile.ui.activity.bindphone.BindPhoneView;
import com.lorsadex.mobile.ui.activity.bindphone.BindPhonePresenterImpl;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/**
 * description：绑定手机号
 */
public class ChituBindPhonePop extends BasePopupWindow implements BindPhoneView, View.OnClickListener {

    /**
     * Holds the most recently constructed popup. It is set in the constructor and reset to null
     * only by showBindSucc, so it stays non-null if the popup is closed any other way.
     */
    public static ChituBindPhonePop chituBindPhonePop;
    private BindPhonePresenter presenter;
    private EditText phoneEt;
    private EditText codeEt;
    private Dialog dialog;
    private Button getcodeBtn;
    private TextView nextTimeTv;
    private Button bindPhoneBtn;
    private ImageView closeIv;

    public ChituBindPhonePop(Activity activity) {
        super(activity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The presenter object is not kept here. The presenter field is assigned only in
        // setPresenter, which must run before any click reaches onClick.
        new BindPhonePresenterImpl(this);
        init();
        chituBindPhonePop = this;
    }

    /**
     * View ids are resolved by resource name through ResUtil at runtime, so the inflated layout
     * must contain all six names used below. The four clickable views are dereferenced right away
     * to attach this class as their listener.
     */
    private void init() {
        phoneEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "phone_et"));
        codeEt = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "code_et"));
        getcodeBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "get_code_btn"));
        getcodeBtn.setOnClickListener(this);
        nextTimeTv  = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
        bindPhoneBtn = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        closeIv  = getPopupWindowView().findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "chitu_pop_bindphone"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public void showCodeCountdown() {
        //获取验证码倒计时
        new CountDownTimerButton(getcodeBtn).start();
    }


    @Override
    public void showLoading() {
        if (getContext() == null) {
            return;
        }
        // The loading dialog is built on first use and the same instance is reused on later calls.
        if (dialog == null) {
            dialog = BaseDialogUtils.loadingDialog(getContext(), getContext().getString(ResUtil.getStringId(getContext(), "chitu_str_loading")));
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showBindPhone(String str) {

    }

    @Override
    public void showPhoneEmpty() {
        // The string id is looked up against the SDK's Application context, while the text itself
        // is read from the popup's context.
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getContext(), getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_verification_code_must_be_filled")));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void showBindSucc() {
        // The close icon and the "next time" text also end here, so those exits clear the static
        // reference as well.
        dismiss();
        chituBindPhonePop = null;
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Field text goes to the presenter exactly as typed, with no trimming or checks here. The
        // showPhoneEmpty and showCodeEmpty callbacks exist to report empty input.
        if (v == getcodeBtn){
            presenter.requestCode(phoneEt.getText().toString());
        }else if (v == closeIv || v == nextTimeTv){
           showBindSucc();
        }else if (v == bindPhoneBtn){
            presenter.bindPhone(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }
}
