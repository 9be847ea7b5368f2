/*
 * Handles messages pushed over the payment socket. Each message mentioning order_notify is parsed
 * into a QueryOrderBean, and the order's outcome goes to ThirdSdkReporter, to RechargeStore and to
 * running totals kept through SpHelperUtil. The message is then acknowledged back to the server
 * and may end the connection. The client reaches its owning service through the ConnectRunnable
 * that created it, which lets it cancel the service's checker and close the socket.
 */
package com.lorsadex.mobile.service;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.support.RechargeStore;
import com.lorsadex.mobile.model.QueryOrderBean;
import com.lorsadex.mobile.thirdSDK.ThirdSdkReporter;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.OrderUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

class OrderNotifyClient extends ChituWebSocketClient {

    /**
     * Gives access to the owning service's handler, checker and socket.
     */
    final ConnectRunnable runnable;

    OrderNotifyClient(ConnectRunnable runnable, URI uri) {
        super(uri);
        this.runnable = runnable;
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);

        // Only non-empty text containing order_notify is parsed; anything else is left to the base
        // class.
        if (!TextUtils.isEmpty(message)) {
            if (message.contains("order_notify")) {
                LogUtil.i("chituPay web Result()" + message);

                QueryOrderBean orderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);


                if (null != orderBean) {
                    // A missing callback amount counts as 0: "" gives 0 and "6.50" gives 6.5. A
                    // zero amount skips the success report below but is still passed to the
                    // failure report.
                    float callbackAmount = TextUtils.isEmpty(orderBean.getCallback_amount()) ? 0 : Float.parseFloat(orderBean.getCallback_amount());
                    if (orderBean.getResult().equals("1")) {
                        try {
                            // The channel_callback flag makes the init-complete and register
                            // reports run at most once across messages. The flag is set before the
                            // reports, so a report that throws is not retried.
                            boolean isOpen = SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("channel_callback", false);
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
                        if (OrderUtil.getOrderDb(ChituSDK.getInstance().getContext()).hasOrder(orderBean.getOrderId())) try {
                            // Recording and totals run only for orders still in the local order
                            // database. A parse failure silently stops the remaining updates.
                            RechargeStore store = RechargeStore.getInstance(ChituSDK.getInstance().getContext());
                            store.saveRecharge(orderBean.getUsername(), orderBean.getAmount(), orderBean.getOrderId());
                            SpHelperUtil spHelper = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
                            // Totals are kept as strings: a stored pay_amount of "10.0" plus an
                            // amount of "6" stores "16.0", and pay_times "2" becomes "3".
                            float newAmount = Float.parseFloat(orderBean.getAmount()) + Float.parseFloat(spHelper.get("pay_amount", "0"));
                            spHelper.put("pay_amount", String.valueOf(newAmount));
                            spHelper.put("pay_times", String.valueOf(Integer.parseInt(spHelper.get("pay_times", "0")) + 1));
                        } catch (Exception ignored) {
                        }

                        if (callbackAmount > 0) {
                            // The success report happens only when deleteOrder succeeds, so a
                            // repeated notification for an order already deleted is just logged.
                            if (OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), orderBean.getOrderId())) {
                                ThirdSdkReporter.pay(orderBean.getOrderId(), callbackAmount,
                                        true, orderBean.getFirstPay());
                                LogUtil.i("chituPay web 金额大于0，且返回结果为1，进行成功上报。orderid:" + orderBean.getOrderId() + ";amount:" + callbackAmount);
                            } else {
                                LogUtil.i("chituPay web 订单不存在，说明已经进行过 成功上报");
                            }
                        }

                        // The raw message is forwarded for every result of "1", whatever the
                        // amount and whether or not the order was found.
                        ThirdSdkReporter.reportRecharge(message);
                    } else {
                        // Any result other than "1" is reported as a failure, again only when
                        // deleting the local order succeeds.
                        if (OrderUtil.deleteOrder(ChituSDK.getInstance().getContext(), orderBean.getOrderId())) {
                            ThirdSdkReporter.pay(orderBean.getOrderId(), callbackAmount, false,
                                    false);
                            LogUtil.i("chituPay web 金额未知，且返回结果不为1，进行失败上报");
                        } else {
                            LogUtil.i("chituPay web 订单不存在，说明已经进行过 失败上报");
                        }
                    }


                    // A non-empty ACK value is echoed back as a JSON object with that single key.
                    if (!TextUtils.isEmpty(orderBean.getACK())) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("ACK", orderBean.getACK());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        send(object.toString());
                    }

                    boolean close = false;
                    // An event of exactly order_notify ends the session. The pending checker is
                    // removed first; otherwise, once closeSocket has nulled the client, the
                    // checker would open a new connection.
                    if (!TextUtils.isEmpty(orderBean.getEvent()) && orderBean.getEvent().equals("order_notify")) {
                        close = true;
                    }

                    if (close) {
                        runnable.service.handler.removeCallbacks(runnable.service.connectionChecker);
                        runnable.service.closeSocket();
                        LogUtil.e("onMessage = " + "close");
                    }
                }
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        super.onClose(code, reason, remote);

        // Resetting the counter gives the checker a new ten-minute window counted from this close.
        runnable.service.elapsedTime = 0;
    }
}
