/*
 * Each click is turned into a call on the host's UserCenterCallback or, for switch account, into
 * finishing the host and calling PayManager. The displayed values come from SpHelperUtil keys:
 * "last_username" and "username" for the name, and "is_bind_phone" and "bind_phone" for the phone.
 * They are re-read on every onResume, so a sub-page only needs to save those keys for the tab to
 * show the change.
 */
package com.lorsadex.mobile.ui.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.lorsadex.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.lorsadex.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.lorsadex.mobile.ui.activity.realname.RealNameFragment;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterCallback;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * 账号 tab of the user center: shows the logged-in account and the bound phone, and opens the
 * change-password, bind/change-phone and real-name pages over the tabs (through
 * {@link UserCenterCallback#showFragment}); switch account logs out and opens the login screen.
 * Layout chitu_fragment_account.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; null before attach, in which case onClick does nothing.
     */
    private UserCenterCallback activityCallback;
    private TextView accountNameTv;
    private TextView accountPhoneTv;
    private View changePwdView;
    private View bindPhoneView;
    private View realNameView;
    private View switchAccountView;

    /**
     * @param contentFrameId the user center's sub-page frame; the pages opened here reach it
     *                       through {@link UserCenterCallback#showFragment}
     */
    public static AccountFragment newInstance(int contentFrameId) {
        return new AccountFragment();
    }

    private void initViews(View v) {
        // Makes the root consume touches, so taps on empty parts of this page do not reach the
        // views underneath it.
        v.setClickable(true);
        accountNameTv = v.findViewById(ResUtil.getId(getActivity(), "account_name_tv"));
        accountPhoneTv = v.findViewById(ResUtil.getId(getActivity(), "account_phone_tv"));
        changePwdView = v.findViewById(ResUtil.getId(getActivity(), "account_change_pwd_tv"));
        changePwdView.setOnClickListener(this);
        bindPhoneView = v.findViewById(ResUtil.getId(getActivity(), "account_bind_phone_tv"));
        bindPhoneView.setOnClickListener(this);
        realNameView = v.findViewById(ResUtil.getId(getActivity(), "account_real_name_tv"));
        realNameView.setOnClickListener(this);
        switchAccountView = v.findViewById(ResUtil.getId(getActivity(), "account_switch_tv"));
        switchAccountView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement UserCenterCallback; any other host makes this cast
        // throw ClassCastException.
        activityCallback = (UserCenterCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params are taken from the container.
        View v = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_account"), null);
        initViews(v);
        return v;
    }

    /**
     * Also called directly by UserCenterActivity when a sub-page closes, to show what it changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Needed because onResume is also called directly: before onCreateView the views are null,
        // and after detach there is no activity, so the refresh is skipped.
        if (accountNameTv == null || getActivity() == null) {
            return;
        }
        SpHelperUtil spHelper = SpHelperUtil.getInstance(getActivity());
        // For example, last_username "" and username "abc" falls through to the next line and
        // shows "abc".
        String username = spHelper.get("last_username", "");
        if (TextUtils.isEmpty(username)) {
            username = spHelper.get("username", "");
        }
        accountNameTv.setText(username);
        // The phone is shown only while is_bind_phone is true; otherwise the field is blank even
        // if bind_phone still holds a number.
        accountPhoneTv.setText(spHelper.get("is_bind_phone", false) ? spHelper.get("bind_phone", "") : "");
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before attach or after detach are ignored.
        if (activityCallback == null || getActivity() == null) {
            return;
        }
        if (v == changePwdView) {
            activityCallback.showFragment(ChangePwdFragment.newInstance());
        } else if (v == bindPhoneView) {
            // The same is_bind_phone flag used for display decides between the change-phone page
            // and the bind-phone page.
            if (SpHelperUtil.getInstance(getActivity()).get("is_bind_phone", false)) {
                activityCallback.showFragment(ChangeBindPhoneFragment.newInstance());
            } else {
                activityCallback.showFragment(BindPhoneFragment.newInstance());
            }
        } else if (v == realNameView) {
            activityCallback.showFragment(RealNameFragment.newInstance());
        } else if (v == switchAccountView) {
            // 切换账号: same exit as after a password change
            getActivity().finish();
            // getActivity() is read before this line because finish() runs first; logout and
            // openLogin are then reached through the PayManager singleton, not through this
            // activity.
            PayManager.getInstance().logout();
            PayManager.getInstance().openLogin();
        }
    }
}
