/*
 * Runs the payment flow behind the pay popup. It signs, encrypts and posts the order request into
 * the web page, catches the page's jump to an Alipay or WeChat link, saves the order id from the
 * web cookies and opens the payment app. The status field type, set by dissmiss, decides whether a
 * dismissal queries the order. queryOrderResult fetches the saved order on a new thread, closes
 * the view, keeps local recharge totals and reports each stored order row through ThirdSdkReporter
 * at most once.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lorsadex.game.sdk.ChituCode;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.http.transport.ApiClient;
import com.lorsadex.mobile.http.transport.HttpExecutor;
import com.lorsadex.mobile.model.QueryOrderBean;
import com.lorsadex.mobile.service.PayResultWebSocketService;
import com.lorsadex.mobile.support.RechargeStore;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.AppInstallUtil;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.OrderUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenter implements PayContract.Presenter {

    private PayContract.View view;
    private ApiClient httpApi;
    /**
     * Starts true and is only ever set false here, so after one missing app every later jump from
     * this presenter takes status 3.
     */
    private boolean payAppInstalled = true;
    /**
     * Signed request URL from pay(params). putCookie reads the web view's cookies for it, so it
     * stays null until that call.
     */
    private String url;

    /**
     * Popup status: 1 initial, 2 payment app installed and launched, 3 app missing. Only 1 and 2
     * close the view.
     */
    int type = 1;

    public PayPresenter(PayContract.View view) {
        httpApi = new ApiClient();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public boolean jumpPay(String url) {
        try {
            if (url.startsWith("alipays://")) {
                LogUtil.i("pay 1");
                if (!AppInstallUtil.isAlipayInstalled(view.getContext())) {
                    LogUtil.i("pay2");

                    view.showToast(ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_you_have_not_installed_alipay")));
                    payAppInstalled = false;
                }
                LogUtil.i("pay 3");

                // Still called when the app is missing: the status becomes 3, so the popup stays
                // open. If no activity handles the link, startActivity throws, the catch returns
                // false, the web view loads the URL itself and CODE_PAY_COMPLETE is not sent.
                pay(url);//直接进行下面的处理
                return true;
            } else if (url.startsWith("weixin://")) {
                if (!AppInstallUtil.isWeChatInstalled(view.getContext())) {
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "chitu_str_you_have_not_installed_weChat")));
                    payAppInstalled = false;
                }
                pay(url);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    private void pay(String url) {
        // Runs before the external app opens, so the order id from the page's cookies is stored
        // for the later query.
        putCookie();
        PayResultWebSocketService.start(ChituSDK.getInstance().getContext());

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        intent.setData(Uri.parse(url));
        if (payAppInstalled) {
            // Set before startActivity: status 2 closes the popup, and status 3 keeps it open so
            // that its dismissal triggers the order query.
            dissmiss(2);
        } else {
            dissmiss(3);
        }
        view.getContext().startActivity(intent);

        // Sent as soon as the app is launched. The actual outcome only comes from
        // queryOrderResult.
        ChituSDK.getInstance().onResult(ChituCode.CODE_PAY_COMPLETE, "pay complete");

    }

    @Override
    public void dissmiss(int type) {
        this.type = type;
        if (type == 1 || type == 2) {
            view.finishActivity();
        }
    }

    @Override
    public int getStatus() {
        return type;
    }

    @Override
    public void pay(final ChituPayParams params) {//点击支付跳到webview
        // As used here, signed[0] is the URL to post to and signed[1] is the key the body is
        // AES-encrypted with.
        String[] signed = HttpExecutor.signRequest(UrlConstants.url);
        String username = SpHelperUtil.getInstance(view.getContext()).get("last_username", "");
        String body = ReqMsgUtil.getInstance().pay(username, params.getPrice(), params.getExtension(), params.getServerId(), params.getRoleName(), params.getProductName(), params.getRoleId());
        body = AESUtil.encrypt(body, signed[1]);

        url = signed[0];
        view.postUrl(signed[0], body.getBytes());
    }

    @Override
    public void queryOrderid() {
        LogUtil.i("type:" + type);
        // Only status 3 queries here, while onBackPressed and queryOrderid_backToPayView query
        // whatever the status.
        if (type == 3) {
            queryOrderResult();
        }
    }

    @Override
    public void queryOrderid_backToPayView() {
        type = 1;
        queryOrderResult();
    }

    @Override
    public void onBackPressed() {
        LogUtil.i("页面关闭，需要查询订单");
        // The cancel result is sent at once, without waiting for the query thread.
        queryOrderResult();
        ChituSDK.getInstance().onResult(ChituCode.CODE_PAY_CANCEL, "pay  cancel");

    }

    @Override
    public void putCookie() {
        try {
            String cookieString = CookieManager.getInstance().getCookie(url);
            // A null cookie string throws here, and the catch then drops everything, so no order
            // id is saved.
            String cookies[] = cookieString.split(";");
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(UrlConstants.url);
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            List<String> cookieList = new ArrayList<String>();
            // Copies every non-empty cookie into the default java.net cookie store for
            // UrlConstants.url as a Set-Cookie header.
            for (String str : cookies) {
                if (!TextUtils.isEmpty(str)) {
                    cookieList.add(str);
                    if (str.contains("order_id=")) {
                        LogUtil.i("------------------str:" + str);
                        LogUtil.i("保存支付id 1");
                        // For the cookie " order_id=123", removing the prefix and trimming leaves
                        // "123". That id goes both to preferences for the next query and to the
                        // order table that gates reporting.
                        String orderId = str.replaceAll("order_id=", "").trim();
                        SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("order_id", orderId);

                        long insert = OrderUtil.insertOrder(ChituSDK.getInstance().getContext(), orderId);
                        LogUtil.i("putCookie cookies =  " + str.replaceAll("order_id=", "") + "；数据插入insert=" + insert);
                    }

                }
            }
            headers.put("Set-Cookie", cookieList);
            // If no default cookie handler is set, this throws after any order id has already been
            // saved.
            cookieManager.put(uri, headers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void queryOrderResult() {
        // Read on the calling thread, so the query uses the order id saved when this method is
        // called, not when the thread runs.
        final String orderid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpResult queryResult = httpApi.queryPayResult(orderid);

                if (queryResult.getCode() == 200) {

                    // Closes the view from this worker thread whatever the order says, which is
                    // why ChituPayPop posts the dismiss to the UI thread.
                    view.finishActivity();

                    try {
                        LogUtil.i("chituPay Result()" + queryResult.getBody());

                        final QueryOrderBean queryOrder = GsonUtil.getInstance().toModel(queryResult.getBody(), QueryOrderBean.class);

                        if (queryOrder == null) {
                            return;
                        }

                        // Parsed before the result check: an empty or missing callback_amount
                        // counts as 0, a non-numeric one aborts the whole handler with no report.
                        float amount = TextUtils.isEmpty(queryOrder.getCallback_amount()) ? 0 : Float.parseFloat(queryOrder.getCallback_amount());

                        // A missing result is not "1" and is reported as a failure.
                        if (!"1".equals(queryOrder.getResult())) {
                            // deleteOrder's result gates the report, so only the first query that
                            // still finds the row reports the failure.
                            if (OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), queryOrder.getOrderId())) {
                                ThirdSdkReporter.pay(queryOrder.getOrderId(), amount, false, false);
                                LogUtil.i("金额未知，且返回结果不为1，进行失败上报");
                            } else {
                                LogUtil.i("订单不存在，说明已经进行过 失败上报");
                            }
                            return;
                        }

                        try{
                            // While the stored flag is false, it is set and the init and register
                            // reports are sent with the stored uid. A throw here is logged and
                            // does not stop the recharge bookkeeping.
                            boolean isOpen = SpHelperUtil.getInstance(ChituSDK.getInstance().
                                            getContext()).
                                            get("channel_callback", false);
                            LogUtil.i("isOpen = "+isOpen);
                            if (!isOpen){
                                SpHelperUtil.getInstance(ChituSDK.getInstance().
                                        getContext()).
                                        put("channel_callback", true);
                                ThirdSdkReporter.notifyInitComplete();
                                String uid = SpHelperUtil.getInstance(ChituSDK.getInstance().
                                        getContext()).
                                        get("uid", "");
                                ThirdSdkReporter.register(uid, "mobile", true);

                            }

                        }catch (Throwable e){
                            e.printStackTrace();
                        }

                        // An order counts once: its stored row goes when it is reported.
                        if (OrderUtil.getOrderDb(ChituSDK.getInstance().getContext()).hasOrder(queryOrder.getOrderId())) try {
                            RechargeStore.getInstance(ChituSDK.getInstance().getContext())
                                    .saveRecharge(queryOrder.getUsername(), queryOrder.getAmount(), queryOrder.getOrderId());
                            // 累计充值金额
                            SpHelperUtil sp = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
                            // Totals use amount, not callback_amount. With pay_amount "10.0" and
                            // amount "6", pay_amount becomes "16.0" and pay_times goes from "2" to
                            // "3". A parse failure skips the rest of this block but not the report
                            // below.
                            float payAmount = Float.parseFloat(queryOrder.getAmount());
                            sp.put("pay_amount",String.valueOf(Float.parseFloat(sp.get("pay_amount", "0"))+payAmount));
                            sp.put("pay_times",String.valueOf(Integer.parseInt(sp.get("pay_times", "0"))+1));

                        }catch (Exception e){

                        }

                        // With amount 0 the row is neither deleted nor reported, so hasOrder still
                        // finds it on a later query of the same order.
                        if (amount > 0) {
                            if (OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), queryOrder.getOrderId())) {
                                ThirdSdkReporter.pay(queryOrder.getOrderId(), amount, true, queryOrder.getFirstPay());
                                LogUtil.i("chituPay " + "金额大于0，且返回结果为1，进行成功上报。orderid:" + queryOrder.getOrderId() + ";amount:" + amount);
                            } else {
                                LogUtil.i("chituPay 订单不存在，说明已经进行过 成功上报");

                            }

                        }

                    } catch (Exception e) {

                    }

                } else {

                    // A non-200 reply also closes the view, but it reports nothing and leaves the
                    // stored order row.
                    view.finishActivity();
                    LogUtil.i("registerResult.getState():" + queryResult.getCode() + " registerResult.getResult():" + queryResult.getBody());
                }
            }
        }
        ).start();

    }

}
