/*
 * Runs the SDK in channel mode against BackendStub and checks that login, pay, role data, logout
 * and exit go through ChannelPluginStub, and which events AdProxyStub records. A class-level
 * system property picks the channel properties file before any test runs and is cleared after the
 * last one. Before each test the backend's config.login_swift and pay_switch are set to "0", and
 * after it they go back to "1". The plugin's recorded calls and its user id are also reset per
 * test. Each test drives ChituConnectSDK, waits for the game's callback lines, then checks shared
 * preferences through sp(), the backend's maps and the recorded call lists.
 */
package com.lorsadex;

import android.app.Dialog;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituInitResult;
import com.lorsadex.game.sdk.ChituPayResult;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKListener;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.stub.AdProxyStub;
import com.lorsadex.stub.BackendStub;
import com.lorsadex.stub.ChannelPluginStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Channel mode: the example's channel asset config (CHITU_CHANNEL_NAME) and the stand-in's
 * config login_swift "0" send login, pay, logout, exit and role data through the channel plugin
 * stand-in; and the events the ad proxy stand-in gets.
 */
public class ChannelTest extends SdkTestBase {

    /**
     * Account name the tests store in backend.accounts and expect back in last_username, the
     * session table and order usernames.
     */
    private static final String CHANNEL_USER = "example_channel_c10001";

    /**
     * Runs once before any test of the class, so every test here sees the channel properties file
     * named by this property.
     */
    @BeforeClass
    public static void channelParams() {
        System.setProperty("chitu.example.config", "CHITU_developer_config_channel.properties");
    }

    /**
     * Clearing the property keeps it from leaking into test classes run later in the same JVM.
     */
    @AfterClass
    public static void plainParams() {
        System.clearProperty("chitu.example.config");
    }

    /**
     * CALLS is static and so outlives a test; clearing it keeps one test's plugin calls out of
     * another's assertions. The channel user id "c10001" matches the openid given to the seeded
     * account.
     */
    @Before
    public void channelMode() {
        backend.settings.setProperty("config.login_swift", "0");
        backend.settings.setProperty("pay_switch", "0");
        ChannelPluginStub.CALLS.clear();
        ChannelPluginStub.channelUserId = "c10001";
    }

    /**
     * Backend settings outlive a test, so the two switches are put back to "1" for test classes
     * that expect the plain login.
     */
    @After
    public void plainMode() {
        backend.settings.setProperty("config.login_swift", "1");
        backend.settings.setProperty("pay_switch", "1");
    }

    /**
     * Returns the newest callback line, which is taken to be the login result once waitForCallback
     * has seen onLoginResult.
     */
    private String channelLogin(GameActivity game) throws Exception {
        ChituConnectSDK.getInstance().sdkLogin(game);
        waitForCallback("onLoginResult");
        return callbacks(this).get(callbacks(this).size() - 1);
    }

    /**
     * Reads the latest toast's text through its custom view's chitu_toast_tip TextView. It fails
     * with a NullPointerException when no toast has been shown, so callers check getLatestToast()
     * first.
     */
    private static String toast() {
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(ResUtil.getId(RuntimeEnvironment.getApplication(), "chitu_toast_tip"));
        return tip.getText().toString();
    }

    /**
     * Seeds an account and one paid order for CHANNEL_USER and clears the stored user-protocol
     * consent, so the login must first show the agreement dialog.
     */
    @Test
    public void channelLoginAfterAgreementGivesTokenHistoryAndTotals() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = new BackendStub.Account();
        account.username = CHANNEL_USER;
        account.uid = "300001";
        account.openid = "c10001";
        backend.accounts.put(CHANNEL_USER, account);
        BackendStub.Order paid = new BackendStub.Order();
        paid.orderId = "paid-before";
        paid.username = CHANNEL_USER;
        paid.amount = "30";
        paid.state = "1";
        backend.orders.put(paid.orderId, paid);
        // With thirdly_user_protocol false, the plugin's login must wait for the player's consent,
        // which the assertFalse below checks before the click.
        sp().put("thirdly_user_protocol", false);
        AdProxyStub.EVENTS.clear();

