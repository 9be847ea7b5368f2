/*
 * Login screen of the SDK, acting as the view half of a presenter pair. Widgets are looked up by
 * resource name in initViews, and their clicks and mode changes are forwarded to a LoginPresenter.
 * The presenter calls back through the LoginView methods to switch modes, fill fields, show
 * dialogs and report the result. setPresenter must run before onActivityCreated, because that is
 * where presenter.start() is triggered and most click handlers call into the presenter. Three
 * login modes (1 phone with verification code, 2 account and password, 3 fast register) reshape
 * the same two input fields through setLoginMode, and a successful login ends by finishing the
 * host activity.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.lorsadex.mobile.ui.weight.ClearEditText;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.ui.weight.HorseTaceLampTextView;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.ui.weight.pop.ChituBindPhonePop;
import com.lorsadex.mobile.ui.weight.pop.ChituHistoryAccountPop;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.ImageSaver;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.SpanUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class LoginFragment extends Fragment implements LoginView, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, ClearEditText.OnClearContentLinstener {

    private LoginPresenter presenter;
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private Button getCodeButton;
    private Button loginButton;
    private ImageView historyIcon;
    private TextView forgetPwdText;
    private RadioGroup loginTypeGroup;
    private HorseTaceLampTextView noticeText;
    /**
     * Application context taken from the SDK rather than the activity; used for string lookups,
     * hints and toasts.
     */
    private Context context;
    private Dialog loadingDialog;
    /**
     * Created lazily on the first history request and reused afterwards, so its width is fixed at
     * that moment.
     */
    private ChituHistoryAccountPop historyAccountPop;
    private LinearLayout contentLayout;
    private CheckBox agreementCheckBox;
    private ImageView refreshIcon;
    private ImageView passwordToggleIcon;
    private LinearLayout agreementLayout;
    /**
     * Read and flipped by the toggle click in onClick, and reset by setLoginMode for each mode.
     */
    private boolean passwordHidden = true;
    private LinearLayout noticeLayout;
    private TextView agreementText;
    private TextView appNameText;
    /**
     * True when the SDK parameter HIDE_PROTOCOL is set or the stored examining value equals "1";
     * it hides the agreement row in every mode.
     */
    private boolean hideProtocol;
    /**
     * Uptimes of the latest taps on the app name, oldest first; onRapidClick shifts it and may
     * replace it with an array of the requested length.
     */
    long[] clickTimes = new long[5];

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Ids are resolved at runtime by resource name through ResUtil, so a renamed layout id makes
     * findViewById return null and the following listener call throw.
     */
    private void initViews(View view) {
        appNameText = view.findViewById(
                ResUtil.getId(getActivity(), "app_name_tv"));
        appNameText.setOnClickListener(this);
        contentLayout = view.findViewById(ResUtil.getId(getActivity(), "content_rl"));
        usernameEt = view.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = view.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getCodeButton = view.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getCodeButton.setOnClickListener(this);
        loginButton = view.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginButton.setOnClickListener(this);
        loginTypeGroup = view.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        loginTypeGroup.setOnCheckedChangeListener(this);
        noticeLayout = view.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeText = view.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        // Assigned before the span setup below, whose label array reads its strings through this
        // context.
        context = ChituSDK.getInstance().getApplication();
        historyIcon = view.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIcon.setOnClickListener(this);
        forgetPwdText = view.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        forgetPwdText.setOnClickListener(this);
        agreementCheckBox = view.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementLayout = view.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementText = view.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        refreshIcon = view.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        refreshIcon.setOnClickListener(this);
        passwordToggleIcon = view.findViewById(ResUtil.getId(getActivity(), "check_password_iv"));
        passwordToggleIcon.setOnClickListener(this);
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(getActivity());
        // A stored notice turns the scrolling notice row on; an empty or missing one leaves it
        // INVISIBLE, which keeps its space in the layout.
        String notice = spHelperUtil.get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeText.setText(notice);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.INVISIBLE);
        }
        SpHelperUtil instance = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
        // Any stored value other than "1", including the empty default, counts as false.
        boolean checkStatus = instance.get("examining", "").equals("1");
        hideProtocol = ChituSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL") || checkStatus;
        // Makes the two label substrings clickable in a fixed color; the callback position follows
        // the order of the string array passed last, so 0 is the user agreement and 1 the privacy
        // agreement.
        SpanUtil.getInstance().setOnClickAndColor(agreementText.getText().toString(), Color.parseColor("#E98D38"),
                agreementText, new SpanUtil.OnItemClickListener() {
                    @Override
                    public void onItemOnclick(View view, int position) {
                        switch (position) {
                            case 0:
                                //  用户协议
                                presenter.openUserAgreement();
                                break;
                            case 1:
                                //  隐私协议
                                presenter.openPrivacyAgreement();
                                break;
                            default:
                                break;
                        }
                    }
                }, new String[]{context.getString(ResUtil.getStringId(context, "chitu_str_user_agreement")),
                        context.getString(ResUtil.getStringId(context, "chitu_str_privacy_agreement"))});
    }

    /**
     * Each mode switch and the clear() callback empty the fields through here.
     */
    private void clearInputs() {
        usernameEt.setText("");
        passwordEt.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_login"),
                container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenter is still null if setPresenter has not run by now, and start() is then skipped
        // and not retried here.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCodeCountdown() {
        new CountDownTimerButton(getCodeButton).start();
    }

    @Override
    public void onLoginResult(String username, boolean isBindPhone, boolean isRealName) {
        // Without an SDK context the popups below cannot be built, so the whole result handling,
        // including finishing the activity, is skipped.
        if (ChituSDK.getInstance().getContext() == null) {
            return;
        }
        // Real-name popup when required, otherwise the presenter is told to carry on without it;
        // the bind-phone check is independent, so both popups can appear together.
        if (isRealName) {
            showRealNameDialog();
        }else{
            presenter.onLoginWithoutRealName();
        }
        if (isBindPhone) {
            showBindPhoneDialog();
        }
        PayManager.getInstance().showSdkPanel();
        if (getActivity() != null) {
            // The popups were built on the SDK context, not on this activity, which is finished
            // here.
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // Built once with the logging-in text and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = BaseDialogUtils.loadingDialog(getActivity(),
                    context.getResources().getString(ResUtil.getStringId(context, "chitu_str_logging_in")));
        }
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing loading dialog so it does not outlive the fragment.
        dismissLoading();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void fillAccount(String[] account) {
        // Expects at least two entries, username at index 0 and password at 1; a shorter array
        // throws.
        usernameEt.setText(account[0]);
        passwordEt.setText(account[1]);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this.getActivity(), message);
    }

    @Override
    public void showForgetPwdDialog() {
        if (getActivity() == null) {
            return;
        }
        // The login form is hidden while the forgot-password dialog is up and made visible again
        // from its dismiss listener.
        contentLayout.setVisibility(View.GONE);
        ForgetFragment.newInstance().showDialog(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showHistoryAccounts(List<HistoryAccountBean.ItemsBean> list) {
        if (getActivity() == null) {
            return;
        }
        // Results are applied only if showHistoryAccountPop created the popup first; otherwise the
        // list is dropped. dimissLoading ends the spinner started there.
        if (historyAccountPop != null) {
            historyAccountPop.dimissLoading();
            historyAccountPop.setData(list);
        }
    }

    @Override
    public void showHistoryAccountPop() {
        if (historyAccountPop == null) {
            // Width spans the username field plus the history icon, measured when first created,
            // so the dropdown lines up under both.
            historyAccountPop = new ChituHistoryAccountPop(getActivity(), usernameEt.getWidth() + historyIcon.getWidth());
            historyAccountPop.setOnItemClickListener(this);
        }
        // The spinner stays until showHistoryAccounts delivers data.
        historyAccountPop.showLoading();
        historyAccountPop.showAsDropDown(usernameEt);
    }

    @Override
    public void setAccountAndDismiss(String username, String password) {
        usernameEt.setText(username);
        passwordEt.setText(password);
        dismissHistoryAccountPop();
    }

    @Override
    public boolean saveAccountScreenshot() {
        // Captures the content layout, which holds the filled-in account and password, and returns
        // ImageSaver's result.
        return ImageSaver.saveScreenshot(contentLayout);
    }

    @Override
    public void showPasswordSavedToast() {
        try {
            // Posted to the main looper so the presenter may call this from a background thread;
            // failures in posting or in showing the toast are swallowed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginFragment.this.showToast(getString(ResUtil.getStringId(
                                ChituSDK.getInstance().getApplication(), "chitu_str_account_password_saved_to_the_phone_album")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void setAccount(String username, String password) {
        // Same as setAccountAndDismiss but leaves the history popup as it is.
        usernameEt.setText(username);
        passwordEt.setText(password);
    }

    @Override
    public void dismissHistoryAccountPop() {
        if (historyAccountPop != null && historyAccountPop.isShowing()) {
            historyAccountPop.dismiss();
        }
    }

    @Override
    public boolean isAgreementChecked() {
        return agreementCheckBox.isChecked();
    }

    @Override
    public void setAppName(String name) {
        appNameText.setText(name);
    }

    // 在 mills 毫秒内连续点击 clickTimes.length 次后打开日志
    public void onRapidClick(int times, long mills) {
        // Drop the oldest tap and append now, so index 0 holds the tap made clickTimes.length taps
        // ago. Example with mills 3000 and taps at uptimes 10000, 10500, 11000, 11500 and 12000:
        // index 0 is 10000, which is at least 12000 - 3000, so logging turns on.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= SystemClock.uptimeMillis() - mills) {
            // Reset so the next trigger needs a fresh run of taps; the new length follows times,
            // which onClick passes as 5, matching the initial length.
            clickTimes = new long[times];
            LogUtil.SWITCH = true;
            SpHelperUtil sp = SpHelperUtil
                    .getInstance(ChituSDK.getInstance().getApplication());
            // Stores the switch in preferences alongside the in-memory LogUtil flag.
            sp.put("swlLog", "6");
            Log.e("chitu_log_open", "open");
        }
    }


    @Override
    public void selectLoginType(int type) {
        // Checking a radio button fires onCheckedChanged, which forwards the matching type to the
        // presenter; RadioGroup skips that callback when the button is already checked. Any type
        // other than 1 or 2 selects fast register.
        switch (type) {
            case 1:
                loginTypeGroup.check(ResUtil.getId(getActivity(), "login_switch_phone"));
                break;
            case 2:
                loginTypeGroup.check(ResUtil.getId(getActivity(), "login_switch_account"));
                break;
            default:
                loginTypeGroup.check(ResUtil.getId(getActivity(), "login_switch_fastregister"));
                break;
        }
    }

    @Override
    public void setLoginButtonEnabled(boolean enable) {
        // The null check lets the presenter call this before onCreateView has bound the views.
        if (loginButton != null) {
            loginButton.setEnabled(enable);
        }
    }

    @Override
    public void disableInputs(boolean isAutoLogin) {
        try {
            usernameEt.setEnabled(false);
            passwordEt.setEnabled(false);
            // Forgot-password stays usable only for auto-login, where the mode switch is also
            // hidden.
            forgetPwdText.setEnabled(isAutoLogin);
            loginTypeGroup.setClickable(false);
            if (isAutoLogin) {
                loginTypeGroup.setVisibility(View.INVISIBLE);
            }
            // Making the group unclickable does not stop its radio buttons from taking taps, so
            // each child is disabled too.
            for (int i = 0; i < loginTypeGroup.getChildCount(); i++) {
                loginTypeGroup.getChildAt(i).setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBindPhoneDialog() {
        // Built on the SDK context instead of the activity, which onLoginResult finishes right
        // after.
        ChituBindPhonePop pop = new ChituBindPhonePop(ChituSDK.getInstance().getContext());
        pop.showPopupWindow();
    }

    public void showRealNameDialog() {
        ChituRealNamePop pop = new ChituRealNamePop(ChituSDK.getInstance().getContext());
        pop.showPopupWindow();
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToastById(context, ResUtil.getStringId(context, "chitu_str_please_enter_the_phone_number"));
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by identity against the bound views; field text is read at click time and
        // passed on with no checks here.
        if (getCodeButton == view) {
            presenter.getVerifyCode(usernameEt.getText().toString());
        } else if (loginButton == view) {
            presenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIcon == view) {
            presenter.loadHistoryAccounts();
        } else if (forgetPwdText == view) {
            presenter.forgetPassword();
        } else if (refreshIcon == view) {
            presenter.refreshAccount();
        } else if (passwordToggleIcon == view) {
            // The flag sets the direction: true masks the field and shows the show icon, false
            // reveals the text and shows the hide icon; the flag then flips.
            if (passwordHidden) {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggleIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_show"));
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggleIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_hide"));
            }
            passwordHidden = !passwordHidden;
        } else if (agreementText == view) {
            //  跳转协议页面
            presenter.openAgreement();
        } else if (appNameText == view) {
            // Five taps within three seconds switch on debug logging.
            onRapidClick(5, 3000L);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids are resolved each time through ResUtil; an id matching none of the three is ignored.
        if (checkedId == ResUtil.getId(getActivity(), "login_switch_phone")) {
            presenter.switchLoginType(1);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_account")) {
            presenter.switchLoginType(2);
        } else if (checkedId == ResUtil.getId(getActivity(), "login_switch_fastregister")) {
            presenter.switchLoginType(3);
        }

    }

    @Override
    public void setLoginMode(int type) {
        // In every mode the login button's top margin is set to 5 dp through these params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
        // Each mode reconfigures the same two fields and clears them; an unknown type changes
        // nothing.
        switch (type) {
            // 快速注册
            case 3:
                // No code button, history or forgot link; the refresh icon is shown and the toggle
                // flag reset so its next click masks the password.
                getCodeButton.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(context, "chitu_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "chitu_str_login_passwd_hint_text"));
                historyIcon.setVisibility(View.GONE);
                forgetPwdText.setVisibility(View.GONE);
                agreementLayout.setVisibility(hideProtocol ? View.GONE : View.VISIBLE);
                refreshIcon.setVisibility(View.VISIBLE);
                passwordToggleIcon.setVisibility(View.VISIBLE);
                passwordToggleIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_hide"));
                passwordHidden = true;
                layoutParams.topMargin = DensityUtils.dp2px(getActivity(), 5.0F);
                clearInputs();
                break;
            // 手机号登录
            case 1:
                // The second field takes the numeric verification code, and the toggle and refresh
                // icons are hidden.
                getCodeButton.setVisibility(View.VISIBLE);
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameEt.setHint(ResUtil.getStringId(context, "chitu_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "chitu_str_login_get_code"));
                historyIcon.setVisibility(View.GONE);
                forgetPwdText.setVisibility(View.GONE);
                agreementLayout.setVisibility(hideProtocol ? View.GONE : View.VISIBLE);
                refreshIcon.setVisibility(View.GONE);
                passwordToggleIcon.setVisibility(View.GONE);
                layoutParams.topMargin = DensityUtils.dp2px(getActivity(), 5.0F);
                clearInputs();
                break;
            // 账号登录
            case 2:
                // The password starts masked with the show icon and the flag set so the next
                // toggle reveals it; history and forgot-password links appear.
                getCodeButton.setVisibility(View.GONE);
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(context, "chitu_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(context, "chitu_str_login_passwd_hint_text"));
                historyIcon.setVisibility(View.VISIBLE);
                forgetPwdText.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(hideProtocol ? View.GONE : View.VISIBLE);
                refreshIcon.setVisibility(View.GONE);
                passwordToggleIcon.setVisibility(View.VISIBLE);
                passwordToggleIcon.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_show"));
                passwordHidden = false;
                layoutParams.topMargin = DensityUtils.dp2px(getActivity(), 5.0F);
                clearInputs();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands over the adapter's raw item; the presenter is left to interpret it.
        presenter.selectHistoryAccount(parent.getItemAtPosition(position));
    }

    @Override
    public void clear(int flag) {
        // 非手机号登录模式下清空输入框
        LogUtil.d("一次");
        if (presenter.getLoginType() != 1) {
            clearInputs();
        }
    }
}
