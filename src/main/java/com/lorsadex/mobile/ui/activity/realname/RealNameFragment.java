/*
 * Real-name verification screen that collects a name and an ID number and passes the submit and
 * close clicks to its presenter. newInstance builds the presenter, whose constructor calls back
 * setPresenter, so the fragment and presenter hold each other. onStart asks the presenter to fill
 * the fields from stored data. The presenter then calls back to show toasts, a loading dialog, or
 * to close the screen through the host activity's back press.
 */
package com.lorsadex.mobile.ui.activity.realname;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class RealNameFragment extends Fragment implements View.OnClickListener, RealNameView {

    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private ImageView closeButton;
    private RealNameContract presenter;
    private Dialog loadingDialog;
    /**
     * The presenter is kept only through the fragment's reference, which its constructor sets
     * through setPresenter.
     */
    public static RealNameFragment newInstance() {
        RealNameFragment realNameFragment = new RealNameFragment();
        new RealNamePresenter(realNameFragment);
        return realNameFragment;
    }

    private void bindViews(View view) {
        // A clickable root takes touches, so they do not reach the views beneath the fragment.
        view.setClickable(true);
        nameEdit = view.findViewById(ResUtil.getId(getActivity(), "real_name_et"));
        idCardEdit = view.findViewById(ResUtil.getId(getActivity(), "idcard_et"));
        submitButton = view.findViewById(ResUtil.getId(getActivity(), "submit_btn"));
        submitButton.setOnClickListener(this);
        closeButton = view.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Layout and view ids are looked up by name through ResUtil, not through generated R
        // constants.
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_realname"), null);

        bindViews(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The presenter is null if the fragment was created without newInstance.
        if (presenter != null) {
            presenter.start();
        }
    }


    @Override
    public void onClick(View v) {
        // The buttons are matched by reference to the views found in bindViews.
        if (submitButton == v) {
            presenter.submit(nameEdit.getText().toString(), idCardEdit.getText().toString());
        } else if (closeButton == v) {
            presenter.close();
        }
    }


    @Override
    public void setPresenter(RealNameContract presenter) {
        this.presenter = presenter;

    }

    @Override
    public void showNotice(String notice) {

    }

    /**
     * When verified, both fields are read-only, show the formatted name and ID, and the submit
     * button is hidden; when not verified, the fields stay editable and the given values are not
     * shown.
     */
    @Override
    public void showNameAndIdCard(String name, String idCard, boolean isVerified) {

        nameEdit.setFocusable(!isVerified);
        nameEdit.setCursorVisible(!isVerified);
        nameEdit.setFocusableInTouchMode(!isVerified);
        idCardEdit.setFocusable(!isVerified);
        idCardEdit.setCursorVisible(!isVerified);
        idCardEdit.setFocusableInTouchMode(!isVerified);
        if (isVerified) {
            nameEdit.setText(getString(ResUtil.getStringId(getActivity(), "chitu_str_real_name"), name));
            idCardEdit.setText(getString(ResUtil.getStringId(getActivity(), "chitu_str_id_card"), idCard));
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNameEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_please_enter_your_real_name")));
    }

    @Override
    public void showIDCardEmpty() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_please_enter_the_eighteen_digit_id_number")));
    }

    @Override
    public void showLoading() {
        // Skips the dialog when the fragment is detached, since there is no activity to attach it
        // to.
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(), getString(ResUtil.getStringId(getActivity(), "chitu_str_loading")));
        }
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showSuccess() {

        // Success closes the screen the same way closeFragment does, by a back press on the host
        // activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

}
