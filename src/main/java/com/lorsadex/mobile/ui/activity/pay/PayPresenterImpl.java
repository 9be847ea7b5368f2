/*
 * Drives a browser-based payment and checks its result afterwards. pay() signs a request,
 * AES-encrypts the order body with the key that signing returns, and posts it to the view.
 * jumpPay() then takes the wallet URL the page produces, and launchPayUrl copies the WebView
 * cookies into the java.net cookie handler, saving the order_id cookie to preferences and the
 * local order table before opening the wallet. checkOrderResult later reads that saved id on a
 * worker thread, reports the outcome and adds to the pay totals, using the deletion of the stored
 * order row so each order is reported once.
 */
package com.lorsadex.mobile.ui.activity.pay;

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

public class PayPresenterImpl implements PayPresenter {

    /**
     * The pay screen this presenter drives; it also supplies the Context used to start the wallet
     * activity.
     */
    private PayView view;
    /**
     * Set by pay() and read by putCookie to look up the WebView cookies, so pay must run before
     * jumpPay for the order id to be found.
     */
    private String payUrl;
    private ApiClient orderClient;
    /**
     * Set by launchPayUrl and cleared only in the constructor, so after the first launch every
     * queryOrderid call queries the order.
     */
    private boolean payStarted = false;
    /**
     * Reset to true at the start of each jumpPay and set to false only when Alipay is not
     * installed.
     */
    private boolean showResultOnReturn = true;



    public PayPresenterImpl(PayView view) {

        orderClient = new ApiClient();
        payStarted = false;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }



    /**
     * The cookies and order id are stored before the wallet opens, so a later query can find them;
     * CODE_PAY_COMPLETE is reported right after the activity starts, not after payment succeeds.
     */
    private void launchPayUrl(String url) {
        //把所有cookie都放到cookiemanager中，方便查询订单。
        putCookie();

        PayResultWebSocketService.start(ChituSDK.getInstance().getContext());

        //拉起支付宝或微信
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no app handles the URL, startActivity throws ActivityNotFoundException, which jumpPay
        // catches to return false; the cookies have already been copied and the service started.
        view.getContext().startActivity(intent);

        //支付完成之后，需要做的事情：查询订单  关闭界面 或者其他界面
        if (showResultOnReturn) {

            payStarted = true;
        }
        ChituSDK.getInstance().onResult(ChituCode.CODE_PAY_COMPLETE, "pay complete");
    }

