/*
 * Second reset page: once the host supplies username and phone through setParams, a tap on the
 * code link asks the presenter to send a verification code. Success moves the host to step three.
 * The presenter is created in newInstance and started once the views exist.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/**
 * Step two: shows the customer-service QQ and requests a verification code.
 */
public class ForgetStep2Fragment extends BaseFragment implements ForgetPwdAccountView,View.OnClickListener {

    private IForgetPwdAccountPresenter presenter;
    private TextView tipTv;
    private TextView getCodeTv;

    private String username;
    private String phone;

    private Dialog loadingDialog;
    public static ForgetStep2Fragment newInstance() {
        ForgetStep2Fragment fragment = new ForgetStep2Fragment();
        // The presenter hooks itself up through setPresenter, as in the other steps.
        new ForgetPwdAccountPresenter(fragment);
        return fragment;
    }

    @Override
    protected void initViews() {
        tipTv = rootView.findViewById(ResUtil.getId(getActivity(),"tip1_tv"));
        getCodeTv = rootView.findViewById(ResUtil.getId(getActivity(),"get_code_tv"));
        getCodeTv.setOnClickListener(this);
        // Started after tipTv is found, because showGmQq appends to it.
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(),"chitu_fragment_forget_step2");
    }

    @Override
    public void setPresenter(IForgetPwdAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if(v == getCodeTv){
            // username and phone stay null until the host calls setParams.
            presenter.sendVerificationCode(username, phone);
        }
    }



    @Override
    public void onForgetSuccess() {
        //跳转step3Fragment
        if(host!=null){
            // Index 2 is step three, whose page restarts its resend countdown when it becomes
            // visible.
            host.showStep(2);
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() == null){
            return;
        }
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
    public void showGmQq(String gmQq) {
        // Appends rather than replaces, so each call adds the number again.
        tipTv.append(gmQq);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }

    public void setParams(String username,String phone){
        this.username = username;
        this.phone = phone;
        // Needs initViews to have run. Each call appends the phone again.
        getCodeTv.append(phone);
    }
}
