/*
 * Runs a game SDK in "connected" mode on top of a host Activity. initSDK stores the host callback,
 * restores a cached base URL and requests the remote config, and onSuccess/onFailed route every
 * HTTP reply by its request path. The config sets loginSwift, may show an update prompt, and then
 * lets initConfig persist settings, ask for protocol consent and permissions, and report device
 * activation. Login, pay, role data, logout and exit each branch on loginSwift: the channel plugin
 * (ThreeFiveZeroUser/ThreeFiveZeroPay) or the built-in PayManager. State lives in this singleton,
 * the static host callback, SpHelperUtil preferences and the static UrlConstants.url.
 */
package com.lorsadex.game.sdk.connect;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituCode;
import com.lorsadex.game.sdk.ChituInitResult;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituPayResult;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKListener;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.LoginResultLinstener;
import com.lorsadex.game.sdk.plugin.ThreeFiveZeroPay;
import com.lorsadex.game.sdk.plugin.ThreeFiveZeroUser;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.PayPresenterHolder;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.crash.CrashLogger;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.transport.ApiClient;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.info.UserExtraStore;
import com.lorsadex.mobile.model.AggregationOrderBean;
import com.lorsadex.mobile.model.CommonBean;
import com.lorsadex.mobile.model.ConfigBean;
import com.lorsadex.mobile.model.LoginBean;
import com.lorsadex.mobile.service.ChituConnectSocketService;
import com.lorsadex.mobile.service.PayResultWebSocketService;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.update.ApkUpdateHelper;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.ui.weight.dialog.ChituExitDialogFragment;
import com.lorsadex.mobile.ui.weight.pop.ChituBindPhonePop;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.utils.DensityUtils;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.permission.PermissionUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 连接式sdk
 */
