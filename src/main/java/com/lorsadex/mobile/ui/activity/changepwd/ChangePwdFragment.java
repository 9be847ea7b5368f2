/*
 * Shows a change-password form and hands every user action to a ChangePwdPresenter, which checks
 * the input, posts the request and calls back into this fragment for tips, the loading dialog and
 * the final exit. The presenter attaches itself by calling setPresenter from its constructor,
 * either in newInstance or, for a fragment the system rebuilt, in onCreateView. onStart then runs
 * presenter.start, which decides whether the old-password row is shown. A successful change ends
 * in exitAll, which finishes the activity and returns the user to login.
 */
package com.lorsadex.mobile.ui.activity.changepwd;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

public class ChangePwdFragment extends Fragment implements View.OnClickListener, ChangePwdView {

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        // the presenter registers itself on the view
        new ChangePwdPresenterImpl(fragment);
        return fragment;
    }

    /**
     * Filled once in initViews; oldPwdLl and line1 are only ever toggled together by
     * setOldPwdHidden.
     */
    private EditText newPwdEt, newPwdAgainEt, oldPwdEt;
    private LinearLayout oldPwdLl;
    private ChangePwdPresenter presenter;
    private Button confirmBtn;
    private ImageView closeIv;
    private View line1;

    private TextView nextTimeTv;

    /**
     * Ids are resolved by name at run time, so the layout must hold views with exactly these
     * names; a missing one comes back null and the setOnClickListener call on it throws. Making
     * the root clickable lets it consume touches so they do not reach views behind the fragment.
     */
    private void initViews(View v) {
        v.setClickable(true);
        oldPwdLl = v.findViewById(ResUtil.getId(getActivity(), "old_pwd_ll"));
        line1 = v.findViewById(ResUtil.getId(getActivity(), "line1"));
        oldPwdEt = v.findViewById(ResUtil.getId(getActivity(), "oldpwd_et"));
        newPwdEt = v.findViewById(ResUtil.getId(getActivity(), "newpwd_et"));
        newPwdAgainEt = v.findViewById(ResUtil.getId(getActivity(), "newpwd_again_et"));
        confirmBtn = v.findViewById(ResUtil.getId(getActivity(), "comfirm_btn"));
        confirmBtn.setOnClickListener(this);
        closeIv = v.findViewById(ResUtil.getId(getActivity(), "close_iv"));
        closeIv.setOnClickListener(this);

        nextTimeTv = v.findViewById(ResUtil.getId(getActivity(), "next_time_tv"));
        nextTimeTv.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The supplied inflater and container are not used; inflating with a null parent means the
        // root's layout parameters from the XML are not resolved against a container.
        View v = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayoutId(getActivity(), "chitu_fragment_changepwd"), null);
        initViews(v);
        // a fragment the system recreates has not passed through newInstance
        if (presenter == null) new ChangePwdPresenterImpl(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the old-password row is re-evaluated each time the fragment
        // comes back to the foreground.
        if (presenter != null) presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Raw field text goes to the presenter unchecked; empty and mismatched values are
            // handled there.
            presenter.changePassword(oldPwdEt.getText().toString(), newPwdEt.getText().toString(),
                    newPwdAgainEt.getText().toString());
        } else if (v == closeIv || nextTimeTv == v) {
            presenter.closeFragment();
        }
    }

    @Override
    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void exitAll() {
        if (getActivity() != null) {
            // Finishing comes first, then the manager logs out, hides its panel and opens login;
            // if the fragment is already detached none of these steps run.
            getActivity().finish();
            PayManager.getInstance().logout();
            PayManager.getInstance().hideSdkPanel();
            PayManager.getInstance().openLogin();
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showOldPwdEmptyTip() {
        // Each of the three tips resolves a named string resource and routes the text through
        // showToast.
        showToast(getActivity().getResources().getString(
                ResUtil.getStringId(getActivity(), "chitu_str_old_password_cannot_be_empty")));
    }

    @Override
    public void showNewPwdEmptyTip() {
        showToast(getActivity().getResources().getString(
                ResUtil.getStringId(getActivity(), "chitu_str_new_password_cannot_be_empty")));
    }

    @Override
    public void showPwdInconsistentTip() {
        showToast(getActivity().getResources().getString(ResUtil.getStringId(getActivity(),
                "chitu_str_inconsistent_password")));
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            // Closing is left to the activity's back handling rather than removing the fragment
            // here.
            getActivity().onBackPressed();
        }
    }

    /**
     * Created on the first showLoading and reused for every later request.
     */
    private Dialog loadingDialog;

    @Override
    public void showLoading() {
        if (getActivity() == null) return;
        if (loadingDialog == null)
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(),
                    getString(ResUtil.getStringId(getActivity(), "chitu_str_loading")));
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        try {
            // Dismisses only a dialog that is showing; any exception from dismiss is swallowed so
            // a late network callback cannot crash the screen.
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
            /* do nothing */
        }
    }

    @Override
    public void setOldPwdHidden(boolean hidden) {
        // The row and its divider are hidden or shown together; GONE also frees the space they
        // take.
        oldPwdLl.setVisibility(hidden ? View.GONE : View.VISIBLE);
        line1.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