        ChituConnectSDK.getInstance().sdkLogin(game);
        assertFalse(ChannelPluginStub.CALLS.contains("login"));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Clicking left_tv agrees, as the consent stored true afterwards confirms; only then does
        // the channel login run.
        agreement.findViewById(ResUtil.getId(game, "left_tv")).performClick();
        waitForCallback("onLoginResult");

        String line = callbacks(this).get(callbacks(this).size() - 1);
        // The callback line must carry the backend's uid and the token the backend put on the
        // account during this login.
        assertTrue(line, line.contains("suc=true") && line.contains("userID=300001") && line.contains("token=" + account.token));
        assertTrue(sp().get("thirdly_user_protocol", false));
        assertTrue(ChannelPluginStub.CALLS.contains("login"));
        assertEquals(CHANNEL_USER, sp().get("last_username", ""));
        // The history entry under the username is stored encrypted; BackendStub.decrypt must turn
        // it back into the device IMEI.
        assertEquals(DeviceInfo.getInstance().getImei(), BackendStub.decrypt(sp().getHistory().get(CHANNEL_USER), ""));
        assertEquals("300001", sp().get("uid", ""));
        assertEquals("c10001", sp().get("channel_openid", ""));
        // The stored session id must map back to CHANNEL_USER in the backend's session table.
        assertEquals(CHANNEL_USER, backend.sessions.get(sp().get("session_id", "")));
        // The totals come from the single seeded order: amount "30" and state "1" give pay_amount
        // "30" and pay_times "1".
        assertEquals("30", sp().get("pay_amount", ""));
        assertEquals("1", sp().get("pay_times", ""));
        assertTrue(AdProxyStub.EVENTS.contains("register 300001,mobile,true"));

