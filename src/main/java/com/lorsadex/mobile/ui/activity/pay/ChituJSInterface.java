/*
 * Exposes Java methods to page JavaScript under the name "swl350": each entry point reads a string
 * from the page, usually JSON, and passes the result to the platform's pay, role-data, clipboard,
 * logout, toast, dialog or red-packet code. The two- and three-argument constructors register the
 * bridge on the given WebView. The one-argument form only keeps the activity, so webView and
 * presenter stay null. mActivity and webView are package fields that the red-packet listener and
 * callback classes read to reload that WebView after a claim. Bridge calls arrive on a WebView
 * worker thread, so logout and show_toast post their work to the main looper.
 */
package com.lorsadex.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.plugin.ThreeFiveZeroUser;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.model.OpenRadParams;
import com.lorsadex.mobile.thirdSDK.common.ThirdSdkLoginHelper;
import com.lorsadex.mobile.ui.CommonFragmentDialog;
import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.ui.weight.pop.pay.PayContract;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChituJSInterface {

    /**
     * Activity passed to the SDK calls and dialogs; the red-packet helper classes in this package
     * read it directly.
     */
    Activity mActivity;
    /**
     * Null when built by the one-argument constructor; each reload of it elsewhere checks for null
     * first.
     */
    WebView webView;

    /**
     * Set only by the three-argument constructor; while it is null, close_pay only logs.
     */
    private PayContract.Presenter presenter;

    public ChituJSInterface(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
        webView.addJavascriptInterface(this, "swl350");
    }

    public ChituJSInterface(Activity mActivity, WebView webView, PayContract.Presenter presenter) {
        this.mActivity = mActivity;
        this.webView = webView;
        this.presenter = presenter;
        webView.addJavascriptInterface(this, "swl350");
    }

    public ChituJSInterface(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Missing string keys become empty strings and a missing role_level becomes -1; _sid fills
     * both the sid and the server id. For example, {"_sid":"s1","amount":"6"} gives sid and server
     * id "s1", price "6" and role level -1. Malformed JSON throws JSONException, which is printed,
     * and no payment starts.
     */
    @JavascriptInterface
    public void pay(String payParams) {

        try {
            ChituPayParams params = new ChituPayParams();
            JSONObject jsonObject = new JSONObject(payParams);
            params.setSid(jsonObject.optString("_sid"));
            params.setServerId(jsonObject.optString("_sid"));
            params.setRoleName(jsonObject.optString("role_name"));
            params.setRoleLevel(jsonObject.optInt("role_level", -1));
            params.setProductName(jsonObject.optString("product_name"));
            params.setExtension(jsonObject.optString("extra"));
            params.setPrice(jsonObject.optString("amount"));
            params.setRoleId(jsonObject.optString("role_id"));
            LogUtil.i("payParams = " + payParams);
            ChituPlatform.getInstance().chituPay(mActivity, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void create_role(String roleParams) {
        // Submits role data tagged with data type 2; missing keys become empty strings, and
        // malformed JSON is only printed with nothing submitted.
        try {
            ChituUserExtraData data = new ChituUserExtraData();
            JSONObject jsonObject = new JSONObject(roleParams);
            data.setDataType(2);
            data.setSid(jsonObject.optString("_sid"));
            data.setRoleName(jsonObject.optString("role_name"));
            data.setRoleLevel(jsonObject.optString("role_level"));
            data.setRoleLevel("0");
            data.setRoleID(jsonObject.optString("role_id"));
            LogUtil.i("create_role = " + roleParams);
            ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void copy(String data) {
        // Uses the SDK's context rather than mActivity. An empty or missing "text", or no
        // clipboard service, copies nothing and shows no toast; any exception, including bad JSON,
        // is printed and swallowed.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String text = jsonObject.optString("text");
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager manager = (ClipboardManager) ChituSDK.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipdata = ClipData.newPlainText(null, text);
                if (manager != null) {
                    manager.setPrimaryClip(clipdata);
                    ToastUtil.showToast(ChituSDK.getInstance().getContext(), ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_successful_copy")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void enter_server(String roleParams) {
        // Parses the same keys as create_role, keeps role_level from the JSON and tags the data
        // with type 3.
        try {
            ChituUserExtraData data = new ChituUserExtraData();
            JSONObject jsonObject = new JSONObject(roleParams);
            data.setSid(jsonObject.optString("_sid"));
            data.setRoleName(jsonObject.optString("role_name"));
            data.setRoleLevel(jsonObject.optString("role_level"));
            data.setDataType(3);
            data.setRoleID(jsonObject.optString("role_id"));
            LogUtil.i("enter_server = " + roleParams);
            ChituPlatform.getInstance().chituSubmitExtendData(mActivity, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logout(String data) {
        LogUtil.i("logout = " + data);
        // The channel is read on the bridge thread and captured for the main-thread runnable. An
        // empty or null channel logs out through PayManager; any other channel logs out through
        // ThreeFiveZeroUser.
        final String channel = ChituSDK.getInstance().getCurrChannel();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(channel)) {
                        PayManager.getInstance().logout();
                    } else {
                        ThreeFiveZeroUser.getInstance().logout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void close_pay(String data) {
        LogUtil.i("close_pay");
        // The data argument is ignored; whether anything is dismissed depends only on the
        // presenter.
        if (presenter != null) {
            LogUtil.i("mPopupView is not null");
            presenter.dissmiss(1);
        } else {
            LogUtil.i("mPopupView is null");
        }
    }

    @JavascriptInterface
    public void show_toast(final String message) {

        try {
            // Toasts need a looper thread, so the message is posted to the main looper; failures
            // inside the runnable are dropped without a trace.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtil.showToast(ChituSDK.getInstance().getContext(), message);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 打开微信
    @JavascriptInterface
    public void authWeChat() {
        // Without an activity nothing happens, since the dialog and its string lookups need it.
        // The first listener only dismisses. The second dismisses and then sends the auth request
        // with webView, which is null for a bridge built with one argument.
        if (mActivity == null) return;
        BaseDialogUtils.commonDialog(mActivity, mActivity.getString(ResUtil.getStringId(mActivity, "chitu_str_open_wechat_title")), "", mActivity.getString(ResUtil.getStringId(mActivity, "chitu_str_show_cancel")), mActivity.getString(ResUtil.getStringId(mActivity, "chitu_str_open_wechat")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtil.e("authWeChat");
                ThirdSdkLoginHelper.sendAuthRequest(mActivity, "", "authWeChat", webView);
            }
        }, 0).show();
    }

    /**
     * 打开玩法攻略
     */
    @JavascriptInterface
    public void openStrategy(String url) {
        // An empty url returns before anything is built. mActivity must be a FragmentActivity;
        // otherwise the cast throws, the exception is printed and no dialog appears.
        if (mActivity == null) return;
        if (TextUtils.isEmpty(url)) return;
        try {
            CommonFragmentDialog alertDialogFragment = CommonFragmentDialog.newInstance(url);
            alertDialogFragment.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void openRedPacket(String result) {
        LogUtil.i("result=  webView3 is " + this.webView);
        // These early returns mean the listeners created below can rely on mActivity being
        // non-null.
        if (mActivity == null) return;
        if (TextUtils.isEmpty(result)) return;
        LogUtil.i("openRedPacket--------->" + result);
        OpenRadParams orp = new OpenRadParams();
        JSONObject orpJson = null;
        // Username kept in shared preferences, or "" if none; it is sent with the claim request.
        String username = SpHelperUtil.getInstance(mActivity).get("username", "");
        // A parse failure is only printed: orp keeps its initial values, orpJson may stay null,
        // and the dialog is still shown.
        try {
            orpJson = new JSONObject(result);
            // "json" is read as an int, 0 when absent; the claim URL comes from the "uri" key.
            orp.setJson(orpJson.optInt("json"));
            orp.setUrl(orpJson.optString("uri"));
            orp.setShow(orpJson.optString("show"));
            orp.setPre(orpJson.optString("pre"));
            orp.setLevel(orpJson.optString("level"));
            orp.setZhuanshengLv(orpJson.optString("zhuanshengLv"));
            orp.setRed_bag_lv(orpJson.optString("red_bag_lv"));
            orp.setMoney(orpJson.optString("money"));
            orp.setRole_id(orpJson.optString("role_id"));
            orp.setGame_id(orpJson.optString("game_id"));

            orp.setRed_bag_name(orpJson.optString("red_bag_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("orp--------->" + orpJson);
        LogUtil.i("getURL--->" + orp.getUrl());
        LogUtil.i("getShow--->" + orp.getShow());
        // The title falls back to "show" when red_bag_name is empty. The raw result string,
        // username and parsed params go to RedPacketClickListener, which posts the claim;
        // ReloadAfterDismissListener reloads webView and dismisses the dialog.
        BaseDialogUtils.openRedPacketDialog(mActivity, TextUtils.isEmpty(orp.getRed_bag_name()) ? orp.getShow() : orp.getRed_bag_name(), orp.getPre(), orp.getMoney(), new RedPacketClickListener(this, result, username, orp), new ReloadAfterDismissListener(this)).show();
    }


}
