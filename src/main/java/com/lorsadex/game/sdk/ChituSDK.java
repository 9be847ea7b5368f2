/*
 * Acts as one process-wide hub between a host game, its Application and Activities, and pluggable
 * channel, splash, ad and common proxies. While the Application attaches, it loads plugin config,
 * SDK params and manifest meta-data. It then creates the proxy classes named there by reflection
 * and forwards Application and Activity lifecycle events to them in registration order. A channel
 * login result is sent to the server by HTTP post, and the reply fills stored account preferences
 * and a token that goes to every registered ChituSDKListener. Login flag, current Activity,
 * activity stack and progress dialog all live on the single instance. So onAppAttachBaseContext
 * must run before onAppCreate and the config getters, and init or setContext must run before
 * onLoginResult.
 */
package com.lorsadex.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsadex.game.sdk.plugin.ThreeFiveZeroPay;
import com.lorsadex.game.sdk.plugin.ThreeFiveZeroUser;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.crash.CrashHandler;
import com.lorsadex.mobile.crash.CrashLogger;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.client.HttpClientImpl;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.model.AggregationLoginBean;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.thirdSDK.common.ThirdSdkLoginHelper;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.permission.PermissionUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChituSDK {
    /**
     * Prepended to proxy class names that start with a dot, so ".Foo" resolves to
     * "com.chitu.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.chitu.sdk";
    /**
     * Meta-data keys read in onAppAttachBaseContext; the Application proxy key holds a
     * comma-separated list of class names, the others hold one name each.
     */
    private static final String APP_PROXY_NAME = "CHITU_APPLICATION_PROXY_NAME";
    private static final String APP_GAME_NAME = "CHITU_GAME_APPLICATION_PROXY";
    private static final String APP_SPLASH_PROXY = "CHITU_SPLASH_PROXY";
    private static final String APP_AD_PROXY = "CHITU_AD_PROXY";
    private static final String APP_COMMON_PROXY = "CHITU_APP_COMMON_PROXY";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ChituSDK instance;

    /**
     * Set from the uid of a successful login reply, or directly through setSdkUserID.
     */
    private String sdkUserID = null;
    public Application application;

    private Activity context;
    private Handler mainThreadHandler;

    /**
     * Filled in onAppAttachBaseContext; until then every config getter below returns its default
     * value.
     */
    public ChituSDKParams developInfo;
    private Bundle metaData;

    /**
     * Listener lists are filled by the setters or by onAppAttachBaseContext and are notified in
     * insertion order.
     */
    private List<ChituSDKListener> listeners;
    private List<ChituActivityCallback> activityCallbacks;
    private List<ChituApplicationListener>  applicationListeners;
    private List<ChituSplashProxyListener>  splashProxyListeners;
    private ChituToken tokenData = null;

    private int channel;
    private boolean isPlatform;
    public boolean isLogin;//是否登录true代表已登录
    private boolean isEnterGame;//是否已经进入游戏

    //聚合登录状态Listener
    public  ChituAggregationListener aggregationListener;

    /**
     * All lists and the main-looper handler are created here, so none of them is null afterwards.
     */
    private ChituSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<ChituSDKListener>();
        activityCallbacks = new ArrayList<ChituActivityCallback>(1);
        applicationListeners = new ArrayList<ChituApplicationListener>(2);
        splashProxyListeners = new ArrayList<ChituSplashProxyListener>(1);
    }

    /**
     * 保证单例
     */
    public static ChituSDK getInstance() {
        if (instance == null) {
            instance = new ChituSDK();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private ChituSplashProxyListener getSplashProxyListener(String splashProxyName) {

        // A null or empty name means there is no splash proxy.
        if (splashProxyName == null || TextUtils.isEmpty(splashProxyName)) return null;

        // For example ".SplashProxy" becomes "com.chitu.sdk.SplashProxy"; a fully qualified name
        // is used as given.
        if (splashProxyName.startsWith(".")) {
            splashProxyName = DEFAULT_PKG_NAME + splashProxyName;
        }
        Class<ChituSplashProxyListener> proxyClazz;
        try {
            proxyClazz = (Class<ChituSplashProxyListener>) Class.forName(splashProxyName);
            // The class needs an accessible no-argument constructor.
            return proxyClazz.newInstance();

        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        // Reached when the class is missing or cannot be instantiated; the caller then registers
        // nothing.
        return null;
    }

    @SuppressWarnings("unchecked")
    private ChituApplicationListener newApplicationInstance(Application application, String className) {
        // Uses the same name resolution as getSplashProxyListener, including the dot prefix rule.
        if (className == null || TextUtils.isEmpty(className)) return null;

        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }

        Class<ChituApplicationListener> proxyClazz;
        try {
            proxyClazz = (Class<ChituApplicationListener>) Class.forName(className);
            return proxyClazz.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    private Dialog dialog;

    /**
     * Holds at most one loading dialog; a call made while a dialog is held does nothing.
     */
    private void showProgressDialog(final Activity activity) {
        if (dialog != null) {
            return;
        }
        // Nothing is shown for a missing or finishing Activity, because a dialog cannot be
        // attached to it.
        if(activity == null || activity.isFinishing()) return;
        // The message text is found by resource name through ResUtil, so the string must exist in
        // the host resources.
        dialog = BaseDialogUtils.loadingDialog(activity, activity.getResources().getString(ResUtil.getStringId(activity, "chitu_str_logging_in")));
        dialog.show();
    }


    /**
     * Dismisses the dialog and drops the reference, but only while it is showing; afterwards
     * showProgressDialog can create a new one.
     */
    private void hideProgressDialog(Activity activity) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public ChituSDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData(){
        return this.metaData;
    }
    /**
     * 是否已登录
     * @return
     */
    public boolean isLogin(){
        return isLogin;
    }

    /**
     * 设置登录状态
     *
     * @param isLogin
     */
    public void setLogin(boolean isLogin) {
        this.isLogin  = isLogin;
    }
    /**
     * getchannelappid
     *
     * @return String
     */
    public String getchannelappid() {
        // Each config getter returns a default when params are not loaded or the key is absent: ""
        // for strings, 0 for the app ID and null for the auth URL.
        return developInfo == null || !developInfo.contains("channelappid") ? "" : developInfo.getString("channelappid");
    }
    /**
     * getchannelappkey
     *
     * @return String
     */
    public String getchannelappkey() {
        return developInfo == null || !developInfo.contains("channelappkey") ? "" : developInfo.getString("channelappkey");
    }
    /**
     * getchannelappsecret
     *
     * @return String
     */
    public String getchannelappsecret() {
        return developInfo == null || !developInfo.contains("channelappsecret") ? "" : developInfo.getString("channelappsecret");
    }

    public String getCurrChannel (){
        return this.developInfo == null || !this.developInfo.contains("CHITU_CHANNEL_NAME")?"":this.developInfo.getString("CHITU_CHANNEL_NAME");
    }

    public int  getAppID  (){
        return this.developInfo == null || !this.developInfo.contains("CHITU_APPID")?0:this.developInfo.getInt("CHITU_APPID");
    }

    public String  getAppKey  (){
        return this.developInfo == null || !this.developInfo.contains("TW_APPKEY")?"":this.developInfo.getString("TW_APPKEY");
    }


    /**
     * Returns true when the token JSON has platflag "1"; otherwise it returns true only if an auth
     * URL is configured. Example: {"platflag":"1"} gives true without reading config, while
     * {"platflag":"0"} with no TW_AUTH_URL gives false.
     */
    public boolean isAuth(String token) {
        String platflag="";
        try {
            JSONObject jsonObject = new JSONObject(token);
            // optString gives "" for a missing key, so the equals call never sees null.
            platflag  = jsonObject.optString("platflag");
            if(platflag.equals("1")){
                LogUtil.i("gettoken platflag : "+platflag);
                return true;
            }
        } catch (JSONException e) {
            // A token that is not valid JSON falls through to the auth URL check.
            e.printStackTrace();
        }


         return getAuthURL() != null;
    }


    public String getAuthURL() {
        return this.developInfo == null || !this.developInfo.contains("TW_AUTH_URL")?null:developInfo.getString("TW_AUTH_URL");
    }
    public String getSDKVersionCode() {
        return this.developInfo == null || !this.developInfo.contains("TW_SDK_VERSION_CODE")?"":developInfo.getString("TW_SDK_VERSION_CODE");
    }

    public void setSDKListener(ChituSDKListener listener) {
        LogUtil.i("添加了监听器 ");
        // Null and duplicate listeners are ignored.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }
    public void setAggregationListener(ChituAggregationListener listener) {
            // This is a single slot: a new listener replaces the previous one, and null clears it.
            aggregationListener  =  listener;
    }
    public void setActivityCallback(ChituActivityCallback callback) {
        // Null and duplicate callbacks are ignored.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) { this.sdkUserID = sdkUserID; }

    public ChituToken getUToken() {
        return tokenData;
    }


    /**
     * 调用时机：初始化SDK之前，调用另外一个Application的方法。
     */
    public void onAppCreate(Application application) {
        this.application = application;
        //初始化HTTPUtils
        HttpUtils.init(new HttpClientImpl());
        //获取到LOG信息
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Runs after the crash handler is installed, so a crash during upload is still recorded.
        CrashLogger.uploadLogs();
        LogUtil.init(application);
        LogUtil.i("onAppCreate===================");

        // Uses the proxies built in onAppAttachBaseContext; if that has not run, the list is empty
        // and no proxy is told.
        for (ChituApplicationListener iter : applicationListeners) {
            iter.onProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application application, Context context) {

        // Clearing first lets a repeated attach rebuild the list without duplicates.
        applicationListeners.clear();
        /**
         * 第一步：读取插件配置 chitu_plugin_config.xml
         */
        try {
            ChituPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            // A missing plugin config is only logged; params and meta-data are still read below.
            LogUtil.w("fail to load chitu_plugin_config.xml");
        }

        /**
         * 第二步：读取SDK配置信息
         */
        this.developInfo = ChituPluginFactory.getInstance().getSDKParams(context);
        this.metaData = ChituPluginFactory.getInstance().getMetaData(context);

        /**
         * 第三步：加载Application代理
         */
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            LogUtil.i("proxyApplicationNames : "+proxyApplicationNames);
            assert proxyApplicationNames != null;
            // Example: ".ProxyA,,com.x.ProxyB" yields "com.chitu.sdk.ProxyA" and "com.x.ProxyB".
            // The empty entry is skipped and names that cannot be loaded are dropped.
            String names [] = proxyApplicationNames.split(",");
            for (String name : names) {
                if (TextUtils.isEmpty(name)) continue;
                LogUtil.d("add a new application listener:" + name);
                ChituApplicationListener applicationListener = newApplicationInstance(application, name);
                if (applicationListener != null) {
                    this.applicationListeners.add(applicationListener);
                }
            }
        }

        /**
         * 第四步：加载游戏 Application 代理
         */
        if (metaData.containsKey(APP_GAME_NAME)) {
            // The game's own proxy is added after the channel proxies, so it receives each
            // Application event last.
            String proxyApplicationName = metaData.getString(APP_GAME_NAME);
            ChituApplicationListener applicationListener = newApplicationInstance(application, proxyApplicationName);
            if (applicationListener != null) {
                LogUtil.e("add a game application listener:" + proxyApplicationName);
                this.applicationListeners.add(applicationListener);
            }
        }

        if (metaData.containsKey(APP_SPLASH_PROXY)) {
            // Meta-data supplies only one splash proxy; more can be added with
            // setAppSplashProxyListener.
            String proxySplashProxyName = metaData.getString(APP_SPLASH_PROXY);
            ChituSplashProxyListener splashProxyListener = getSplashProxyListener(proxySplashProxyName);
            if (splashProxyListener != null) {
                this.splashProxyListeners.add(splashProxyListener);
            }
        }

        /**
         * 初始化广告第三方
         */
        if (metaData.containsKey(APP_AD_PROXY)) {
            String adProxyName = metaData.getString(APP_AD_PROXY);
            LogUtil.i("adProxyName = " + adProxyName);
            // The ad and common proxy names are passed on as strings; loading them is left to the
            // reporter and the login helper.
            ThirdSdkReporter.loadListener(adProxyName);
        }

        /**
         * 初始化通用第三方
         */
        if (metaData.containsKey(APP_COMMON_PROXY)) {
            String commonProxyName = metaData.getString(APP_COMMON_PROXY);
            LogUtil.i("commonProxyName = " + commonProxyName);
            ThirdSdkLoginHelper.initCommonProxy(commonProxyName);
        }
        /**
         * 第五步：逐个调用渠道的Application初始化函数
         */
        for (ChituApplicationListener iter : applicationListeners) {
            // Runs only after every list is built, so each loaded proxy sees the attach event.
            iter.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        /**
         * 逐个通知渠道的Application配置变化
         */
        for (ChituApplicationListener iter : applicationListeners) {
            // Proxies are told in the same order in which they were added in
            // onAppAttachBaseContext.
            iter.onProxyConfigurationChanged(newConfig);
        }
    }


    public void setContext(Activity activity) {

        context = activity;
    }
    public void init(Activity activity) {
        // Stores the Activity that later login dialogs, preferences and toasts rely on.
        this.context = activity;
        //初始化登录
        try {
            // User init runs before pay init. An exception from either is logged and not rethrown,
            // and a failure in user init also skips pay init.
            ThreeFiveZeroUser.getInstance().init();
            ThreeFiveZeroPay.getInstance().init();
        }catch (Exception e){
            LogUtil.i("e.printStackTrace"+ CrashLogger.getStackTrace(e));
        }
    }
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // The handler is always made in the constructor, so runnables are queued on the main
            // looper even when the caller is already on the main thread; they run later, not
            // inline.
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }

    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int code, String msg) {
        // Each SDK event is passed to every registered listener in registration order.
        for (ChituSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(ChituInitResult result) {
        LogUtil.i("ChituSDK onInitResult 通知");
        for (ChituSDKListener listener : listeners) {
            listener.onInitResult(result);
        }
    }
    /**
     * Posts the channel login result, the stored "token" preference and the current channel name
     * to the login URL. It then turns the reply into a ChituToken for every listener, using the
     * Activity set by init or setContext for the dialog and preferences.
     */
    public void onLoginResult(String result) {
        showProgressDialog(context);
        String requestBody = ReqMsgUtil.getInstance().aggregateLogin(SpHelperUtil.getInstance(context).get("token", ""), result,this.getCurrChannel());
        HttpUtils.getInstance().post(UrlConstants.url, requestBody, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String url, T response) {
                hideProgressDialog(context);
                try {
                    ChituToken token = new ChituToken();
                    // The response must be a JSON string; a non-String value makes the cast throw,
                    // which is caught at the end and skips the listener calls.
                    AggregationLoginBean bean = GsonUtil.getInstance().toModel((String) response,AggregationLoginBean.class);
                    String usertoken = "";
                    if(bean!=null) {
                        // Status 0 marks success. Any other status shows the server message as a
                        // toast, and listeners then get an unfilled token.
                        if(bean.getStatus()==0) {
                            SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(context);
                            // The stored account password is the device IMEI, encrypted by
                            // AESUtil.
                            String password = DeviceInfo.getInstance().getImei();
                            spHelperUtil.addHistory(bean.getUsername(), AESUtil.encrypt(password, null));
                            String oldLastUsername = spHelperUtil.get("last_username", "");
                            // last_username and last_password are rewritten only when a different
                            // user logs in.
                            if (!oldLastUsername.equals(bean.getUsername())) {
                                spHelperUtil.put("last_username", bean.getUsername());
                                spHelperUtil.put("last_password", AESUtil.encrypt(password, null));
                            }
                            spHelperUtil.put("uid", bean.getUid());
                            spHelperUtil.put("channel_openid", bean.getOpenid());
                            spHelperUtil.put("register_method_isfirst", true);
                            spHelperUtil.put("session_id", bean.getSessionId());
                            try {
                                // Values are stored as strings but compared as floats, so only
                                // larger values are kept. With "12.5" stored, a reply of "10"
                                // keeps 12.5 and a reply of "20" replaces it. A value that fails
                                // to parse ends both checks, because they share one try block.
                                if (Float.valueOf(bean.getPayAmount()) > Float.valueOf(spHelperUtil.get("pay_amount", "0"))) {
                                    spHelperUtil.put("pay_amount", bean.getPayAmount());
                                }
                                if (Float.valueOf(bean.getPayTimes()) > Float.valueOf(spHelperUtil.get("pay_times", "0"))) {
                                    spHelperUtil.put("pay_times", bean.getPayTimes());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            usertoken  =  bean.getToken();
                            token.setUserID(bean.getUid());
                            token.setToken(bean.getToken());
                            token.setTimestamp(bean.getTimestamp());
                            setSdkUserID(bean.getUid());
                            try {
                                /**
                                 * 用JSONObject生成一个JSON对象
                                 */
                                JSONObject extension = new JSONObject();
                                extension.put("adult", bean.getAdult());
                                token.setExtension(extension.toString());
                            }catch (Exception e){
                                LogUtil.e( e.getMessage());
                            }
                            // Login counts as done only when the server sent a non-empty token.
                            // Otherwise listeners get a token with user ID and timestamp but
                            // without the success mark.
                            if (!TextUtils.isEmpty(usertoken)) {
                                token.setSuc(true);
                                setLogin(true);
                            }

                            //登录上报
                            ThirdSdkReporter.register(bean.getUid(), "mobile", true);
                        }else {
                            try {
                                String msg = bean.getMsg();
                                if(!TextUtils.isEmpty(msg)&&context!=null){
                                    ToastUtil.showToast(context,msg);
                                }
                            }catch (Exception e){
                                LogUtil.e( e.getMessage());
                            }
                        }
                    }

                    // Listeners are notified for every parsed reply, including refused logins and
                    // a null bean. An exception thrown earlier in this block is caught below and
                    // skips this loop.
                    for (ChituSDKListener listener : listeners) {
                        listener.onAuthResult(token);
                    }
                    if (aggregationListener != null) {
                        // The aggregation listener gets the raw response string, not the parsed
                        // token.
                        aggregationListener.login((String) response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public <T> void onFailed(String url, T response) {
                // On request failure the dialog is hidden and listeners receive an unfilled token,
                // as for a refused login.
                hideProgressDialog(context);
                for (ChituSDKListener listener : listeners) {
                    listener.onAuthResult(new ChituToken());
                }
            }
        },null);
    }
    public void onLogout() {
        for (ChituSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onPayResult(ChituPayResult result) {
        for (ChituSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * Each lifecycle forwarder passes its event to the activity callbacks in registration order;
     * the host Activity must call it from its matching method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void attachBaseContext(Context base) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.attachBaseContext(base);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // The result goes to PermissionUtils with the current Activity only after all
            // callbacks have run.
            PermissionUtils.onRequestPermissionsResult(ChituSDK.getInstance().getContext(),requestCode,permissions,grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }
    public void onRestart() {
        if (activityCallbacks != null) {
            for(ChituActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }







    public void onExitResult(boolean result) {
        for (ChituSDKListener listener : listeners) {
            listener.onExitResult(result);
        }
    }
    @Deprecated
    public boolean isTwplatform() {
        return isPlatform;
    }
    /** for 平台登录
     */
    public void setIsplatfrom(String isplatfrom) {
        // Only the exact string "1" sets platform mode; null, empty or any other value clears it.
        this.isPlatform = (!(TextUtils.isEmpty(isplatfrom))&&isplatfrom.equals("1"))?true:false;
    }
    public boolean isPlatform() {
        return isPlatform;
    }
    public void splashOnCreate(Activity activity){
        // Splash events go to every splash proxy in the order in which they were added.
        for (ChituSplashProxyListener iter : splashProxyListeners) {
            iter.onCreate(activity);
        }
    }
    public void onSplashNewIntent(Intent intent){
        for (ChituSplashProxyListener iter : splashProxyListeners) {
            iter.onNewIntent(intent);
        }
    }
    public void splashOnResume(Activity activity){
        for (ChituSplashProxyListener iter : splashProxyListeners) {
            iter.onResume(activity);
        }
    }
    public void setAppSplashProxyListener(ChituSplashProxyListener listener){
        // Null and duplicate splash listeners are ignored.
        if (!splashProxyListeners.contains(listener) && listener!=null) {
            splashProxyListeners.add(listener);
        }
    }

    public void onGetOrderResult(String orderinfo){
        // The order info is dropped when no aggregation listener is set.
        if (aggregationListener!=null){
            aggregationListener.getOrder(orderinfo);
        }
    }

    /**
     * Created lazily by addActivity; the same Activity can be pushed more than once.
     */
    public Stack<Activity> activityStack;
    public void addActivity(Activity activity) {
        if(activityStack == null){
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }
    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if(activityStack == null) return;
        int size = activityStack.size();
        // Finishes the Activities in push order and skips null entries, then empties the stack.
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }

        }
        activityStack.clear();
    }
    /**
     * 结束当前Activity
     */
    public void finishActivity(Activity activity) {
        try {
            // Removes only the first occurrence of the Activity.
            if (activityStack != null) activityStack.remove(activity);


            // An Activity that is already finishing is not finished again, and any exception here
            // is ignored.
            if (activity != null && !activity.isFinishing()) {

                activity.finish();

            }
        } catch (Exception e) {

        }
    }

    public  String getDefaultUrl(){
        // This is the same URL that onLoginResult posts to.
        return UrlConstants.url;
    }

    public void setEnterGame(boolean enterGame) {
        // The flag is only stored and returned; nothing in this class acts on it.
        isEnterGame = enterGame;
    }

    public boolean isEnterGame() {
        return isEnterGame;
    }
}
