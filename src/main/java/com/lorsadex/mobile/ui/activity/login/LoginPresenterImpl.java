/*
 * Runs the SDK login screen. start() reads saved state and picks the first mode, login() sends a
 * phone, account or register-then-login request according to loginType, and each HTTP reply comes
 * back through onSuccess or onFailed, keyed by request path. A successful LoginBean passes through
 * handleLoginResponse to saveLoginData, which writes the history and last-login keys and keeps the
 * token from ChituConnectSDK. The pending fields carry credentials from login() to that save, and
 * autoLoginPending decides whether a history reply fills the form or opens the dropdown. start()
 * must run before the other methods, since it sets httpUtils, context and accountApi.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.LoginResultLinstener;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.http.task.HttpRequest;
import com.lorsadex.mobile.http.transport.ApiClient;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.model.BaseBean;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.model.LoginBean;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.ui.CommonFragmentDialog;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.NetUtils;
import com.lorsadex.mobile.utils.RandomUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LoginPresenterImpl implements LoginPresenter, IHttpCallBack {

    private Context context;
    private LoginView view;
    /**
     * Only switchLoginType changes this; login() branches on it, with 1 phone, 2 account and 3
     * register.
     */
    private int loginType = 1; // 默认是手机号登录
    private HttpUtils httpUtils;
    private ApiClient accountApi;

    // Deferred state used to persist credentials once the login API responds.
    private String pendingUsername;
    /**
     * In phone mode this holds the encrypted device IMEI rather than the typed code, so that value
     * is what reaches the history and last_password.
     */
    private String pendingPassword;
    /**
     * Read once in start(); switchLoginType(2) prefills the form with these when both are
     * non-empty.
     */
    private String lastUsername;
    private String lastPassword;
    /**
     * Set by the saveLoginData callback; onLoginWithoutRealName forwards it, and it stays null
     * until a login has been saved.
     */
    private ChituToken chituToken;
    /**
     * When true, the next history reply fills the form with its first account instead of listing
     * them. start() sets it; loadHistoryAccounts and the fill itself clear it.
     */
    private boolean autoLoginPending;

    // Whether quick registration saved the new account's picture to the album.
    private boolean screenshotSaved;

    public LoginPresenterImpl(LoginView loginView) {
        this.view = loginView;
        loginView.setPresenter(this);
    }

    @Override
    public void start() {
        httpUtils = HttpUtils.getInstance();
        context = ChituSDK.getInstance().getApplication();

        accountApi = new ApiClient();

        // register_method_isfirst becomes true after the first application, so the stored register
        // method picks the mode only on the first start.
        String registerMethod = SpHelperUtil.getInstance(context).get("register_method", "");
        Boolean registerMethodApplied = SpHelperUtil.getInstance(context).get("register_method_isfirst", false);

        lastUsername = SpHelperUtil.getInstance(context).get("last_username", "");
        lastPassword = SpHelperUtil.getInstance(context).get("last_password", "");
        // Passing the saved password through encryptIfSensitive means a raw IMEI or long digit
        // string is encrypted before use; an empty value stays "".
        lastPassword = encryptIfSensitive(lastPassword);

        view.setAppName(AppInfo.getInstance().getAppName());

        String currChannel = ChituSDK.getInstance().getCurrChannel();
        // Saved credentials make account mode the first choice; the branches below may set it
        // again.
        if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
            view.selectLoginType(2);
        }
        if (TextUtils.isEmpty(currChannel)) {
            // In no-register mode the view is forced to account mode with inputs disabled. Without
            // saved credentials it asks the server for this device's history, and autoLoginPending
            // makes the reply fill in the first account.
            if (ChituSDK.getInstance().getSDKParams().getBoolean("CHITU_NO_REGISTER")) {
                view.selectLoginType(2);
                view.disableInputs(true);
                if (TextUtils.isEmpty(lastUsername) || TextUtils.isEmpty(lastPassword)) {
                    autoLoginPending = true;
                    httpUtils.post(UrlConstants.url, ReqMsgUtil.getInstance().getLoginHistory(), this,
                        HistoryAccountBean.class);
                }
            } else {
                if (!registerMethodApplied) {
                    applyRegisterMethod(registerMethod);
                    SpHelperUtil.getInstance(context).put("register_method_isfirst", true);
                }
            }
        } else {
            // The flag is written on the first start with a channel set, so these view changes
            // happen only once per install.
            Boolean thirdLoginSwitch = SpHelperUtil.getInstance(context).get("third_login_switch", false);
            if (!thirdLoginSwitch) {
                view.disableInputs(false);
                SpHelperUtil.getInstance(context).put("third_login_switch", true);
                view.selectLoginType(2);
            }
        }
    }

    /**
     * "phone" maps to 1 and "account" to 2; any other value, "" included, falls to 3 (register).
     */
    private void applyRegisterMethod(String registerMethod) {
        switch (registerMethod) {
            case "phone":
                view.selectLoginType(1);
                break;
            case "account":
                view.selectLoginType(2);
                break;
            default:
                view.selectLoginType(3);
                break;
        }
    }

    // 获取验证码
    @Override
    public void getVerifyCode(String phone) {
        // The empty check runs first, so no request is sent without a number.
        if (TextUtils.isEmpty(phone)) {
            view.showPhoneEmpty();
            return;
        }
        // The reply comes back as a CommonBean in the cellphone case of onSuccess, which starts
        // the countdown only on status 0.
        httpUtils.post(UrlConstants.url, ReqMsgUtil.getInstance().getPhoneCode(phone), this, CommonBean.class);
    }

    @Override
    public void login(String username, String password) {
        // The network check comes before validation, so the button is never disabled when offline.
        if (!NetUtils.isNetWorkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(
                ResUtil.getStringId(context, "chitu_str_the_network_is_not_available")));
            return;
        }
        switch (loginType) {
            case 1:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, context.getString(
                        ResUtil.getStringId(context, "chitu_str_login_phone_null")));
                    return;
                }
                if (!view.isAgreementChecked()) {
                    view.showToast(context.getString(
                        ResUtil.getStringId(context, "chitu_str_register_agreement_tips")));
                    return;
                }
                // The button stays disabled until onSuccess or onFailed re-enables it.
                view.setLoginButtonEnabled(false);
                pendingUsername = username;
                pendingPassword = encryptIfSensitive(DeviceInfo.getInstance().getImei());
                httpUtils.post(UrlConstants.url, ReqMsgUtil.getInstance()
                    .cellphone(username, password, "", "", "", username), this,
                    LoginBean.class);
                break;
            case 2:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, context.getString(
                        ResUtil.getStringId(context, "chitu_str_login_content_null")));
                    return;
                }
                if (!view.isAgreementChecked()) {
                    view.showToast(context.getString(
                        ResUtil.getStringId(context, "chitu_str_register_agreement_tips")));
                    return;
                }
                view.setLoginButtonEnabled(false);
                pendingUsername = username;
                pendingPassword = password;
                httpUtils.post(UrlConstants.url, ReqMsgUtil.getInstance().login(username, password), this,
                    LoginBean.class);
                break;
            case 3:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(context, context.getString(
                        ResUtil.getStringId(context, "chitu_str_login_content_null")));
                    return;
                }
                if (!view.isAgreementChecked()) {
                    view.showToast(context.getString(
                        ResUtil.getStringId(context, "chitu_str_register_agreement_tips")));
                    return;
                }
                view.setLoginButtonEnabled(false);
                pendingUsername = username;
                pendingPassword = password;

                // Saved into a field before the request so execute can read it when registration
                // succeeds.
                screenshotSaved = view.saveAccountScreenshot();
                view.showLoading();
                LogUtil.i("registerResult.getResult()1:");
                httpUtils.post(new HttpRequest() {
                    @Override
                    public HttpResult execute(String url) {
                        // Register and login are chained in one request. A non-200 code or an
                        // unparsable body becomes status -1, and a null parse also fails the
                        // check, so registerResult is returned; only status 0 returns the login
                        // result instead.
                        HttpResult registerResult = accountApi.register(username, password);
                        LogUtil.i("registerResult.getResult()2:");
                        BaseBean registerReponse;
                        if (registerResult.getCode() == 200) {
                            try {
                                LogUtil.i("registerResult.getResult()4:");
                                LogUtil.i("registerResult.getResult():" + registerResult.getBody());
                                registerReponse = GsonUtil.getInstance()
                                    .toModel(registerResult.getBody(), BaseBean.class);
                            } catch (Exception e) {
                                registerReponse = new BaseBean();
                                registerReponse.setStatus(-1);
                            }
                        } else {
                            registerReponse = new BaseBean();
                            registerReponse.setStatus(-1);
                        }
                        if (registerReponse != null && registerReponse.getStatus() == 0) {
                            LogUtil.i("registerResult.getResult()5:");
                            ThirdSdkReporter.register("", "mobile", true);
                            // Stores the new username before logging in with the same credentials.
                            SpHelperUtil.getInstance(context).put("username", username);
                            if (screenshotSaved) {
                                view.showPasswordSavedToast();
                            }
                            return accountApi.login(username, password);
                        }
                        return registerResult;
                    }
                }, this, LoginBean.class);
                break;
        }
        // Loading is shown for every mode that passed validation; mode 3 already showed it above.
        view.showLoading();
    }

    /**
     * Matches a whole string of 14 or more digits: "12345678901234" matches, while 13 digits or
     * "12a45678901234" do not.
     */
    private static final Pattern NUMERIC_PATTERN =
            Pattern.compile("[0-9]{14,}");

    /**
     * Returns "" for empty input and encrypts a value equal to the device IMEI or made only of 14+
     * digits; anything else, e.g. "pass123", comes back unchanged.
     */
    private String encryptIfSensitive(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        String imei = DeviceInfo.getInstance().getImei();
        if (!TextUtils.isEmpty(imei) && imei.equals(password)) {
            return AESUtil.encrypt(password, "");
        }
        if (NUMERIC_PATTERN.matcher(password).matches()) {
            return AESUtil.encrypt(password, "");
        }
        return password;
    }

    /**
     * Copies timestamp, session id and adult flag onto the user object before handing it to
     * ChituConnectSDK; a user must be present in the response.
     */
    private void saveLoginData(LoginBean loginResponse) {
        LoginBean.UserBean user = loginResponse.getUser();
        user.setTimestamp(loginResponse.getTimestamp());
        user.setSession_id(loginResponse.getSession_id());
        user.setAdultVerify(loginResponse.getAdultVerify());
        // History is keyed by the typed username, while last_username below takes the server's
        // username, which can differ.
        SpHelperUtil.getInstance(context).addHistory(pendingUsername, pendingPassword);
        SpHelperUtil.getInstance(context).put("last_username", loginResponse.getUser().getUsername());
        SpHelperUtil.getInstance(context).put("last_password", pendingPassword);
        // next_auto_login is set on every successful save.
        SpHelperUtil.getInstance(context).put("next_auto_login", true);
        // The callback keeps the token for onLoginWithoutRealName and reports the username and
        // both statuses to the view.
        ChituConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean connectStatus, boolean userStatus, ChituToken chituToken) {
                LoginPresenterImpl.this.chituToken = chituToken;
                view.onLoginResult(loginResponse.getUser().getUsername(), userStatus, connectStatus);
            }
        });
    }

    /**
     * Status 0 saves the login, another status shows the server's message, and any non-LoginBean
     * shows the generic failure string; loading is dismissed in every case.
     */
    private void handleLoginResponse(Object data) {
        if (data instanceof LoginBean) { // 返回登录结果
            LoginBean response = (LoginBean) data;
            if (response.getStatus() == 0) {
                saveLoginData(response);
            } else {
                view.showToast(response.getMsg());
            }
        } else { // 返回结果有误
            view.showToast(
                ChituSDK.getInstance().getApplication().getString(ResUtil.getStringId(ChituSDK.getInstance()
                    .getApplication(), "chitu_str_login_failure")));
        }
        view.dismissLoading();
    }

    /**
     * Fallback when the server's history is empty or fails. Each local entry becomes an item, with
     * the device IMEI used where the stored password is empty; HashMap iteration gives no fixed
     * order.
     */
    private void loadLocalHistoryAccounts() {
        HashMap<String, String> map = SpHelperUtil.getInstance(view.getContext()).getHistory();
        List<HistoryAccountBean.ItemsBean> items = new ArrayList<>();
        for (String key : map.keySet()) {
            HistoryAccountBean.ItemsBean itemsBean = new HistoryAccountBean.ItemsBean();
            itemsBean.setUsername(key);
            itemsBean.setImei(
                TextUtils.isEmpty(map.get(key)) ? DeviceInfo.getInstance().getImei() : map.get(key));
            items.add(itemsBean);
        }
        // An empty local history shows the empty-data toast and closes the popup instead of
        // showing an empty list.
        if (items.size() > 0) {
            view.showHistoryAccounts(items);
        } else {
            if (view.getContext() != null) {
                view.showToast(view.getContext()
                    .getString(ResUtil.getStringId(view.getContext(), "chitu_str_empty_data")));
            }
            view.dismissHistoryAccountPop();
        }

    }

    // 切换登录方式：1 为手机登录，2 为账号登录，3 为注册
    @Override
    public void switchLoginType(int type) {
        // The type is stored before the view changes so the next login() uses it. Type 3 replaces
        // the fields with freshly generated credentials on every switch.
        loginType = type;
        view.setLoginMode(type);
        switch (type) {
            case 1:
                break;
            case 2:
                if (!TextUtils.isEmpty(lastUsername) && !TextUtils.isEmpty(lastPassword)) {
                    view.setAccount(lastUsername, lastPassword);
                }
                break;
            case 3:
                refreshAccount();
                break;
        }
    }

    @Override
    public void forgetPassword() {
        view.showForgetPwdDialog();
    }

    // 切换历史账号的下拉列表
    @Override
    public void loadHistoryAccounts() {
        // Clearing the flag makes the coming history reply open the dropdown instead of
        // auto-filling.
        autoLoginPending = false;
        view.showHistoryAccountPop();
        httpUtils.post(UrlConstants.url, ReqMsgUtil.getInstance().getLoginHistory(), this, HistoryAccountBean.class);

    }

    @Override
    public void selectHistoryAccount(Object account) {
        // The caller must pass a HistoryAccountBean.ItemsBean or null; another type throws here.
        HistoryAccountBean.ItemsBean itemsBean = (HistoryAccountBean.ItemsBean) account;
        if (itemsBean == null) {
            return;
        }
        String username = TextUtils.isEmpty(itemsBean.getUsername()) ? "" : itemsBean.getUsername();
        String imei = TextUtils.isEmpty(itemsBean.getImei()) ? DeviceInfo.getInstance().getImei()
            : itemsBean.getImei();
        // A non-empty locally stored password wins; otherwise the encrypted IMEI, the item's own
        // or the device's, is used. E.g. "user1" stored with "" gets encryptIfSensitive(imei).
        HashMap<String, String> map = SpHelperUtil.getInstance(view.getContext()).getHistory();
        if (map.containsKey(username)) {
            String password = map.get(username);
            if (!TextUtils.isEmpty(password)) {
                view.setAccountAndDismiss(username, password);
            } else {
                view.setAccountAndDismiss(username, encryptIfSensitive(imei));
            }
        } else {
            view.setAccountAndDismiss(username, encryptIfSensitive(imei));
        }
    }

    @Override
    public void onLoginWithoutRealName() {
        // Does nothing until a successful login stored a token and an SDK callback is registered.
        if (ChituConnectSDK.getSDKCallBack() != null && chituToken != null) {
            LogUtil.i(chituToken);
            ChituConnectSDK.getSDKCallBack().onLoginResult(chituToken);
        }
    }

    // 刷新
    @Override
    public void refreshAccount() {
        String[] tempAccount = generateTempCredentials();
        view.fillAccount(tempAccount);
    }

    /**
     * The username is two random characters followed by the seconds count minus its first three
     * digits, so a 10-digit count leaves 7 digits. The password is randomString(2) followed by
     * randomCode(6).
     */
    private String[] generateTempCredentials() {
        String[] credentials = new String[2];
        String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        credentials[0] = RandomUtil.randomString(2) + timeStr.substring(3);
        credentials[1] = RandomUtil.randomString(2) + RandomUtil.randomCode(6);
        LogUtil.i(credentials[0]);
        return credentials;
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public void openPrivacyAgreement() {
        // The context must be a FragmentActivity for the dialog, since it is cast below.
        if (view.getContext() == null) {
            return;
        }
        LogUtil.i("点击了隐私政策");
        String url = "error_page/agreement.html";
        // The stored privacy_protocol URL is used if present, else the base URL plus the agreement
        // page.
        String protocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication())
            .get("privacy_protocol", UrlConstants.url + url);
        CommonFragmentDialog webViewFragmentDialog = CommonFragmentDialog.newInstanceWithName(protocol, "隐私政策");
        webViewFragmentDialog.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "");

    }

    @Override
    public void openUserAgreement() {
        if (view.getContext() == null) {
            return;
        }
        LogUtil.i("点击了用户协议");
        String url = "error_page/agreement.html";
        // Same flow as the privacy dialog, but reads user_protocol and uses its own title.
        String protocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication())
            .get("user_protocol", UrlConstants.url + url);
        CommonFragmentDialog webViewFragmentDialog = CommonFragmentDialog.newInstanceWithName(protocol, "用户协议");
        webViewFragmentDialog.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), "");
    }

    @Override
    public void openAgreement() {
        // Reads the same user_protocol key as openUserAgreement but builds the dialog without a
        // title.
        if (view.getContext() == null) {
            return;
        }
        String url = "error_page/agreement.html";
        String protocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication())
                .get("user_protocol", UrlConstants.url + url);
        CommonFragmentDialog agreementDialog = CommonFragmentDialog.newInstance(protocol);
        agreementDialog.show(((FragmentActivity) (view.getContext())).getSupportFragmentManager(), "");
    }

    @Override
    public <T> void onSuccess(String url, T data) {
        // Re-enabled for every reply, history and code replies included.
        view.setLoginButtonEnabled(true);
        switch (url) {
            // A non-empty history list either auto-fills its first account, using the encrypted
            // IMEI as password, or is shown in the dropdown; a null or empty list falls back to
            // local history. Loading is not dismissed here.
            case "/sdk/imei":
                HistoryAccountBean response = (HistoryAccountBean) data;
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    if (autoLoginPending) {
                        HistoryAccountBean.ItemsBean item = response.getItems().get(0);
                        String pwd = encryptIfSensitive(TextUtils.isEmpty(item.getImei())
                            ? DeviceInfo.getInstance().getImei() : item.getImei());
                        view.setAccountAndDismiss(item.getUsername(), pwd);
                        autoLoginPending = false;
                    } else {
                        view.showHistoryAccounts(response.getItems());
                    }
                } else {
                    loadLocalHistoryAccounts();
                }
                break;
            // This path carries both login replies (LoginBean) and verification-code replies
            // (CommonBean).
            case "/login/openid/!/type/cellphone":
                if (data instanceof LoginBean) {
                    handleLoginResponse(data);
                    LoginBean loginResponse = (LoginBean) data;
                    // The register report runs after handleLoginResponse whenever the reply has a
                    // user, whatever its status.
                    if (loginResponse.getUser() != null)
                        ThirdSdkReporter.register(loginResponse.getUser().getUid(), "mobile", true);
                } else if (data instanceof CommonBean) { // 点击获取验证码返回结果
                    CommonBean codeResponse = (CommonBean) data;
                    if (!TextUtils.isEmpty(codeResponse.getMsg())) {
                        view.showToast(codeResponse.getMsg());
                    }
                    // The message is shown whenever non-empty, but the countdown starts only on
                    // status 0.
                    if (codeResponse.getStatus() == 0) {
                        view.showCodeCountdown();
                    }
                }
                break;
            case "/login":
                handleLoginResponse(data);
                break;
            case "/register":
                // The catch covers a reply that is not a BaseBean.
                try {
                    BaseBean registerResponse = (BaseBean) data;
                    view.dismissLoading();
                    view.showToast(registerResponse.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public <T> void onFailed(String url, T data) {
        // Every failure dismisses loading and re-enables the button. A history failure falls back
        // to local accounts; the other listed paths expect data to be the error message String,
        // and unlisted paths show nothing.
        view.dismissLoading();
        view.setLoginButtonEnabled(true);
        switch (url) {
            case "/sdk/imei":
                loadLocalHistoryAccounts();
                break;
            case "/login":
                view.showToast((String) data);
                view.dismissLoading();
                break;
            case "/register":
                view.showToast((String) data);
                break;
            case "/login/openid/!/type/cellphone":
                view.showToast((String) data);
                break;
        }
    }
}
