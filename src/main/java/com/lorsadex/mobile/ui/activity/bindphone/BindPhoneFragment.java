/*
 * Shows a form for binding a phone number and passes button taps to a BindPhonePresenter. It also
 * implements the BindPhoneView callbacks the presenter uses to show loading, toasts and the code
 * countdown, and to close the screen. The presenter attaches itself through setPresenter when it
 * is built, either in newInstance or, for a fragment the system recreates, in onCreateView.
 * onStart then has the presenter read its stored state. The getContext that BindPhoneView requires
 * comes from Fragment.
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

public class BindPhoneFragment extends Fragment implements View.OnClickListener, BindPhoneView {
    /**
     * Assigned only by setPresenter, which BindPhonePresenterImpl's constructor calls.
     */
    private BindPhonePresenter mPresenter;
    private EditText phoneEt;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button bindPhoneBtn;
    private ImageView closeIv;
    /**
     * Created on the first showLoading and reused for later requests.
     */
    private Dialog loadingDialog;
    private TextView nextTimeBtn;

    /**
     * Building the presenter with this fragment makes it call setPresenter, so the fragment
     * returned already holds its presenter.
     */
    public static BindPhoneFragment newInstance() {
        BindPhoneFragment fragment = new BindPhoneFragment();
        new BindPhonePresenterImpl(fragment);
        return fragment;
    }

    /**
     * View ids are looked up by resource name through ResUtil. Making the root clickable means
     * taps on its empty areas are handled by this view.
     */
    private void initViews(View view) {
        view.setClickable(true);
        phoneEt = view.findViewById(ResUtil.getId(getActivity(),"phone_et"));
        codeEt = view.findViewById(ResUtil.getId(getActivity(),"code_et"));
        getCodeBtn = view.findViewById(ResUtil.getId(getActivity(),"get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        bindPhoneBtn = view.findViewById(ResUtil.getId(getActivity(),"bind_phone_btn"));
        bindPhoneBtn.setOnClickListener(this);
        nextTimeBtn = view.findViewById(ResUtil.getId(getActivity(),"next_time_btn"));
        nextTimeBtn.setOnClickListener(this);
        closeIv = view.findViewById(ResUtil.getId(getActivity(),"close_iv"));
        closeIv.setOnClickListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root gets no layout params from the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"chitu_fragment_bindphone"), null);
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
        // mPresenter is set by newInstance or, after a recreation, by onCreateView.
        if(mPresenter != null){
            mPresenter.start();
        }
    }

    @Override
    public void onClick(View view) {
        // The typed number goes to the presenter unchecked, and the presenter decides whether an
        // empty value is allowed.
        if (view == getCodeBtn) {
            mPresenter.requestCode(phoneEt.getText().toString());
        } else if (view == closeIv || view == nextTimeBtn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        } else if (view == bindPhoneBtn) {
            mPresenter.bindPhone(phoneEt.getText().toString(), codeEt.getText().toString());
        }
    }

    @Override
    public void showCodeCountdown() {
        // Each successful code request starts a new countdown on the same button.
        new CountDownTimerButton(getCodeBtn).start();
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // The dialog's text is resolved once, when the dialog is first built.
        if (loadingDialog == null) {
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(),"chitu_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing if the dialog was never built or is already hidden, so a failure before
        // showLoading is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPhoneEmpty() {
        // The string id is looked up against the SDK's application context, but the text is read
        // through this fragment's resources.
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_phone_number_cannot_be_empty")));
    }

    @Override
    public void showCodeEmpty() {
        ToastUtil.showToast(getActivity(),getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_verification_code_must_be_filled")));
    }

    @Override
    public void showBindPhone(String phone) {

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
        // A successful bind leaves the screen the same way the close button does.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        mPresenter = presenter;
    }

}
