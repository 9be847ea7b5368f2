package com.lorsadex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the game service's WebSocket endpoints on 127.0.0.1:9067:
 * /pay/order/socket_connect (pushes an order's state with the "order_notify" event and an ACK once
 * the order is no longer unpaid, closes on the client's {"ACK":...}) and /sdk/socket_connect
 * (answers the anti-addiction ping with the minutes played today and the time from the settings).
 */
public class BackendSocketServer extends WebSocketServer {

    /** A pay client waiting for its order. */
    private static class PayWatch {
        final String orderId;
        volatile String ack;

        PayWatch(String orderId) {
            this.orderId = orderId;
        }
    }

    private final BackendStub backend;
    private final Map<WebSocket, PayWatch> payClients = new ConcurrentHashMap<>();
    /** Client → session id. */
    private final Map<WebSocket, String> sdkClients = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "backend-stub-pay-watch");
            t.setDaemon(true);
            return t;
        }
    });
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    BackendSocketServer(BackendStub backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("WebSocket server did not start");
        }
        if (startError != null) {
            throw startError;
        }
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<WebSocket, PayWatch> e : payClients.entrySet()) {
                    pushIfSettled(e.getKey(), e.getValue());
                }
            }
        }, 300, 300, TimeUnit.MILLISECONDS);
    }

    void shutdown() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    int closeSdkClients(boolean timeout) {
        JsonObject msg = new JsonObject();
        msg.addProperty("event", "close");
        msg.addProperty("timeout", timeout);
        int n = 0;
        for (WebSocket conn : sdkClients.keySet()) {
            if (conn.isOpen()) {
                conn.send(msg.toString());
                n++;
            }
        }
        return n;
    }

    int sdkClientCount() {
        return sdkClients.size();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        int q = resource.indexOf('?');
        String path = (q < 0 ? resource : resource.substring(0, q)).replaceAll("/{2,}", "/");
        Map<String, String> params = BackendStub.query(q < 0 ? null : resource.substring(q + 1));
        String session = params.containsKey("session_id") ? params.get("session_id") : "";
        if (path.equals("/pay/order/socket_connect")) {
            PayWatch watch = new PayWatch(params.containsKey("order_id") ? params.get("order_id") : "");
            payClients.put(conn, watch);
            pushIfSettled(conn, watch);
        } else if (path.equals("/sdk/socket_connect")) {
            if (backend.userOfSession(session) == null) {
                // Unknown session: the client stops its heartbeat and closes on status 0.
                conn.send("{\"status\":0,\"msg\":\"session expired\"}");
                return;
            }
            sdkClients.put(conn, session);
        } else {
            conn.close(1008, "unknown path " + path);
        }
    }

    /** Pushes the order's state once it is no longer unpaid ("0"). */
    private void pushIfSettled(WebSocket conn, PayWatch watch) {
        BackendStub.Order order = backend.orders.get(watch.orderId);
        synchronized (watch) {
            if (watch.ack != null || order == null || "0".equals(order.state) || !conn.isOpen()) {
                return;
            }
            watch.ack = BackendStub.random(16, "abcdef0123456789");
            JsonObject msg = new JsonObject();
            msg.addProperty("event", "order_notify");
            msg.addProperty("ACK", watch.ack);
            backend.putOrderState(msg, order);
            conn.send(msg.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        PayWatch watch = payClients.get(conn);
        if (watch != null) {
            try {
                JsonObject obj = JsonParser.parseString(message).getAsJsonObject();
                if (obj.has("ACK")) {
                    backend.acks.add(obj.get("ACK").getAsString());
                    conn.close(1000, "ACK");
                }
            } catch (Exception ignored) {
                // not JSON: ignored
            }
            return;
        }
        String session = sdkClients.get(conn);
        if (session != null && message.contains("socket_message_ping")) {
            BackendStub.Account user = backend.userOfSession(session);
            if (user == null) {
                conn.send("{\"status\":0,\"msg\":\"session expired\"}");
                return;
            }
            String minutes = userSetting("online_today", user);
            String timestamp = userSetting("timestamp", user);
            JsonObject reply = new JsonObject();
            reply.addProperty("online_today", minutes.isEmpty() ? 0 : Integer.parseInt(minutes.trim()));
            reply.addProperty("timestamp", timestamp.isEmpty() ? System.currentTimeMillis() / 1000 : Long.parseLong(timestamp.trim()));
            conn.send(reply.toString());
            backend.pingReplies.add(reply.toString());
        }
    }

    /** The setting "name.username", else "name". */
    private String userSetting(String name, BackendStub.Account user) {
        String value = backend.setting(name + "." + user.username);
        return value.isEmpty() ? backend.setting(name) : value;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        payClients.remove(conn);
        sdkClients.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        } else {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
