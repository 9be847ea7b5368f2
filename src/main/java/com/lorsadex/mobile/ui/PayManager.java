/*
 * Routes SDK actions such as login, payment, user center, floating panel and logout through one
 * lazily created instance, acting on the context held by ChituSDK. Payment passes through gates
 * driven by stored preferences. First comes a pending real-name prompt, then an optional forced
 * age check that may show an anti-addiction notice before the pay popup. Logout tells the server,
 * clears stored login state, notifies ChituSDK, hides the panel and, under forced verification,
 * unbinds the socket service.
 */
package com.lorsadex.mobile.ui;

import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.service.ChituConnectSocketService;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.ui.activity.login.LoginActivity;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.lorsadex.mobile.ui.panel.SdkPanelManager;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.ui.weight.pop.pay.ChituPayPop;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

public class PayManager {
    private static PayManager payManager;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }

    public void openLogin() {
        // Launches login only while the SDK's current activity exists and is not finishing.
        if (ChituSDK.getInstance().getContext() != null) {
            if (!ChituSDK.getInstance().getContext().isFinishing()) {
                LoginActivity.launch(ChituSDK.getInstance().getContext());
            }
        }
    }


    public void pay(final ChituPayParams payParams) {

        // When the real-name prompt flag is set, payment stops here: the prompt is shown unless
        // one is already recorded in the static chituRealNamePop, and no pay popup opens.
        if (SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("is_show_realname_pop", false)) {
            if (ChituRealNamePop.chituRealNamePop == null) {
                ChituRealNamePop chituRealNamePop = new ChituRealNamePop(ChituSDK.getInstance().getContext());
                chituRealNamePop.showPopupWindow();
            }

        } else {
            if ("1".equals(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("force_adult_verify", "0"))) {
                //强制实名
                String ageStr = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("birthday_age", "0");
                int age ;
                try {
                    // The age comes from stored birthday_age with default "0"; a non-numeric value
                    // throws NumberFormatException, which the catch below only prints, so no popup
                    // appears.
                    age = Integer.parseInt(ageStr);
                    LogUtil.i("****:"+ageStr);
                    String msg="" ;
                    // Bands: 1–7 picks the _8 text, 8–15 the _16 text and 16–17 the _18 text,
                    // while 0, negatives and 18 or more leave msg empty. For example "12" parses
                    // to 12 and lands in the 8–15 band.
                    if (age>0 && age<8) {
                        msg = ChituSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_anti_addiction_8"));
                    } else if (age>=8 && age<16) {
                        msg = ChituSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_anti_addiction_16"));
                    }else if (age>=16 && age<18) {
                        msg = ChituSDK.getInstance().getApplication().getResources().getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(),"chitu_str_anti_addiction_18"));
                    }
                    //强制实名，但是未成年
                    if(!TextUtils.isEmpty(msg)){
                        LogUtil.i("开启强制实名，是未成年人，调用支付");
                        // For a minor the notice comes first: its confirm button dismisses it and
                        // then opens the pay popup, while the other button only dismisses it, so
                        // payment is abandoned.
                        BaseDialogUtils.antiAddictionDialog(ChituSDK.getInstance().getContext(),"",msg,"确定","", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.i("开启强制实名，不是成年人，调用支付");
                                showPayPop(payParams);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },0).show();
                    }else {
                        // An empty msg means age 0 or an age outside the minor bands, so payment
                        // opens without a notice.
                        LogUtil.i("开启强制实名，是成年人，调用支付");
                        showPayPop(payParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without forced verification the stored age is not consulted at all.
                LogUtil.i("没用开启强制实名，调用支付");
                showPayPop(payParams);
            }
        }
    }

    public void showPayPop(ChituPayParams payParams){
        // Silently skips the popup when there is no current activity or it is finishing.
        if (ChituSDK.getInstance().getContext() != null) {
            if (!ChituSDK.getInstance().getContext().isFinishing()) {
                ChituPayPop chituPayPop = new ChituPayPop(ChituSDK.getInstance().getContext(), payParams);
                chituPayPop.showPopupWindow();
            }
        }
    }
    /**
     * 打开用户中心的指定标签页
     *
     * @param tab 标签
     */
    public void openUserCenterTab(int tab) {
        UserCenterActivity.start(ChituSDK.getInstance().getContext(), tab);
    }

    /**
     * 打开用户中心，默认标签页
     */
    public void openUserCenter() {
        // Same as openUserCenterTab(0).
        UserCenterActivity.start(ChituSDK.getInstance().getContext(), 0);
    }

    /**
     * 悬浮窗显示
     */
    public void showSdkPanel() {
        SdkPanelManager.getInstance(ChituSDK.getInstance().getContext()).show();
    }

    /**
     * 悬浮窗隐藏
     */
    public void hideSdkPanel() {
        // Does nothing when no context is set.
        if (ChituSDK.getInstance().getContext() != null) {
            SdkPanelManager.getInstance(ChituSDK.getInstance().getContext()).hide();
        }
    }

    /**
     * 注销的时候  清空用户信息
     */
    public void logout() {
        if (ChituSDK.getInstance().getContext() != null) {
            // Sends the logout request with an empty body before any of the local state below is
            // cleared.
            HttpUtils.getInstance().post(UrlConstants.url + "login/logout?", "", null, null);
            ThirdSdkReporter.setUser(null);
            // Disables next_auto_login and blanks uid before ChituSDK.onLogout runs, so that
            // callback already sees the cleared values.
            SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("next_auto_login", Boolean.FALSE);
            SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("uid", "");
            ChituSDK.getInstance().onLogout();

            hideSdkPanel();
            //开启强制实名时断开长链接
            if ("1".equals(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("force_adult_verify", "0"))) {
                // Under forced verification the socket service is unbound, and only when a
                // connection object exists.
                ServiceConnection serviceConnection = ChituConnectSDK.getInstance().getServiceConnection();
                if (serviceConnection != null) {
                    ChituConnectSocketService.unbindSocketService(ChituSDK.getInstance().getContext(), serviceConnection);
                }
            }

        }
    }
}
