/*
 * Exercises the pay flow: the PostingWebView shadow records the URL and body the SDK posts into a
 * WebView, playCashierPage replays that POST to the backend over HTTP and pulls the order_id
 * cookie and the alipays and weixin links from the answer, and navigate hands a link to the
 * WebView's client as the page would. Results are checked through backend orders, AdProxyStub
 * events, the pay_times and pay_amount preferences and callback lines. Backend settings are cloned
 * before each test and restored after it, and both static pop references are cleared, so one
 * test's changes do not reach the next.
 */
package com.lorsadex;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKParams;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.service.PayResultWebSocketService;
import com.lorsadex.mobile.ui.activity.pay.PayWebViewActivity;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.ui.weight.pop.pay.ChituPayPop;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.AdProxyStub;
import com.lorsadex.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay: gate, cashier pop-up, order, hand-off to the pay app, result by query and by push, H5 cashier. */
@Config(shadows = PayTest.PostingWebView.class)
public class PayTest extends SdkTestBase {

    /** Records what the SDK posts into a WebView (a Robolectric WebView loads nothing). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the helpers can read them; each postUrl overwrites all three, so
         * playCashierPage always replays the latest post.
         */
        static WebView webView;
        static String url;
        static byte[] body;
        @RealObject
        WebView real;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            webView = real;
            PostingWebView.url = url;
            body = postData;
        }
    }

    private Properties saved;

    @Before
    public void saveBackend() {
        // Properties.clone gives a separate table of the same strings, so the test may change
        // backend.settings freely.
        saved = (Properties) backend.settings.clone();
    }

    @After
    public void restoreBackend() {
        // clear before putAll so keys a test added are removed as well as changed ones put back.
        backend.settings.clear();
        backend.settings.putAll(saved);
        // The tests assert these static pops are null or showing, so a pop left from an earlier
        // test must not be seen.
        ChituPayPop.chituPayPop = null;
        ChituRealNamePop.chituRealNamePop = null;
    }

    @Test
    public void minorPaysThroughAgeNoticeCashierAndPayApp() throws Exception {
        backend.settings.setProperty("config.force_adult_verify", "1");
        GameActivity game = startGame();
        // An id card built around the current year minus 12, so the value moves with the clock;
        // with forced adult verification this account is treated as a minor.
        BackendStub.Account minor = signIn(game, "paykid", "110101" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 12) + "01011234");
        // The pay app must look installed, otherwise the hand-off shows a toast instead (see
        // payAppMissingShowsToastAndKeepsCashierOpen).
        install("com.eg.android.AlipayGphone");

        tap(game, "支付");
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice shows the age text with only its left button; clicking it closes the notice
        // and opens the cashier pop.
        assertEquals(string("chitu_str_anti_addiction_16"), text(notice.findViewById(id("content_tv"))));
        assertEquals(View.GONE, notice.findViewById(id("right_tv")).getVisibility());
        notice.findViewById(id("left_tv")).performClick();
        assertFalse(notice.isShowing());
        assertTrue(ChituPayPop.chituPayPop.isShowing());

        Map<String, String> links = playCashierPage();
        BackendStub.Order order = backend.orders.get(links.get("order_id"));
        // The order the backend recorded from the page's POST must carry this user and these
        // amount, product, role and server values.
        assertEquals(minor.username, order.username);
        assertEquals("6", order.amount);
        assertEquals("60钻石", order.product);
        assertEquals("勇者", order.roleName);
        assertEquals("10001", order.roleId);
        assertEquals("1", order.sid);

        navigate(links.get("alipays"));
        // Choosing the Alipay link starts an ACTION_VIEW Intent carrying that exact link, then
        // reports result 48, stores the order id and closes the pop.
        Intent handOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handOff.getAction());
        assertEquals(links.get("alipays"), handOff.getDataString());
        waitForCallback("onPayResult 48");
        assertEquals(order.orderId, sp().get("order_id", ""));
        assertNull(ChituPayPop.chituPayPop);
    }

    @Test
    public void returnToTheGameQueriesTheOrderOnce() throws Exception {
        GameActivity game = startGame();
        signIn(game, "payback", "110101199001011234");
        install("com.eg.android.AlipayGphone");

        String unpaid = payToPayApp(game);
        backToGame(game);
        // An unpaid order is reported with amount 0.0 and both flags false, and the pay count
        // stays "0".
        waitFor("unpaid reported", () -> AdProxyStub.EVENTS.contains("pay " + unpaid + ",0.0,false,false"));
        assertEquals("0", sp().get("pay_times", "0"));

        String paid = payToPayApp(game);
        // Marking the order paid before returning makes the query report 6.0 and add one to the
        // totals.
        backend.orders.get(paid).state = "1";
        backToGame(game);
        waitFor("paid reported", () -> AdProxyStub.EVENTS.contains("pay " + paid + ",6.0,true,true"));
        waitFor("totals", () -> "1".equals(sp().get("pay_times", "0")));
        assertEquals("6.0", sp().get("pay_amount", "0"));
        // A further return must not count the same order again: after 500 ms the count is still
        // "1".
        backToGame(game);
        Thread.sleep(500);
        assertEquals("1", sp().get("pay_times", "0"));
    }

    @Test
    public void paidOrderIsPushedAndCountedOnce() throws Exception {
        GameActivity game = startGame();
        signIn(game, "paypush", "110101199001011234");
        install("com.tencent.mm");
        String orderId = payToPayApp(game, "weixin");
        // The SDK starts the result service; Robolectric only records the Intent, so the test
        // builds the service and runs onCreate and onStartCommand itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PayResultWebSocketService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PayResultWebSocketService.class, service).create().startCommand(0, 1);

        // The client sends its ACK and closes at once: the ACK may not reach the server.
        backend.orders.get(orderId).state = "1";
        // The paid state is picked up without returning to the game, so the report comes through
        // the pushed result.
        waitFor("paid reported", () -> AdProxyStub.EVENTS.contains("pay " + orderId + ",6.0,true,true"));
        assertEquals("6.0", sp().get("pay_amount", "0"));
        assertEquals("1", sp().get("pay_times", "0"));

        // Returning afterwards must not count the order a second time, and result 48 was still
        // delivered.
        backToGame(game);
        Thread.sleep(500);
        assertEquals("1", sp().get("pay_times", "0"));
        assertTrue(callbacks(this).contains("onPayResult 48"));
    }

    @Test
    public void realNamePendingOpensRealNameInsteadOfCashier() throws Exception {
        GameActivity game = startGame();
        // An empty id card gives the account no name either, so login opens the real-name pop,
        // which is closed first.
        signIn(game, "paynoname", "");
        ChituRealNamePop atLogin = ChituRealNamePop.chituRealNamePop;
        atLogin.getPopupWindowView().findViewById(id("close_iv")).performClick();
        waitFor("real-name pop closed", () -> ChituRealNamePop.chituRealNamePop == null);

        // With real name still pending, pay opens the real-name pop again and no cashier.
        tap(game, "支付");
        assertNotNull(ChituRealNamePop.chituRealNamePop);
        assertTrue(ChituRealNamePop.chituRealNamePop.isShowing());
        assertNull(ChituPayPop.chituPayPop);
    }

    @Test
    public void h5CashierActivityPostsHandsOffAndBackCancels() throws Exception {
        GameActivity game = startGame();
        signIn(game, "payh5", "110101199001011234");
        install("com.eg.android.AlipayGphone");
        // The cashier activity gets the example pay parameters as its "params" extra; setup()
        // makes it post its page.
        Intent intent = new Intent(game, PayWebViewActivity.class).putExtra("params", GameActivity.examplePay());
        ActivityController<PayWebViewActivity> cashier = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();

        Map<String, String> links = playCashierPage();
        assertEquals("60钻石", backend.orders.get(links.get("order_id")).product);
        navigate(links.get("alipays"));
        assertEquals(links.get("alipays"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        waitForCallback("onPayResult 48");

        // Back on the H5 cashier reports result 33 and finishes the activity.
        cashier.get().onBackPressed();
        waitForCallback("onPayResult 33");
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void h5CashierCountsAPaidOrderOnceOverReturnsAndClose() throws Exception {
        GameActivity game = startGame();
        signIn(game, "payh5once", "110101199001011234");
        install("com.eg.android.AlipayGphone");
        Intent intent = new Intent(game, PayWebViewActivity.class).putExtra("params", GameActivity.examplePay());
        ActivityController<PayWebViewActivity> cashier = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();
        Map<String, String> links = playCashierPage();
        navigate(links.get("alipays"));
        String paid = links.get("order_id");
        backend.orders.get(paid).state = "1";

        // Pausing and resuming the cashier activity makes it query the paid order; the second
        // round and Back must leave the totals at one payment of 6.0.
        cashier.pause().resume();
        waitFor("paid reported", () -> AdProxyStub.EVENTS.contains("pay " + paid + ",6.0,true,true"));
        waitFor("totals", () -> "1".equals(sp().get("pay_times", "0")));
        cashier.pause().resume();
        cashier.get().onBackPressed();
        Thread.sleep(500);
        assertEquals("1", sp().get("pay_times", "0"));
        assertEquals("6.0", sp().get("pay_amount", "0"));
    }

    @Test
    public void payAppMissingShowsToastAndKeepsCashierOpen() throws Exception {
        GameActivity game = startGame();
        signIn(game, "paynoapp", "110101199001011234");

        tap(game, "支付");
        // No pay app is installed here; each pass taps pay again so a fresh page is posted before
        // choosing the other link.
        navigate(playCashierPage().get("weixin"));
        assertEquals(string("chitu_str_you_have_not_installed_weChat"), toast());
        assertTrue(ChituPayPop.chituPayPop.isShowing());

        tap(game, "支付");
        navigate(playCashierPage().get("alipays"));
        assertEquals(string("chitu_str_you_have_not_installed_alipay"), toast());
        assertTrue(ChituPayPop.chituPayPop.isShowing());
    }

    @Test
    public void channelModeAsksPaySwitchGuardsFastRepeatAndShowsRefusal() throws Exception {
        GameActivity game = startChannelGame();

        // Waits past the fast-click window so the first tap counts; the second, straight after,
        // gets the do-not-repeat toast.
        Thread.sleep(600);
        tap(game, "支付");
        tap(game, "支付");
        assertEquals(string("chitu_str_ordering_please_do_not_repeat"), toast());
        waitFor("cashier after pay switch", () -> ChituPayPop.chituPayPop != null);

        // With the pay switch turned off at the backend, the next tap ends in the server's refusal
        // text as a toast.
        backend.settings.setProperty("pay_switch", "0");
        Thread.sleep(600);
        tap(game, "支付");
        waitFor("refusal", () -> "请先登录".equals(toast()));
    }

    @Test
    public void channelModeRefusesARepeatWhileTheOrderIsPending() throws Exception {
        GameActivity game = startChannelGame();
        // Pay-switch requests made so far; the two pay calls together must add only one, because
        // the second is refused while the first is pending.
        int switches = Collections.frequency(backend.uris, "/sdk/yapsw");

        // each tap comes after the fast-click window, the second before the first answer is handled
        Thread.sleep(600);
        ChituConnectSDK.getInstance().sdkPay(game, GameActivity.examplePay());
        Thread.sleep(600);
        ChituConnectSDK.getInstance().sdkPay(game, GameActivity.examplePay());
        waitFor("cashier after pay switch", () -> ChituPayPop.chituPayPop != null);
        assertEquals(string("chitu_str_ordering_please_do_not_repeat"), toast());
        Thread.sleep(300);
        assertEquals(switches + 1, Collections.frequency(backend.uris, "/sdk/yapsw"));
    }

    // ---------------------------------------------------------------- helpers

    /** The example game started in channel mode (a channel name, the stand-in's login_swift "0"). */
    private GameActivity startChannelGame() throws Exception {
        // Replaces developInfo with only the backend URL and a channel name, and sets login_swift
        // to "0" at the backend before starting the game.
        Map<String, String> params = new HashMap<>();
        params.put("CHITU_DEFAULT_URL", backend.getBaseUrl());
        params.put("CHITU_CHANNEL_NAME", "stubchannel");
        ChituSDK.getInstance().developInfo = new ChituSDKParams(params);
        backend.settings.setProperty("config.login_swift", "0");
        return startGame();
    }

    /** An account with this id card ("" = no real name) logged in through the SDK's auto-login. */
    private BackendStub.Account signIn(GameActivity game, String username, String idCard) throws Exception {
        final BackendStub.Account account = new BackendStub.Account();
        account.username = username;
        account.password = "secret1";
        account.uid = String.valueOf(200000 + backend.accounts.size());
        // An empty id card also leaves the name empty, which is how a test gets an account without
        // real name.
        account.name = idCard.isEmpty() ? "" : "张三";
        account.idCard = idCard;
        backend.accounts.put(username, account);
        // Stores the credentials and the auto-login flag, then calls sdkLogin and waits until the
        // stored uid equals this account's uid.
        sp().put("last_username", username);
        sp().put("last_password", account.password);
        sp().put("next_auto_login", true);
        ChituConnectSDK.getInstance().sdkLogin(game);
        waitFor("login", () -> account.uid.equals(sp().get("uid", "")));
        return account;
    }

    /** Taps pay, plays the page and chooses Alipay (or the scheme given); returns the order id. */
    private String payToPayApp(GameActivity game, String... scheme) throws Exception {
        tap(game, "支付");
        Map<String, String> links = playCashierPage();
        // Without a scheme argument the alipays link is used; the wait for the pop to close
        // confirms the hand-off happened.
        navigate(links.get(scheme.length > 0 ? scheme[0] : "alipays"));
        waitFor("pop closed", () -> ChituPayPop.chituPayPop == null);
        return links.get("order_id");
    }

    /** The page's part: what the WebView would post and get, and the order_id cookie it keeps. */
    private static Map<String, String> playCashierPage() throws Exception {
        // Sends the recorded body to the recorded URL exactly as the WebView would have posted it,
        // then reads the whole answer.
        HttpURLConnection c = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(PostingWebView.body);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        Map<String, String> page = new HashMap<>();
        // Header index 0 of HttpURLConnection is the status line with a null key, so the scan
        // starts at 1 and stops at the first null key.
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            String cookie = c.getHeaderField(i);
            if (!"Set-Cookie".equalsIgnoreCase(c.getHeaderFieldKey(i))) {
                continue;
            }
            // Each cookie is also put into CookieManager, so later SDK code reading cookies for
            // this URL sees them.
            CookieManager.getInstance().setCookie(PostingWebView.url, cookie);
            if (cookie.startsWith("order_id=")) {
                // "order_id=" is 9 characters: a cookie "order_id=A1; Path=/" gives "A1". The
                // cookie must contain ';' or substring throws.
                page.put("order_id", cookie.substring(9, cookie.indexOf(';')));
            }
        }
        // Group 2 is the scheme and the key, group 1 the whole link; a later link with the same
        // scheme replaces the earlier one.
        Matcher m = Pattern.compile("href=\"((alipays|weixin)://[^\"]+)\"").matcher(out.toString("UTF-8"));
        while (m.find()) {
            page.put(m.group(2), m.group(1));
        }
        return page;
    }

    private static void navigate(String url) {
        // Calls shouldOverrideUrlLoading on the client the SDK installed, then idles the main
        // looper so work it posted runs before the caller asserts.
        WebView webView = PostingWebView.webView;
        ((ShadowWebView) Shadow.extract(webView)).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void backToGame(GameActivity game) {
        // A pause followed by a resume stands for coming back from the pay app, which is when the
        // game's side queries the order.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers only a package name with the shadow package manager, enough for an
        // installed-app check to find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void tap(GameActivity game, String label) {
        // Same layout rule as in the login tests: each Button under the content frame's first
        // child is matched by label; the looper is idled after the click.
        ViewGroup controls = (ViewGroup) game.findViewById(android.R.id.content);
        controls = (ViewGroup) controls.getChildAt(0);
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (label.equals(((Button) controls.getChildAt(i)).getText().toString())) {
                controls.getChildAt(i).performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Unlike the view lookup in the login tests, this assumes the latest toast has a view
        // holding chitu_toast_tip.
        return ShadowToast.getLatestToast() == null ? null
                : text(ShadowToast.getLatestToast().getView().findViewById(id("chitu_toast_tip")));
    }

    private static int id(String name) {
        // Resource ids and strings are looked up by name through ResUtil against the application
        // context.
        return ResUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    private static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ResUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
