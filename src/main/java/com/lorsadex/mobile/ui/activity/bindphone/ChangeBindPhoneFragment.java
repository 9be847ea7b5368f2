/*
 * Shows a form for changing the bound phone number: the new number is entered twice, along with a
 * verification code. It shares BindPhonePresenterImpl with the first-time bind screen. A code
 * request sends an empty number, which the presenter accepts only when the bound flag is stored.
 * On start, the presenter passes the stored masked number to showBindPhone, and this fragment
 * shows it in bindPhoneTv. The presenter attaches itself in newInstance or, after a recreation, in
 * onCreateView.
 */
package com.lorsadex.mobile.ui.activity.bindphone;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/*
 * 绑定手机号
 */

public class ChangeBindPhoneFragment extends Fragment implements View.OnClickListener, BindPhoneView {
    private BindPhonePresenter mPresenter;
    private EditText phoneEt;
    private EditText affirmPhoneEt;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    private Dialog loadingDialog;
    private TextView nextTimeBtn;
    /**
     * Shows the currently bound number in masked form, as stored after an earlier bind.
     */
    private TextView bindPhoneTv;

    public static ChangeBindPhoneFragment newInstance() {
        ChangeBindPhoneFragment fragment = new ChangeBindPhoneFragment();
        new BindPhonePresenterImpl(fragment);
        return fragment;
    }

    private void initViews(View view) {
        view.setClickable(true);
        phoneEt = view.findViewById(ResUtil.getId(getActivity(),"phone_et"));
        // The confirmation field is compared with phoneEt before a bind is sent.
        affirmPhoneEt = view.findViewById(ResUtil.getId(getActivity(),"affirm_phone_et"));
        codeEt = view.findViewById(ResUtil.getId(getActivity(),"code_et"));
        getCodeBtn = view.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        bindPhoneBtn = view.findViewById(ResUtil.getId(getActivity(),"bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = view.findViewById(ResUtil.getId(getActivity(),"next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(),"close_iv"));
        closeIv.setOnClickListener(this);
        // This view gets no click listener because it only displays text.
        bindPhoneTv = view.findViewById(ResUtil.getId(getActivity(),"bind_phone_tv"));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"chitu_fragment_change_bindphone"), null);
        initViews(view);
        // A fragment the system recreates has not passed through newInstance.
        if (mPresenter == null) {
            new BindPhonePresenterImpl(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is attached by newInstance or, after a recreation, by onCreateView.
        if(mPresenter != null){
            mPresenter.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getCodeBtn) {
            // No number is sent, so the presenter falls back to the stored bound state; if no bind
            // is recorded, it shows the empty-number message.
            mPresenter.requestCode("");
        } else if (view == closeIv || view == nextTimeBtn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        } else if (view == bindPhoneBtn) {
            // The exact strings must match, so "13800000000" against "1380000000" is rejected
            // here. Two empty fields match, and the presenter then reports the empty number.
            if (!affirmPhoneEt.getText().toString().equals(phoneEt.getText().toString())){
                ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(getActivity(),"chitu_str_inconsistent_mobile_number")));
                return;
            }
            // Only phoneEt's value is sent, which is correct since the check above guarantees it
            // equals the confirmation.
            mPresenter.bindPhone(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }

    @Override
    public void showCodeCountdown() {
        // A new countdown starts on the code button after each successful code request.
        new CountDownTimerButton(getCodeBtn).start();
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            // Built once on the first request and reused afterward.
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(),"chitu_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing when no dialog was ever built.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_verification_code_must_be_filled")));
    }

    @Override
    public void showBindPhone(String phone) {
        // Guarded in case the layout has no view with this id, since findViewById then returns
        // null.
        if (bindPhoneTv != null) {
            bindPhoneTv.setText(phone);
        }
    }

    @Override
    public void showNotice(String notice) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(),msg);
    }

    @Override
    public void showBindSucc() {
        if (getActivity() != null) {
            // After a successful change, the screen closes through the activity's back handling.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        mPresenter = presenter;
    }

}
