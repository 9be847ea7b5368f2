/*
 * Builds the order-notification socket address from the stored session and order ids and opens a
 * connection for PayResultWebSocketService on a worker thread. The service passes itself in, and
 * this runnable writes the new client into the service's webSocketClient field, which
 * OrderNotifyClient and the service's checker later read and clear.
 */
package com.lorsadex.mobile.service;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

class ConnectRunnable implements Runnable {
    final PayResultWebSocketService service;
    final boolean isExistedOrder;

    ConnectRunnable(PayResultWebSocketService service, boolean isExistedOrder) {
        this.service = service;
        this.isExistedOrder = isExistedOrder;
    }

    @Override
    public void run() {
        try {
            String sessionId = URLEncoder.encode(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("session_id", ""));
            String host = URI.create(UrlConstants.url).getHost();

            if (isExistedOrder) {
                if (!TextUtils.isEmpty(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", ""))) {
                    String orderID = "&order_id=" + SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");
                }
            }

            // The host comes from UrlConstants.url and the port is fixed. order_id is always
            // appended, as an empty value when none is stored.
            String payUrl = "ws://" + host + ":9067/pay/order/socket_connect?session_id=" + sessionId + "&order_id="
                    + SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");

            URI payUri = URI.create(payUrl);
            LogUtil.e("onStartCommand = " + payUrl);

            // A client already set by an earlier run is kept, so no second connection is opened
            // once the field is set.
            if (service.webSocketClient == null) {
                service.webSocketClient = new OrderNotifyClient(ConnectRunnable.this, payUri);
                service.webSocketClient.connectBlocking();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