        // A channel result the backend refuses: its message, no second login callback.
        ChannelPluginStub.channelUserId = "";
        // Counting callbacks first lets the final equality prove that no second onLoginResult line
        // was added.
        int before = callbacks(this).size();
        ChituConnectSDK.getInstance().sdkLogin(game);
        // Polls until a toast exists and shows the backend's refusal text for a channel result
        // without a user id.
        waitFor("refusal toast", () -> ShadowToast.getLatestToast() != null && "渠道登录数据缺少用户标识".equals(toast()));
        assertEquals(before, callbacks(this).size());
    }

    /**
     * Makes the backend refuse the aggregate login request and expects exactly one failed
     * ChituToken at a listener set directly on ChituSDK.
     */
    @Test
    public void channelLoginRequestFailureReachesTheListeners() throws Exception {
        GameActivity game = startGame();
        final List<ChituToken> tokens = new ArrayList<>();
        // Replaces the SDK listener; only onAuthResult records anything, so the wait below ends on
        // the first auth result.
        ChituSDK.getInstance().setSDKListener(new ChituSDKListener() {
            public void onResult(int code, String msg) {
            }

            public void onInitResult(ChituInitResult result) {
            }

            public void onAuthResult(ChituToken token) {
                tokens.add(token);
            }

            public void onPayResult(ChituPayResult result) {
            }

            public void onExitResult(boolean result) {
            }

            public void onLogout() {
            }
        });
        // BackendStub refuses requests to the URI named in "refuse" (CoreTest sees such refusals
        // as code 503).
        backend.settings.setProperty("refuse", ReqMsgUtil.AGGREGATE_LOGIN);
        try {
            ChituConnectSDK.getInstance().sdkLogin(game);
            waitFor("the listeners told", () -> !tokens.isEmpty());
        } finally {
            // Reset in finally, so the refusal cannot reach later tests even when the wait times
            // out.
            backend.settings.setProperty("refuse", "");
        }
        assertFalse(tokens.get(0).isSuc());
    }

    /**
     * Logs in through the channel, pays with the example order, and expects one aggregate order in
     * the backend plus a matching plugin pay call.
     */
    @Test
    public void channelPayGetsAggregateOrderAndReportsToTheGame() throws Exception {
        GameActivity game = startGame();
        channelLogin(game);

        ChituConnectSDK.getInstance().sdkPay(game, GameActivity.examplePay());
        waitForCallback("onPayResult");

        assertEquals("onPayResult 10", callbacks(this).get(callbacks(this).size() - 1));
        BackendStub.Order order = null;
        // Picks out the order the SDK saved as order_id that was made for this user with the
        // example's extra data.
        for (BackendStub.Order o : backend.orders.values()) {
            if (CHANNEL_USER.equals(o.username) && "example-ext".equals(o.extra) && o.orderId.equals(sp().get("order_id", ""))) {
                order = o;
            }
        }
        assertTrue(order != null && "example_channel".equals(order.cp) && "6".equals(order.amount));
        // The plugin's pay call joins the order id, a notify URL (backend base URL plus
        // pay/notify/cp/example_channel), the extra, and "10" and "6". Passing CALLS as the
        // message shows every recorded call when it fails.
        assertTrue(ChannelPluginStub.CALLS.toString(), ChannelPluginStub.CALLS.contains("pay " + order.orderId + ","
                + backend.getBaseUrl() + "pay/notify/cp/example_channel,example-ext,10,6"));
    }

    @Test
    public void channelRoleDataLogoutAndExitReachThePlugin() throws Exception {
        GameActivity game = startGame();
        channelLogin(game);

        ChituConnectSDK.getInstance().submitExtendData(game, GameActivity.exampleRole(3));
        // Checked without waiting, so role data reaches the plugin within submitExtendData's own
        // call.
        assertTrue(ChannelPluginStub.CALLS.contains("role 3,10001,勇者,12"));

        ChituConnectSDK.getInstance().sdkLogout(game);
        waitForCallback("onLogoutResult 8");
        assertTrue(ChannelPluginStub.CALLS.contains("logout"));

        ChituConnectSDK.getInstance().sdkExit(game);
        waitForCallback("onExit");
        assertTrue(ChannelPluginStub.CALLS.contains("exit"));
        // The exit callback arrives, yet the activity is not finishing; closing the game is left
        // to the game.
        assertFalse(game.isFinishing());
    }

    /**
     * Runs with config.login_swift "1" (the plain login), so ChannelPluginStub must record no
     * calls while AdProxyStub receives the create, active, login and role events.
     */
    @Test
    public void adProxyGetsInitActiveLoginAndRoleEvents() throws Exception {
        backend.settings.setProperty("config.login_swift", "1");
        AdProxyStub.EVENTS.clear();
        GameActivity game = startGame();
        BackendStub.Account account = loginAs(game, "adproxy01", "secret01");
        ChituConnectSDK.getInstance().submitExtendData(game, GameActivity.exampleRole(2));

        assertTrue(AdProxyStub.EVENTS.toString(), AdProxyStub.EVENTS.contains("create"));
        assertTrue(AdProxyStub.EVENTS.contains("common active,"));
        boolean login = false;
        for (String event : AdProxyStub.EVENTS) {
            // The login event carries a JSON body; only its uid field is checked, against the
            // account loginAs created.
            login |= event.startsWith("login {") && event.contains("\"uid\":\"" + account.uid + "\"");
        }
        assertTrue(AdProxyStub.EVENTS.toString(), login);
        // The role event is "common 2 ," followed by the Gson JSON of the same example role.
        assertTrue(AdProxyStub.EVENTS.contains("common 2 ," + GsonUtil.getInstance().toJson(GameActivity.exampleRole(2))));
        assertTrue(ChannelPluginStub.CALLS.isEmpty());
    }
}
