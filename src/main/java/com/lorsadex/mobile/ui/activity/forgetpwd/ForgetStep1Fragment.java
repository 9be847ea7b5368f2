/*
 * First reset page: collects a username and an image verification code and passes them to its
 * presenter. The presenter is attached in newInstance and started at the end of initViews. It gets
 * the code image through getHttpCallback and returns it in onLoaded. When the presenter reports
 * success through onCodeVerified, the page moves the host to step two and hands the username and
 * returned phone forward, while loading, empty-field and other messages go through the remaining
 * view methods.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.mobile.http.task.BitmapCallback;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class ForgetStep1Fragment extends BaseFragment implements View.OnClickListener,ForgetStep1View,BitmapCallback {

    private ForgetPresenter presenter;
    private Button confirmBtn;
    private EditText usernameEt;
    private EditText codeEt;
    private ImageView codeImage;
    private TextView nextCodeTv;

    private Dialog loadingDialog;



    public static ForgetStep1Fragment newInstance() {
        ForgetStep1Fragment fragment = new ForgetStep1Fragment();
        // presenter is only set through setPresenter, so the presenter built here has to register
        // itself. initViews calls start on it.
        new ForgetPwdNamePresenter(fragment);
        return fragment;
    }

    @Override
    protected void initViews() {
        confirmBtn = rootView.findViewById(ResUtil.getId(getActivity(),"comfirm_btn"));
        confirmBtn.setOnClickListener(this);
        usernameEt = rootView.findViewById(ResUtil.getId(getActivity(),"username_et"));
        codeEt = rootView.findViewById(ResUtil.getId(getActivity(),"code_et"));
        codeImage = rootView.findViewById(ResUtil.getId(getActivity(),"code_iv"));
        nextCodeTv = rootView.findViewById(ResUtil.getId(getActivity(),"next_code_tv"));
        nextCodeTv.setOnClickListener(this);
        nextCodeTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Started only after all views are found, since a loaded code image ends in onLoaded,
        // which writes to codeImage.
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getActivity(),"chitu_fragment_forget_step1");
    }

    @Override
    public void onClick(View v) {
        if(v==confirmBtn){
            // Field text is passed exactly as typed, without trimming.
            presenter.checkCredentials(usernameEt.getText().toString(),codeEt.getText().toString());
        }else if(v==nextCodeTv){
            // The underlined link asks the presenter for a new code.
            presenter.sendCode();
        }
    }

    @Override
    public void setPresenter(ForgetPresenter presenter) {
        this.presenter  = presenter;
    }

    @Override
    public BitmapCallback getHttpCallback() {
        // The fragment itself receives loaded bitmaps through onLoaded.
        return this;
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(),"chitu_str_username_can_not_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(),"chitu_str_verification_code_must_be_filled")));
    }

    @Override
    public void showLoading() {
        if (getActivity() == null){
            return;
        }
        // One loading dialog is made lazily and reused; nothing is shown once the fragment has no
        // activity.
        if (loadingDialog == null){
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(),
                    getString(ResUtil.getStringId(getActivity(),"chitu_str_loading")));

        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Only a dialog that is showing is dismissed, so calling this twice is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }

    @Override
    public void onCodeVerified(String phone) {
        // host is null until the host binds this page; then verification does not advance.
        // The phone is passed on to steps two and three.
        if(host!=null){
            host.showStep(1);
            // The username is taken from the field as it is now, not as it was sent to the
            // presenter.
            host.fillAccount(usernameEt.getText().toString(),phone);
        }
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
    }
}
