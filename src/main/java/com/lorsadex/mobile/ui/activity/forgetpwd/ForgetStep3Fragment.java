/*
 * Final reset page: takes the code sent in step two and a new password entered twice, and passes
 * them with the username to its presenter. Username and phone arrive from the host through
 * setParams. Each time the page becomes visible, a countdown on the resend button restarts, and
 * tapping that button asks the presenter for another code. On success the form is hidden behind a
 * success panel whose back button closes the host dialog.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class ForgetStep3Fragment extends BaseFragment implements ForgetPwdCodeView,View.OnClickListener {

    private IForgetPwdCodePresenter presenter;

    private EditText codeEt;

    private EditText newPwdEt;

    private EditText newPwdAgainEt;

    private Button getCodeBtn;

    private Button confirmBtn;

    private String username;
    private String phone;
    private LinearLayout successLayout;
    private LinearLayout contentLayout;
    private Button backBtn;
    private Dialog loadingDialog;
    private TextView tipTv;
    private CountDownTimer codeTimer;


    public static ForgetStep3Fragment newInstance() {
        ForgetStep3Fragment fragment = new ForgetStep3Fragment();
        // The presenter connects through setPresenter; unlike steps one and two, initViews here
        // does not call presenter.start.
        new ForgetPwdCodePresenter(fragment);
        return fragment;
    }

    @Override
    protected void initViews() {
        tipTv = rootView.findViewById(ResUtil.getId(getActivity(),"send_code_tip_tv"));
        codeEt = rootView.findViewById(ResUtil.getId(getActivity(),"code_et"));
        newPwdEt = rootView.findViewById(ResUtil.getId(getActivity(),"newpwd_et"));
        newPwdAgainEt = rootView.findViewById(ResUtil.getId(getActivity(),"newpwd_again_et"));
        getCodeBtn = rootView.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        confirmBtn = rootView.findViewById(ResUtil.getId(getActivity(),"comfirm_btn"));
        confirmBtn.setOnClickListener(this);
        successLayout = rootView.findViewById(ResUtil.getId(getActivity(),"change_succ_ll"));
        contentLayout = rootView.findViewById(ResUtil.getId(getActivity(),"content_ll"));
        backBtn = rootView.findViewById(ResUtil.getId(getActivity(),"succ_back_btn"));
        backBtn.setOnClickListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires each time the pager makes this page current, and restarts the countdown every
        // time.
        if (getUserVisibleHint()){
            showCodeCountdown();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(),"chitu_fragment_forget_step3");
    }

    @Override
    public void setPresenter(IForgetPwdCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPasswordEmpty() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"chitu_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPasswordMismatch() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"chitu_str_inconsistent_password")));
    }

    @Override
    public void showCodeCountdown() {
        // A new timer is created on every call; the one before it stops.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // CountDownTimerButton drives getCodeBtn with the retry string, and start returns the
        // running timer, which is kept so it can be cancelled.
        codeTimer = new CountDownTimerButton(getCodeBtn,getString(ResUtil.getStringId(getActivity(),"chitu_str_retry_get_code"))).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it no longer updates a button whose view is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onPasswordResetSuccess() {//跳转成功信息显示页面
        // Swaps the form for the success panel inside the same page; the host pager stays on step
        // three.
        successLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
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
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==getCodeBtn){
            // Uses the username and phone from setParams; both stay null until the host fills
            // them.
            presenter.sendVerificationCode(username,phone);
        } else if (v== confirmBtn){
            if (presenter!=null){
                // Both password entries go to the presenter as typed. The view offers
                // showCodeEmpty, showPasswordEmpty and showPasswordMismatch for reporting the
                // outcome.
                presenter.resetPassword(username,codeEt.getText().toString(),
                        newPwdEt.getText().toString(),newPwdAgainEt.getText().toString());
            }
        }else if (v == backBtn){
            if (host!=null){
                // Closes the whole reset dialog, not just this page.
                host.dismissDialog();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }

    @Override
    public void showCodeEmpty() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),"chitu_str_verification_code_must_be_filled")));
    }

    public void setParams(String username, String phone) {
        this.username = username;
        this.phone = phone;
        // Fills the tip text with the phone passed from step one.
        tipTv.setText(String.format(getString(ResUtil.getStringId(getActivity(),"chitu_str_forget_step3_tips"),phone)));
    }
}