public class ChituConnectSDK implements IHttpCallBack {
    /**
     * Created lazily by getInstance on first call and kept for the life of the process.
     */
    private static ChituConnectSDK mInstance;
    /**
     * Host callback passed to initSDK. It is static so the listener and other classes (through
     * getSDKCallBack) can reach it, and it stays null until initSDK runs.
     */
    private static ChituSDKCallBack mSDKCallBack;
    /**
     * Activity given to initSDK. Dialogs, toasts, resource lookups and most preference reads go
     * through it.
     */
    private Activity mContext;
    /**
     * Preferences helper on the application context, assigned in initSDK and again in initConfig.
     * sdkLogin's built-in branch and the pay-total updates in saveLoginData depend on it being
     * set.
     */
    private SpHelperUtil spHelperUtil;
    private ApiClient httpApi;
    /**
     * Loading dialog created by showLoading. onSuccess and onFailed close it after each reply they
     * handle.
     */
    private Dialog dialog;
    private ChituPayParams payParams;
    /**
     * Counts consecutive config failures. It is mirrored in the "config_err_count" preference so
     * the count carries across launches, and the third failure switches to the backup domain.
     */
    private int errCount;
    /**
     * Repeat-tap guard for non-built-in pay. getOrder sets it to 1; while orderState stays 3 each
     * further tap adds 1, and once it passes 2 it wraps back to 0 so the next tap can order again.
     */
    private int payErrCount;
    boolean isPay = false;
    /**
     * Login mode: "-1" means config is not loaded or failed, "0" means channel login through
     * ThreeFiveZeroUser, "1" means built-in login. onSuccess sets it from the config and onFailed
     * resets it to "-1".
     */
    private String loginSwift = "-1";
    private ServiceConnection connection;
    /**
     * Set when sdkLogin is called before the config has loaded. initConfig then starts the login
     * once and clears the flag.
     */
    private boolean autoLogin;
    /**
     * Built on the first sdkExit that has no channel exit support, then reused, so later calls
     * toggle the same dialog.
     */
    private ChituExitDialogFragment chituExitDialogFragment;
    /**
     * 初始化回调监听
     */
    ChituSDKListener listener = new ChituSDKListener() {
        // The listener is installed on ChituSDK by setCallBackListener and turns its result codes
        // into host callbacks. Codes that match no case below are ignored.
        @Override
        public void onResult(int code, String msg) {


            switch (code) {
                case ChituCode.CODE_INIT_SUCCESS:
                    mSDKCallBack.onInitResult(ChituCode.CODE_INIT_SUCCESS);
                    LogUtil.i("onResult:init success");
                    break;

                case ChituCode.CODE_LOGIN_SUCCESS:
                    LogUtil.i("onResult:实名验证回来的 login success");
                    // This success comes back after real-name verification, so the token is
                    // rebuilt from the values saveLoginData stored in preferences. Any key that
                    // was never stored gives a null field.
                    String adult = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("adult", null);
                    String token = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("token", null);
                    String uid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("uid", null);
                    String timeStamp = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("timestamp", null);

                    ChituToken chituToken = new ChituToken();
                    chituToken.setSuc(true);
                    chituToken.setToken(token);
                    chituToken.setUserID(uid);
                    chituToken.setTimestamp(timeStamp);
                    // adult is wrapped as a one-key JSON string, the same extension format
                    // saveLoginData builds. A JSON error is only logged, and the token is still
                    // sent without an extension.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("adult", adult);
                        chituToken.setExtension(jsonObject.toString());
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    mSDKCallBack.onLoginResult(chituToken);
                    break;


                // All four pay outcomes reach the host as the raw code, with no ChituPayResult
                // object.
                case ChituCode.CODE_PAY_CANCEL:
                case ChituCode.CODE_PAY_COMPLETE:
                case ChituCode.CODE_PAY_SUCCESS:
                case ChituCode.CODE_PAY_FAIL:
                    mSDKCallBack.onPayResult(code);
                    break;

                case ChituCode.CODE_LOGOUT_SUCCESS:
                    mSDKCallBack.onLogoutResult(code);
                    break;

            }
        }

        @Override
        public void onInitResult(ChituInitResult result) {

        }

        @Override
        public void onPayResult(ChituPayResult result) {

        }

        @Override
        public void onLogout() {
            // With a known Activity the host callback is posted to its UI thread. Otherwise it
            // runs on the calling thread.
            if (mContext != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("logout sdk inner");
                        mSDKCallBack.onLogoutResult(ChituCode.CODE_LOGOUT_SUCCESS);
                    }
                });
            } else {
                mSDKCallBack.onLogoutResult(ChituCode.CODE_LOGOUT_SUCCESS);
            }
        }

        @Override
        public void onExitResult(boolean isExit) {
            // The host is told first. Only when isExit is true are all activities finished and the
            // process ended, so nothing runs after System.exit.
            mSDKCallBack.onExit();
            if (isExit) {
                ChituSDK.getInstance().finishAllActivity();
                System.exit(0);
            }
        }

        //第三方登录回调
        @Override
        public void onAuthResult(ChituToken chituToken) {

            // Only a successful third-party token reaches the host. A failure is only logged and
            // the host gets no login callback at all.
            if (chituToken.isSuc()) {
                mSDKCallBack.onLoginResult(chituToken);
            } else {
                LogUtil.i("get Token fail !");
            }
        }
    };


    /**
     * Returns the connection submitExtendData creates for the forced-verification socket service.
     * It is null until that bind has happened, and the exit dialog uses it to unbind.
     */
    public ServiceConnection getServiceConnection() {
        return connection;
    }

    public static ChituConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ChituConnectSDK();
        }
        return mInstance;
    }


    public static ChituSDKCallBack getSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * Expected first: it sets mContext, mSDKCallBack and spHelperUtil, which later calls read, and
     * it starts the config request that decides loginSwift.
     */
    public void initSDK(Activity context, final Bundle savedInstanceState, final ChituSDKCallBack callBack) {
        LogUtil.i("initSDK start");
        ChituSDK.getInstance().setContext(context);
        mContext = context;
        //检查接入方式是正常
        if (ChituSDK.getInstance().application == null) {
            // These two checks only show a warning toast. Initialization carries on either way.
            ToastUtil.showToastById(context, ResUtil.getStringId(context, "chitu_str_access_method_prompt0"));
        }
        if (ChituSDK.getInstance().developInfo == null) {
            ToastUtil.showToastById(context, ResUtil.getStringId(context, "chitu_str_access_method_prompt1"));
        }
        ChituSDK.getInstance().setContext(mContext);
        // The callback and listener are stored before getConfigApi, so a config reply can already
        // reach the host.
        mSDKCallBack = callBack;

        //提供回调监听
        setCallBackListener(context);
        // base_url holds the last domain chosen, either the backup switch in onFailed or
        // backup_app_url from initConfig. The config request therefore goes to that host first.
        String domain = SpHelperUtil.getInstance(context).get("base_url", "");
        if (!TextUtils.isEmpty(domain)) {
            //走缓存域名
            UrlConstants.url = domain;
        }
        LogUtil.d("getConfigApi start ");
        // The reply is handled in onSuccess or onFailed under the path "/sdk/config".
        getConfigApi();
        LogUtil.d("getConfigApi end ");
        ChituPlatform.getInstance().chituOnCreate(savedInstanceState);
        spHelperUtil = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
        ChituSDK.getInstance().addActivity(context);
        // Restores the failure count that onFailed persisted, so backup switching counts failures
        // across launches.
        errCount = SpHelperUtil.getInstance(mContext).get("config_err_count", 0);
        ThirdSdkReporter.create();
    }

    @Override
    public <T> void onSuccess(String path, T obj) {
        switch (path) {
            case "/sdk/config": {
                //成功后将失败次数置0
                SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                if (!(obj instanceof ConfigBean))
                    return;
                ConfigBean bean = (ConfigBean) obj;
                if (bean != null && bean.getConfig() != null) {
                    final ConfigBean.Config configBean = bean.getConfig();
                    LogUtil.d("configBean===========:" + configBean.toString());

                    // Mode derivation: an empty or "null" value gives "1", a missing current
                    // channel forces "1", and a stored "1" from an earlier initConfig keeps "1".
                    // Example: the server says "0" and a channel is set, but the stored value is
                    // "1", so the result is "1".
                    loginSwift = configBean.getLogin_swift();
                    if (TextUtils.isEmpty(loginSwift) || loginSwift.equals("null")) {
                        loginSwift = "1";
                    }
                    if (TextUtils.isEmpty(ChituSDK.getInstance().getCurrChannel())) {
                        loginSwift = "1";
                    } else {
                        //防止sp被篡改
                        String spSwift = SpHelperUtil.getInstance(mContext).get("login_swift", "");
                        if (!TextUtils.isEmpty(spSwift) && spSwift.equals("1")) {
                            loginSwift = "1";
                        }
                    }

                    LogUtil.d("loginSwift:" + loginSwift);


                    //自动更新
                    final String updateContent = configBean.getUpdateContent();
                    final String updateImei = configBean.getUpdateImei();
                    final String updateUrl = configBean.getUpdateUrl();
                    String isForced = configBean.getUpdateSwitch();
                    LogUtil.d("isForced:" + isForced);

                    // Update switch: "0" and unknown values go straight to initConfig. "-1" shows
                    // a dialog with update and cancel buttons. "1" runs updateApk directly, with
                    // isForce false and isAd true.
                    switch (isForced) {
                        case "0":
                            //不强制
                            initConfig(configBean);
                            break;
                        case "-1":
                            String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "chitu_str_update_title"));
                            String certain = mContext.getResources().getString(ResUtil.getStringId(mContext, "chitu_str_update"));
                            String cancel = mContext.getResources().getString(ResUtil.getStringId(mContext, "chitu_str_update_cancel"));

                            BaseDialogUtils.updateDialog(mContext, title, updateContent, certain, cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This button does not call initConfig, so in this branch
                                    // initialization continues only through the cancel button.
                                    updateApk(updateImei, updateUrl, updateContent, true, false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initConfig(configBean);
                                }
                            });
                            break;
                        case "1":
                            // updateApk returns false when this device is not among its targets,
                            // and initialization then continues as usual.
                            boolean isShow = updateApk(updateImei, updateUrl, updateContent, false, true);
                            if (!isShow) {
                                initConfig(configBean);
                            }
                            break;
                        default:
                            //默认不强制
                            initConfig(configBean);
                            break;
                    }

                }

            }
            break;

            case "/sdk/device_active": {
                // A status of 0 marks the device active, so active() stops sending the activation
                // request on later launches.
                CommonBean bean = (CommonBean) obj;
                if (bean != null && bean.getStatus() == 0) {
                    SpHelperUtil.getInstance(mContext).put("device_active", true);
                }
            }
            break;
            case "/login": {
                // Reply to the automatic login that sdkLogin sends with stored credentials.
                handleLoginResult(obj);
            }
            break;
        }

        // Runs after every path, including paths not listed, so the dialog from showLoading closes
        // whatever the reply.
        dismissLoading();
    }


    @Override
    public <T> void onFailed(String path, T obj) {
        switch (path) {
            case "/sdk/config": {
                // Going back to "-1" makes the next sdkLogin retry the config and set autoLogin.
                loginSwift = "-1";
                //初始化失败
                errCount = errCount + 1;
                SpHelperUtil.getInstance(mContext).put("config_err_count", errCount);
                if (errCount > 2) {
                    //切换域名请求
                    errCount = 0;
                    SpHelperUtil.getInstance(mContext).put("config_err_count", 0);
                    boolean onBackup = UrlConstants.url.equals(UrlConstants.backupUrl);
                    UrlConstants.url = UrlConstants.backupUrl;
                    SpHelperUtil.getInstance(mContext).put("base_url", UrlConstants.url);
                    //失败超过两次 自动切换域名重试；备用域名也失败超过两次则不再重试
                    if (!onBackup) getConfigApi();
                } else {
                    getConfigApi();
                    ToastUtil.showToast(mContext, mContext.getString(ResUtil.getStringId(mContext, "chitu_str_fail_reconnection")));
                }
            }
            break;
            case "/login": {
                // A failed login shows the server message and reopens the built-in login UI.
                String msg = (String) obj;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(mContext, msg);
                }
                PayManager.getInstance().openLogin();
            }
            break;
            case "/game/combine_sdk/pay":
                // 4 is the value the order replies in this class write, which ends the state 3
                // that sdkPay checks.
                ChituPlatform.orderState = 4;
                String msg2 = (String) obj;
                if (!TextUtils.isEmpty(msg2)) {
                    ToastUtil.showToast(mContext, msg2);
                }
                break;

        }

        dismissLoading();


    }


    /**
     * 初始化配置
     *
     * @param configBean
     */
    private void initConfig(ConfigBean.Config configBean) {
        // Copies the config into preferences, applies the backup domain, starts the channel SDK
        // and any pending login, then runs the protocol-consent step. That step always ends in
        // agreeUserProtocol or active.
        spHelperUtil = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
        spHelperUtil.put("login_swift", loginSwift);
        spHelperUtil.put("buoy", configBean.getBuoy());
        spHelperUtil.put("gm_url", configBean.getGm_url());
        spHelperUtil.put("gm_qq", configBean.getGm_qq());
        spHelperUtil.put("gm_phone", configBean.getGm_phone());
        spHelperUtil.put("game_url", configBean.getGame_url());
        spHelperUtil.put("native", configBean.getNative());
        //是否强制绑定手机号
        LogUtil.d("Bind_cellphone=" + configBean.getBind_cellphone());
        spHelperUtil.put("bind_cellphone", configBean.getBind_cellphone());
        spHelperUtil.put("notice", configBean.getNotice());

        spHelperUtil.put("download_url", configBean.getDownloadUrl());
        spHelperUtil.put("register_method", configBean.getRegisterMethod());
        spHelperUtil.put("channel_callback", configBean.getChannelCallback());
        spHelperUtil.put("wechat_mp_img", configBean.getWechatMpImg());
        spHelperUtil.put("wechat_mp", configBean.getWechatMp());
        spHelperUtil.put("examining", configBean.getExamining());

        spHelperUtil.put("user_protocol", configBean.getUserProtocolUrl());
        spHelperUtil.put("privacy_protocol", configBean.getPrivacyProtocolUrl());

        spHelperUtil.put("wechat_appid", configBean.getWechat_appid());
        spHelperUtil.put("force_adult_verify", configBean.getForceAdultVerify());
        // Empty amounts and frequencies become "0", so the number parsing in isShowBindPhone gets
        // a numeric string.
        spHelperUtil.put("bind_cellphone_money", TextUtils.isEmpty(configBean.getBindCellphoneMoney()) ? "0" : configBean.getBindCellphoneMoney());
        spHelperUtil.put("bind_cellphone_frequency", TextUtils.isEmpty(configBean.getBindCellphoneFrequency()) ? "0" : configBean.getBindCellphoneFrequency());
        spHelperUtil.put("red_bag_url", TextUtils.isEmpty(configBean.getRedBagUrl()) ? "" : configBean.getRedBagUrl());
        spHelperUtil.put("gm_qq_group_key", configBean.getGm_qq_group_key());
        spHelperUtil.put("kid_ban_time", configBean.getKid_ban_time());
        spHelperUtil.put("kid_online_time", configBean.getKid_online_time());
        spHelperUtil.put("protocol_switch", configBean.getProtocol_switch());
        spHelperUtil.put("icon_url", TextUtils.isEmpty(configBean.getIcon_url()) ? "" : configBean.getIcon_url());
        spHelperUtil.put("customer_list", TextUtils.isEmpty(configBean.getCustomer_list()) ? "" : configBean.getCustomer_list());
        spHelperUtil.put("strategy_url", TextUtils.isEmpty(configBean.getGuide_url()) ? "" : configBean.getGuide_url());

        // A non-empty backup_app_url, with "/" appended, replaces the base URL for all later
        // requests and is cached for the next initSDK.
        UrlConstants.url = TextUtils.isEmpty(configBean.getBackup_app_url()) ? UrlConstants.url : configBean.getBackup_app_url() + "/";
        SpHelperUtil.getInstance(mContext).put("base_url", UrlConstants.url);

        // The channel SDK is only initialized outside built-in mode.
        if (!loginSwift.equals("1")) {
            ChituSDK.getInstance().init(mContext);
        }
        //如果是自动登录 就自动拉起sdk登录
        if (autoLogin) {
            LogUtil.i("自动登录 start");
            // Runs the login that sdkLogin postponed while the config was missing. The flag is
            // cleared so it fires once.
            sdkLogin(mContext);
            autoLogin = false;
        }

        ChituSDK.getInstance().setIsplatfrom(loginSwift);
        String protocol_switch = configBean.getProtocol_switch();
        LogUtil.i("protocol_switch：" + protocol_switch);
        // An empty, "0" or "null" protocol switch skips the consent dialog and goes straight on to
        // the permission step.
        if (TextUtils.isEmpty(protocol_switch) || "0".equals(protocol_switch) || "null".equals(protocol_switch)) {
            //协议开关为关闭状态  直接进行下一步
            LogUtil.i("隐私协议关闭");
            agreeUserProtocol(mContext);
        } else {
            LogUtil.i("隐私协议开启");
            // The dialog appears only in built-in mode and only until it has been answered once.
            // Agreeing goes on to the permission request. Declining records is_agree=false and
            // goes straight to active with no permission request.
            if (!SpHelperUtil.getInstance(mContext).get("thirdly_user_protocol", false) && "1".equals(loginSwift)) {
                String userProtocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("user_protocol", UrlConstants.url + "error_page/agreement.html");
                String privacyProtocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("privacy_protocol", UrlConstants.url + "error_page/agreement.html");
                BaseDialogUtils.userProtocolLinkDialog(mContext, userProtocol, privacyProtocol, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpHelperUtil.getInstance(mContext).put("thirdly_user_protocol", true);
                        SpHelperUtil.getInstance(mContext).put("is_agree", true);

                        agreeUserProtocol(mContext);
                        dialog.dismiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpHelperUtil.getInstance(mContext).put("thirdly_user_protocol", true);
                        SpHelperUtil.getInstance(mContext).put("is_agree", false);

                        active(mContext);
                        dialog.dismiss();

                    }
                }).show();
            } else {
                // Reuses the stored answer. Because the default is true, channel mode with the
                // protocol on goes to the permission step unless a decline was saved earlier.
                if (SpHelperUtil.getInstance(mContext).get("is_agree", true)) {
                    LogUtil.i("同意隐私协议，继续下一步");
                    agreeUserProtocol(mContext);
                } else {
                    active(mContext);
                }
            }

        }

    }

    /**
     * Asks for phone-state and storage permissions. record_time is written only on denial, so
     * after a denial the request is skipped for two days. With the default of 0 the first call
     * always asks.
     */
    private void agreeUserProtocol(final Activity context) {
        String[] per = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        long now_time = System.currentTimeMillis();
        long record_time = (long) SpHelperUtil.getInstance(mContext).get("record_time", 0L);
        LogUtil.i("now_time:" + now_time);
        LogUtil.i("record_time:" + record_time);
        long time = now_time - record_time;

        // 两天判断一次
        if (time > (1000 * 60 * 60 * 24 * 2)) {
            LogUtil.i("时间判断通过 initSDK start-权限申请");
            PermissionUtils.requestPermissionsWithCallback(context, 1, per, new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    LogUtil.i("initSDK 用户允许权限");
                    active(context);
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                    LogUtil.i("initSDK 用户拒绝权限");
                    long recordTime = System.currentTimeMillis();
                    SpHelperUtil.getInstance(mContext).put("record_time", recordTime);
                    System.out.println("350SDK record_time:" + recordTime);
                    // Grant and denial both end in active, so initialization completes whatever
                    // the user answers.
                    active(context);
                }
            });
        } else {
            LogUtil.i("时间判断不通过，激活");
            active(context);
        }
    }

    private void active(Activity context) {
        LogUtil.i("init success 通知");
        // Reports success through ChituSDK.onResult with CODE_INIT_SUCCESS, the code the listener
        // above forwards to the host as onInitResult.
        ChituSDK.getInstance().onResult(ChituCode.CODE_INIT_SUCCESS, "init success");
        ThirdSdkReporter.onActive();
        boolean isActive = SpHelperUtil.getInstance(context).get("device_active", false);
        LogUtil.d("isActive = " + isActive);
        if (!isActive) {
            // The activation request is repeated on each init until a "/sdk/device_active" reply
            // with status 0 sets device_active. The game id comes from the manifest metadata key.
            HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().deviceActive(ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID")), this, CommonBean.class);
        }
    }

    /**
     * A cached base_url takes priority. Without one, a primary domain recorded as failed switches
     * to the backup. Otherwise UrlConstants.url is left as it is.
     */
    private void initDomain() {
        String domain = SpHelperUtil.getInstance(mContext).get("base_url", "");
        if (!TextUtils.isEmpty(domain)) {
            UrlConstants.url = domain;
        } else if (SpHelperUtil.getInstance(mContext).getFailDomain().contains(UrlConstants.primaryUrl)) {
            //主域名失败过 切换备用域名
            UrlConstants.url = UrlConstants.backupUrl;
        }
    }

    private void setCallBackListener(Activity context) {
        // The context argument is not read. Only the shared listener is registered.
        ChituSDK.getInstance().setSDKListener(listener);
    }

    /**
     * Formatting to "yyyy-MM-dd" and parsing back drops the time of day, giving today's local
     * midnight, to which 86,400,000 ms is added. Example: at 15:30 the result is tomorrow 00:00. A
     * parse failure returns 0.
     */
    private long getNextDayTime() {
        long msTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = dateFormat.format(msTime);
        long nextDay;
        try {
            long ms = dateFormat.parse(format).getTime();
            nextDay = ms + 24 * 60 * 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return nextDay;
    }

    public void getConfigApi() {
        //初始化
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().config(AppInfo.getInstance().getVersionName(), SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("pay_amount", "0"), SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("pay_times", "0")), this, ConfigBean.class);
    }

    /**
     * 登录返回处理
     */
    private void handleLoginResult(Object obj) {
        // A reply that arrives after the Activity is gone is ignored. onSuccess still dismisses
        // the loading dialog.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        LoginBean bean = (LoginBean) obj;


        if (bean != null) {
            if (bean.getStatus() == 0) {
                final LoginBean.UserBean user = bean.getUser();

                // The timestamp, session id and adult-verify flag arrive at the top level of the
                // reply. They are copied onto the user because saveLoginData and the token read
                // them from there.
                user.setTimestamp(bean.getTimestamp());
                user.setSession_id(bean.getSession_id());
                user.setAdultVerify(bean.getAdultVerify());
                LogUtil.i("userBean.getSessionId:" + user.getSessionId());
                // saveLoginData calls this listener directly at its end, so the prompts below
                // appear before handleLoginResult returns.
                saveLoginData(user, new LoginResultLinstener() {
                    @Override
                    public void onLoginSuccess(boolean isNeedAuth, boolean isBindPhone, ChituToken chituToken) {
                        if (ChituSDK.getInstance().getContext() == null) {
                            return;
                        }
                        // While real-name verification is pending the host is not told. The
                        // listener's CODE_LOGIN_SUCCESS branch rebuilds the token from preferences
                        // for the later report.
                        if (isNeedAuth) {
                            new ChituRealNamePop(ChituSDK.getInstance().getContext()).showPopupWindow();
                        } else {
                            //不需要实名验证才通知
                            mSDKCallBack.onLoginResult(chituToken);
                        }
                        // The bind-phone prompt is independent of real-name and can appear along
                        // with it.
                        if (isBindPhone) {
                            new ChituBindPhonePop(ChituSDK.getInstance().getContext()).showPopupWindow();
                        }
                        PayManager.getInstance().showSdkPanel();

                    }
                });
                // Reporting errors are caught so they cannot interrupt a login that has already
                // been saved.
                try {
                    String userInfo = GsonUtil.getInstance().toJson(user);
                    ThirdSdkReporter.login(userInfo);
                } catch (Throwable throwable) {
                    LogUtil.e(throwable.getMessage());
                }


            } else {
                // A rejected login reopens the login UI and turns off next_auto_login, so the next
                // sdkLogin shows the form instead of resending the stored credentials.
                PayManager.getInstance().openLogin();
                ToastUtil.showToast(mContext, bean.getMsg());
                SpHelperUtil.getInstance(ChituSDK.getInstance().getContext())
                        .put("next_auto_login", false);
            }
        }

    }

    /**
     * Stores the session in preferences, decides the real-name and bind-phone prompts, and passes
     * a token built from the user to resultListener. A null user returns with no callback.
     */
    public void saveLoginData(LoginBean.UserBean user, LoginResultLinstener resultListener) {
        if (user == null) {
            return;
        }

        boolean isBindPhone = false;
        // Binding is needed only when the config demands it ("1"), the user has no phone, and
        // bind_phone is not "1". isShowBindPhone then narrows this further.
        if (SpHelperUtil.getInstance(mContext).get("bind_cellphone", "").equals("1") &&
                TextUtils.isEmpty(user.getPhone()) && !user.getBind_phone().equals("1")) {
            isBindPhone = true;
        }

        //是否需要弹出实名认证弹窗
        boolean isRealNamePop = false;
        // A real-name prompt is needed when verification is on ("1") and no ID card is on file.
        // The flag is also stored for other screens to read.
        if (user.getAdultVerify().equals("1") && TextUtils.isEmpty(user.getId_card())) {
            isRealNamePop = true;
        }
        SpHelperUtil.getInstance(mContext).put("is_show_realname_pop", isRealNamePop);

        //保存用户登录信息
        SpHelperUtil.getInstance(mContext).put("adult", user.getAdult()); //防沉迷
        SpHelperUtil.getInstance(mContext).put("adult_verify", user.getAdultVerify());
        SpHelperUtil.getInstance(mContext).put("token", user.getToken());
        SpHelperUtil.getInstance(mContext).put("uid", user.getUid());
        SpHelperUtil.getInstance(mContext).put("timestamp", user.getTimestamp());
        SpHelperUtil.getInstance(mContext).put("bind_phone", user.getPhone());//绑定的手机号
        SpHelperUtil.getInstance(mContext).put("id_card", user.getId_card());//身份证号
        // Only whether an openid exists is stored, as a boolean, not the id itself.
        SpHelperUtil.getInstance(mContext).put("openid", !TextUtils.isEmpty(user.getOpenid()));//是否绑定微信
        SpHelperUtil.getInstance(mContext).put("name", user.getName());
        SpHelperUtil.getInstance(mContext).put("username", user.getUsername());
        SpHelperUtil.getInstance(mContext).put("is_bind_phone", !TextUtils.isEmpty(user.getPhone()) && user.getBind_phone().equals("1"));
        SpHelperUtil.getInstance(mContext).put("session_id", user.getSessionId());
        SpHelperUtil.getInstance(mContext).put("pay_user_amount", user.getPayAmount());
        SpHelperUtil.getInstance(mContext).put("birthday_age", user.getBirthday_age());

        // The totals only go up. Example: stored "30" and a user value of "50" store "50", while a
        // user value of "20" keeps "30". A non-numeric value is caught and leaves both totals
        // unchanged.
        try {
            //充值总额度和次数
            if (Float.valueOf(user.getPayAmount()) > Float.valueOf(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("pay_amount", "0"))) {
                spHelperUtil.put("pay_amount", user.getPayAmount() + "");
            }
            if (Float.valueOf(user.getPayTimes()) > Float.valueOf(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("pay_times", "0"))) {
                spHelperUtil.put("pay_times", user.getPayTimes() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The user counts as logged in only when no real-name verification is pending.
        ChituSDK.getInstance().setLogin(!isRealNamePop);
        ChituSDK.getInstance().setSdkUserID(user.getUid());

        //需要绑定手机号判断是否启用绑定手机号提醒
        if (isBindPhone) {
            try {
                // If the throttle check throws, the error is logged and isBindPhone stays true.
                isBindPhone = isShowBindPhone();
            } catch (Throwable throwable) {
                LogUtil.e(CrashLogger.getStackTrace(throwable));
            }
        }

        if (resultListener != null) {
            ChituToken chituToken = new ChituToken();
            chituToken.setSuc(true);
            chituToken.setToken(user.getToken());
            chituToken.setUserID(user.getUid());
            chituToken.setTimestamp(user.getTimestamp());
            try {
                JSONObject extension = new JSONObject();
                extension.put("adult", user.getAdult());
                chituToken.setExtension(extension.toString());
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            // isRealNamePop is passed as the isNeedAuth argument.
            resultListener.onLoginSuccess(isRealNamePop, isBindPhone, chituToken);
        }


    }


    /**
     * Throttles the bind-phone prompt per user with a daily counter stored under the uid plus
     * "_bind_phone_frequency". bind_phone_time holds the next midnight; when it has passed or is
     * unset, it moves forward and the current user's counter resets.
     */
    private boolean isShowBindPhone() {
        String key = ChituSDK.getInstance().getSDKUserID() + "_bind_phone_frequency";
        //判断时间戳
        long currentTime = System.currentTimeMillis();
        long nextTime = (long) SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("bind_phone_time", 0L);
        if (currentTime >= nextTime || nextTime == 0) {
            SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("bind_phone_time", getNextDayTime());
            SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put(key, 0);
        }

        // A frequency of 0 means no daily limit: the prompt shows every time and the counter stays
        // at 0.
        int countFrequency = Integer.valueOf(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("bind_cellphone_frequency", "0"));
        int currentFrequency = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get(key, 0);
        float rechargeAmount = Float.valueOf(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("pay_user_amount", "0"));
        float maxAmount = Float.valueOf(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("bind_cellphone_money", "0"));

        LogUtil.i("countFrequency = " + countFrequency + " currentFrequency = " + currentFrequency + " rechargeAmount = " + rechargeAmount + "  maxAmount " + maxAmount + "  " + ChituSDK.getInstance().getSDKUserID());

        // Example: a threshold of 100, recharge of 120, frequency 2 and counter 1 stores 2 and
        // returns true. The next login (counter 2) returns false until midnight. A recharge of 80
        // returns false and leaves the counter alone.
        if (maxAmount > 0) {
            //充值达到指定金额时生效
            if (rechargeAmount >= maxAmount) {
                if (countFrequency > 0) {
                    if (currentFrequency < countFrequency) {
                        SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put(key, currentFrequency + 1);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put(key, 0);
                    return true;
                }
            } else {
                return false;
            }
        } else {
            //无金额限制
            if (countFrequency > 0) {
                if (currentFrequency < countFrequency) {
                    SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put(key, currentFrequency + 1);
                    return true;
                } else {
                    return false;
                }
            } else {
                SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put(key, 0);
                return true;
            }
        }
    }

    /**
     * Starts login according to loginSwift. Any other value does nothing.
     */
    public void sdkLogin(Activity context) {
        switch (loginSwift) {
            case "-1":
                //初始化失败
                LogUtil.e("登录调用了这里-1");
                // The config is requested again. Once it succeeds, initConfig sees autoLogin and
                // calls back into this method with the real mode.
                autoLogin = true;
                getConfigApi();
                break;
            case "0":
                //渠道
                LogUtil.e("登录调用了这里0");
                // THIRDLY_USER_PROTOCOL in the SDK params controls the consent dialog here.
                // Declining it ends the process.
                boolean showProtocol = ChituSDK.getInstance().getSDKParams().getBoolean("THIRDLY_USER_PROTOCOL");
                if (!SpHelperUtil.getInstance(context).get("thirdly_user_protocol", false) && showProtocol) {
                    //展示协议
                    String userProtocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("user_protocol", UrlConstants.url + "error_page/agreement.html");
                    String privacyProtocol = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("privacy_protocol", UrlConstants.url + "error_page/agreement.html");
                    BaseDialogUtils.userProtocolLinkDialog(context, userProtocol, privacyProtocol, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SpHelperUtil.getInstance(context).put("thirdly_user_protocol", true);

                            ThreeFiveZeroUser.getInstance().login();
                            dialog.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChituSDK.getInstance().finishAllActivity();
                            System.exit(0);
                        }
                    }).show();
                } else {
                    ThreeFiveZeroUser.getInstance().login();
                }
                break;
            case "1":
                //连接式
                LogUtil.e("登录调用了这里1");
                // Auto-login resends the stored last credentials only while next_auto_login is
                // true. The reply reaches onSuccess or onFailed under "/login", and those close
                // the loading dialog.
                if (spHelperUtil.get("next_auto_login", false)) {
                    showLoading("chitu_str_logging_in");
                    HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().login(spHelperUtil.get("last_username", ""), spHelperUtil.get("last_password", "")), this, LoginBean.class);
                } else {
                    PayManager.getInstance().openLogin();
                }
                break;
        }
    }


    public void sdkPay(Activity context, ChituPayParams pay) {
        // isPay and payParams are set on every call, before any mode check or repeat-tap
        // rejection.
        isPay = true;
        payParams = pay;
        if (loginSwift.equals("1")) {
            LogUtil.i("sdkPay111");
            PayManager.getInstance().pay(pay);
        } else {
            // A fast repeat tap is rejected before the order guard is checked.
            if (DensityUtils.isFastClick()) {
                ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "chitu_str_ordering_please_do_not_repeat")));
                return;
            }

            // Trace: the first tap orders (state 3, count 1). The second and third taps while
            // still in state 3 are refused (count 2, then 3 which wraps to 0). The fourth tap
            // orders again even if no reply has come.
            if (ChituPlatform.orderState == 3 && payErrCount != 0) {
                payErrCount = payErrCount + 1;
                if (payErrCount > 2) {
                    payErrCount = 0;
                }
                ToastUtil.showToast(context, context.getString(ResUtil.getStringId(context, "chitu_str_ordering_please_do_not_repeat")));
            } else {
                LogUtil.i("sdkPay2222");
                getOrder(pay);
                ChituPlatform.orderState = 3;
                payErrCount = 1;
            }
        }
    }

    /**
     * messageId is a string resource name resolved through ResUtil. The dialog is built and stored
     * in every case but shown only while the Activity is not finishing.
     */
    public void showLoading(String messageId) {
        dialog = BaseDialogUtils.loadingDialog(mContext, mContext.getResources().getString(ResUtil.getStringId(mContext,
                messageId)));
        if (mContext != null && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 返回是否弹出了升级
     */
    public boolean updateApk(String imei, String updateUrl, String updateContent, boolean isForce, boolean isAd) {
        if (TextUtils.isEmpty(imei)) {
            ApkUpdateHelper.requestStoragePermission(mContext, updateUrl, updateContent, isForce, isAd);
            return true;
        } else {
            try {
                if (imei.contains("|")) {
                    String[] imeis = imei.split("\\|");
                    if (imeis.length > 0 && Arrays.asList(imeis).contains(DeviceInfo.getInstance().getImei())) {
                        ApkUpdateHelper.requestStoragePermission(mContext, updateUrl, updateContent, isForce, isAd);
                        return true;
                    }
                    return false;
                } else {
                    if (imei.equals(DeviceInfo.getInstance().getImei())) {
                        ApkUpdateHelper.requestStoragePermission(mContext, updateUrl, updateContent, isForce, isAd);
                        return true;
                    }
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }


    /**
     * Asks the server, by price and server id, whether to use built-in pay. true goes to
     * PayManager. false creates an aggregation order, whose reply fills payParams before channel
     * pay starts. Replies set orderState to 4 so sdkPay accepts new orders.
     */
    private void getOrder(final ChituPayParams payParams) {
        LogUtil.i("11111111switchBean===========:");
        HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().paySwitch(payParams.getPrice(), payParams.getServerId()), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String path, T obj) {
                CommonBean switchBean = (CommonBean) obj;
                LogUtil.i("11111111switchBean===========:" + switchBean.toString());
                if (switchBean != null) {
                    if (switchBean.getStatus() == 0) {
                        if (switchBean.isBool()) {
                            ChituPlatform.orderState = 4;
                            PayManager.getInstance().pay(payParams);
                        } else {
                            //走聚合
                            HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().getOrder(SpHelperUtil.getInstance(mContext).get("last_username", ""), payParams.getPrice() + "",
                                    payParams.getExtension(), payParams.getServerId(), payParams.getRoleName(), payParams.getRoleId(), payParams.getProductName()), new IHttpCallBack() {
                                @Override
                                public <T> void onSuccess(String path, T obj) {
                                    ChituPlatform.orderState = 4;

                                    String orderJson = (String) obj;
                                    AggregationOrderBean bean = GsonUtil.getInstance().toModel(orderJson, AggregationOrderBean.class);
                                    if (bean != null) {
                                        // Both 0 and -99 count as a usable order. The raw JSON
                                        // goes to ChituSDK and the trimmed order id is stored
                                        // before the result socket service and channel pay start.
                                        if (bean.getStatus() == 0 || bean.getStatus() == -99) {
                                            payParams.setOrderID(bean.getOrder_id());
                                            payParams.setPayNotifyUrl(bean.getCallback());
                                            payParams.setChannel_ext(bean.getExt());
                                            // Integer.parseInt throws on a non-numeric ratio,
                                            // which would stop this reply before pay starts.
                                            payParams.setRatio(Integer.parseInt(bean.getRatio()));
                                            ChituSDK.getInstance().onGetOrderResult(orderJson);
                                            LogUtil.i("保存支付id 2");
                                            SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("order_id", bean.getOrder_id().trim());
                                            PayResultWebSocketService.start(ChituSDK.getInstance().getContext());
                                            ThreeFiveZeroPay.getInstance().pay(payParams);
                                        } else if (!TextUtils.isEmpty(bean.getMsg())) {
                                            ToastUtil.showToast(mContext, bean.getMsg());
                                        }
                                    }

                                }

                                @Override
                                public <T> void onFailed(String path, T obj) {
                                    ChituPlatform.orderState = 4;
                                    String msg = (String) obj;
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtil.showToast(mContext, msg);
                                    }
                                }
                            }, null);
                        }
                    } else {
                        ChituPlatform.orderState = 4;
                        if (!TextUtils.isEmpty(switchBean.getMsg())) {
                            ToastUtil.showToast(mContext, switchBean.getMsg());
                        }
                    }
                }


            }

            @Override
            public <T> void onFailed(String path, T obj) {
                ChituPlatform.orderState = 4;
                String msg = (String) obj;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(mContext, msg);
                }
            }
        }, CommonBean.class);


    }


    /**
     * 发送游戏角色信息
     *
     * @param dataInfo 角色数据
     */
    public void submitExtendData(Activity context, ChituUserExtraData dataInfo) {

        // Channel mode also forwards the role data to the channel plugin. Reporting and local
        // storage errors are caught so the server submission below still runs.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().submitExtraData(dataInfo);
        }
        try {
            ThirdSdkReporter.sendCommon(dataInfo.getDataType() + " ", GsonUtil.getInstance().toJson(dataInfo));
            UserExtraStore.getInstance().saveUserExtraData(dataInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int dataType = dataInfo.getDataType();
        // Types 1, 4 and 5 are only reported and stored locally. Other types are posted to the
        // server, with level "0" for type 2 and the sid preferred over the server ID, and mark the
        // player as in game.
        if (dataType != 1 && dataType != 4 && dataType != 5) {
            HttpUtils.getInstance().post(UrlConstants.url, ReqMsgUtil.getInstance().submitData(SpHelperUtil.getInstance(context).get("last_username", ""),
                    dataInfo.getRoleName(), dataInfo.getDataType() == 2 ? "0" : dataInfo.getRoleLevel(), TextUtils.isEmpty(dataInfo.getSid()) ? dataInfo.getServerID() : dataInfo.getSid(), dataInfo.getRoleID()), this, CommonBean.class);

            SpHelperUtil.getInstance(mContext).put("role_id", dataInfo.getRoleID());
            SpHelperUtil.getInstance(mContext).put("game_sid", dataInfo.getSid());
            ChituSDK.getInstance().setEnterGame(true);
            //强制校验
            if ("1".equals(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("force_adult_verify", "0")) && !TextUtils.isEmpty(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("id_card", ""))) {
                LogUtil.i("开启了防沉迷11111");
                // Created once and reused on later calls, so sdkExit's unbind uses the same
                // connection that was bound. Binding needs forced adult verification on and an ID
                // card on file.
                if (connection == null) connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        LogUtil.i("绑定success了");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LogUtil.i("解除绑定了");
                    }
                };
                ChituConnectSocketService.bindSocketService(ChituSDK.getInstance().getContext(), connection, 1);
            }
        }
    }

    public void sdkLogout(Activity context) {
        // Any mode other than "0", including "-1" before config, logs out through PayManager.
        if (loginSwift.equals("0")) {
            ThreeFiveZeroUser.getInstance().logout();
        } else {
            PayManager.getInstance().logout();
        }

    }

    public void sdkExit(final Activity context) {
        // When the channel supports exit, its own exit runs on the UI thread. Otherwise the
        // built-in dialog is toggled: dismissed if showing, shown if not.
        if (isSupportExit()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ThreeFiveZeroUser.getInstance().exit();
                }
            });
        } else {
            if (chituExitDialogFragment == null) {
                chituExitDialogFragment = ChituExitDialogFragment.newInstance().setExitListener(new ChituExitDialogFragment.ExitListener() {
                    @Override
                    public void exitSuccess() {
                        // Confirming reports the exit through ChituSDK and, under forced adult
                        // verification, unbinds the socket service bound in submitExtendData.
                        ChituSDK.getInstance().onExitResult(true);
                        if ("1".equals(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("force_adult_verify", "0"))) {
                            ServiceConnection connection = ChituConnectSDK.getInstance().getServiceConnection();
                            if (connection != null) {
                                ChituConnectSocketService.unbindSocketService(ChituSDK.getInstance().getContext(), connection);
                            }
                        }
                    }
                });
            }

            try {
                // Errors from showing or dismissing the fragment, such as an Activity in the wrong
                // state, are only logged.
                if (chituExitDialogFragment.getDialog() != null
                        && chituExitDialogFragment.getDialog().isShowing()) {
                    chituExitDialogFragment.dismiss();
                } else {
                    chituExitDialogFragment.show(context.getFragmentManager(), "");

                }

            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }

        }

    }

    /**
     * Exit support can only come from the channel plugin, so built-in and unloaded modes always
     * use the built-in dialog.
     */
    private boolean isSupportExit() {
        boolean ret = false;
        if (loginSwift.equals("0")) {
            ret = ThreeFiveZeroUser.getInstance().isSupport("exit");
        }
        return ret;
    }


    /**
     * Each lifecycle hook from here forwards to the ChituSDK method of the same name. Pause and
     * resume also notify ThirdSdkReporter.
     */
    public void onStart() {
        ChituSDK.getInstance().onStart();
    }

    public void onPause() {
        ChituSDK.getInstance().onPause();
        ThirdSdkReporter.pause();
    }

    public void onResume() {
        ChituSDK.getInstance().onResume();
        ThirdSdkReporter.resume();
        // When a pay presenter is held with status 2, resuming calls queryOrderid_backToPayView on
        // it.
        if (PayPresenterHolder.presenter != null && PayPresenterHolder.presenter.getStatus() == 2) {
            PayPresenterHolder.presenter.queryOrderid_backToPayView();
        }

    }

    public void attachBaseContext(Context base) {
        ChituSDK.getInstance().attachBaseContext(base);
    }

    public void onNewIntent(Intent intent) {
        ChituSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        ChituSDK.getInstance().onStop();
    }

    public void onDestroy() {
        ChituSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        ChituSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ChituSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        ChituSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChituSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("onRequestPermissionsResult");
        ChituSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onCreate(Bundle savedInstanceState) {
        ChituSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * The splash-screen hooks forward in the same way to ChituSDK.
     */
    public void splashOnCreate(Activity context) {
        ChituSDK.getInstance().splashOnCreate(context);
    }

    public void onSplashNewIntent(Intent intent) {
        ChituSDK.getInstance().onSplashNewIntent(intent);
    }

    public void splashOnResume(Activity context) {
        ChituSDK.getInstance().splashOnResume(context);
    }
}