    private void checkOrderResult() {
        // Reads the id that putCookie saved; it is an empty string when none was saved.
        final String orderId = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");

        // The network query runs off the calling thread, and every step below runs on this worker
        // thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult queryResult = orderClient.queryPayResult(orderId);

                // Only HTTP code 200 leads to parsing and reporting; any other code just closes
                // the screen.
                if (queryResult.getCode() == 200) {
                    // The screen closes before the body is parsed, so it closes whatever the order
                    // result turns out to be.
                    view.finishActivity();
                    QueryOrderBean queryOrderBean;
                    float amount;
                    try {
                        LogUtil.i("chituPay Result()" + queryResult.getBody());
                        queryOrderBean = GsonUtil.getInstance().toModel(
                                queryResult.getBody(), QueryOrderBean.class);
                        if (queryOrderBean == null) {
                            return;
                        }
                        // An empty or missing callback amount counts as 0; a non-numeric one
                        // throws here, and the catch returns before any reporting or accumulation.
                        amount = TextUtils.isEmpty(queryOrderBean.getCallback_amount()) ? 0 : Float.parseFloat(queryOrderBean.getCallback_amount());
                        // Any result other than "1", a missing one too, is reported once as a
                        // failure.
                        if (!"1".equals(queryOrderBean.getResult())) {
                            // deleteOrder returning true means the row still existed, which guards
                            // the failure report so it happens at most once.
                            boolean success = OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), queryOrderBean.getOrderId());
                            if (success) {
                                ThirdSdkReporter.pay(queryOrderBean.getOrderId(), amount, false, false);
                                LogUtil.i("金额未知，且返回结果不为1，进行失败上报");
                            } else {
                                LogUtil.i("订单不存在，说明已经进行过 失败上报");
                            }
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    // Failures here are printed only, so the recharge accounting below still runs.
                    try {
                        //渠道回调没打开的话，就开启渠道回调，客户端只计算一次，用户设备控制
                        boolean isOpen = SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get
                                ("channel_callback", false);
                        LogUtil.i("isOpen = " + isOpen);
                        if (!isOpen) {
                            SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).put("channel_callback", true);
                            ThirdSdkReporter.notifyInitComplete();
                            ThirdSdkReporter.register(SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("uid", ""), "mobile", true);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // An order counts once: its stored row goes when it is reported.
                    if (OrderUtil.getOrderDb(ChituSDK.getInstance().getContext()).hasOrder(queryOrderBean.getOrderId())) try {
                        // An amount that cannot be parsed throws inside this block and the
                        // exception is swallowed, so saveRecharge may already have run while the
                        // totals are left unchanged.
                        RechargeStore.getInstance(ChituSDK.getInstance().getContext()).saveRecharge
                                (queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());

                        //累计支付金额和支付次数
                        SpHelperUtil spHelper = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
                        // Totals are kept as strings, for example "12.5" plus an amount of "6"
                        // stores "18.5".
                        float payAmount = Float.parseFloat(queryOrderBean.getAmount());
                        float originPayAmount = Float.parseFloat(spHelper.get("pay_amount", "0"));
                        String newPayAmount = String.valueOf(originPayAmount + payAmount);
                        spHelper.put("pay_amount", newPayAmount);

                        // Counts one more payment for each order that passes the hasOrder check.
                        int originPayTimes = Integer.parseInt(spHelper.get("pay_times", "0"));
                        int newPayTimes = originPayTimes + 1;
                        spHelper.put("pay_times", String.valueOf(newPayTimes));
                    } catch (Exception e) {
                    }

                    // A success is reported only for a positive callback amount, and deleting the
                    // row here is what stops the totals above from being added again for the same
                    // order.
                    if (amount > 0) {
                        try {
                            boolean success = OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), queryOrderBean.getOrderId());
                            if (success) {
                                ThirdSdkReporter.pay(queryOrderBean.getOrderId(), amount, true, queryOrderBean.getFirstPay());
                                LogUtil.i("chituPay 金额大于0，且返回结果为1，进行成功上报。orderid:" + queryOrderBean.getOrderId() + ";amount:" + amount);

                            } else {
                                LogUtil.i("chituPay 订单不存在，说明已经进行过 成功上报");
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // On a non-200 query the screen still closes; only the code and body are
                    // logged.
                    view.finishActivity();
                    LogUtil.i("registerResult.getState():" + queryResult.getCode() + " registerResult.getResult():" + queryResult.getBody());
                }
            }
        }).start();

    }

    /**
     * 根据支付链接调起支付宝，微信
     */
    @Override
    public boolean jumpPay(String url) {
        try {
            showResultOnReturn = true;
            if (url.startsWith("alipays://")) {
                LogUtil.i("pay 1");
                if (!AppInstallUtil.isAlipayInstalled(view.getContext())) {
                    LogUtil.i("pay2");
                    view.showToast(ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_you_have_not_installed_alipay")));
                    // Alipay cannot open, so returning to the game will not query this order.
                    showResultOnReturn = false;
                }
                LogUtil.i("pay 3");
                launchPayUrl(url);
                return true;
            }
            // A missing WeChat only shows a toast; showResultOnReturn stays true, so returning
            // still triggers a query.
            if (url.startsWith("weixin://")) {
                if (!AppInstallUtil.isWeChatInstalled(view.getContext())) {
                    view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "chitu_str_you_have_not_installed_weChat")));
                }
                launchPayUrl(url);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void pay(ChituPayParams chituPayParams) {
        // Element 0 is the URL to post to and element 1 is the AES key for the body.
        String[] data = HttpExecutor.signRequest(UrlConstants.url);
        // An empty string is used when no user name was stored.
        String username = SpHelperUtil.getInstance(view.getContext()).get("last_username", "");
        String aesKey = data[1];
        String jsonBody = AESUtil.encrypt(ReqMsgUtil.getInstance().pay(username,
                chituPayParams.getPrice(), chituPayParams.getExtension(), chituPayParams.getServerId(),
                chituPayParams.getRoleName(), chituPayParams.getProductName(), chituPayParams.getRoleId()), aesKey);
        payUrl = data[0];
        // The encrypted body is sent as bytes in the platform default charset.
        view.postUrl(data[0], jsonBody.getBytes());

    }



    @Override
    public void queryOrderid() {
        // Called when the user comes back from the wallet; it queries only if a wallet was
        // launched with showResultOnReturn set.
        if (payStarted) {
            LogUtil.i("点击了支付宝或者微信之后再回到游戏界面，需要查询订单");
            checkOrderResult();
        } else {
            LogUtil.i("没点击支付宝或者微信之后再回到游戏界面，不用查询订单");
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike queryOrderid, this queries whatever payStarted says, and CODE_PAY_CANCEL is sent
        // at once without waiting for that query to finish.
        LogUtil.i("页面关闭，需要查询订单");
        checkOrderResult();

        ChituSDK.getInstance().onResult(ChituCode.CODE_PAY_CANCEL, "pay  cancel");
    }

    /**
     * 由于WebView不能像HttpRequest那样能有一个CookieManager,所以要把里面的cookie都取出来放到CookieHandler中
     */
    public void putCookie() {
        try {
            // Cookies are read for payUrl but stored below under UrlConstants.url; if no cookie
            // string comes back, the exception is printed and nothing is stored.
            String allCookies = CookieManager.getInstance().getCookie(payUrl);
            final String[] cookies = allCookies.split(";");

            // The cast assumes the default handler is a java.net.CookieManager; any other handler
            // throws here, before any order id is saved.
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(UrlConstants.url);
            Map<String, List<String>> headers = new HashMap<>();
            List<String> list = new ArrayList<>();
            for (String str : cookies) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // Each entry is kept whole, leading space included, as one Set-Cookie value.
                list.add(str);
                if (str.contains("order_id=")) {
                    LogUtil.i("------------------str:" + str);
                    LogUtil.i("保存支付id 1");
                    // For example, " order_id=123" becomes "123" after the prefix is removed and
                    // the spaces trimmed.
                    String orderID = str.replaceAll("order_id=", "").trim();
                    SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("order_id", orderID);
                    // The row inserted here is what checkOrderResult later finds with hasOrder and
                    // removes with deleteOrder.
                    long insertColumn = OrderUtil.insertOrder(ChituSDK.getInstance().getContext(), orderID);
                    LogUtil.i("putCookie cookies =  " + str.replaceAll("order_id=", "") + "；数据插入insert=" + insertColumn);
                }
            }
            headers.put("Set-Cookie", list);
            cookieManager.put(uri, headers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
