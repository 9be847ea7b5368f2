/*
 * Checks the SDK's core pieces against the running BackendStub. These are the params and metadata
 * loaded at app start and the HTTP path through HttpUtils, ApiClient and HttpExecutor, including
 * failures, refusals and cookies. They also include crash logs saved and then uploaded, the fields
 * every request carries, and the dialogs and web page the UI builds. Tests that set the backend's
 * "refuse" setting clear it in finally, so later tests get normal answers.
 */
package com.lorsadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKParams;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.crash.CrashHandler;
import com.lorsadex.mobile.crash.CrashLogger;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.http.client.HttpResult;
import com.lorsadex.mobile.http.transport.ApiClient;
import com.lorsadex.mobile.http.transport.HttpExecutor;
import com.lorsadex.mobile.model.ConfigBean;
import com.lorsadex.mobile.ui.ChituWebViewActivity;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.AdProxyStub;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, transport, crash logs and the core dialogs. */
public class CoreTest extends SdkTestBase {

    @Test
    public void appStartLoadsParamsMetaDataAndProxies() {
        ChituSDK sdk = ChituSDK.getInstance();
        // The expected values come from the example's params file and manifest metadata: the
        // default URL on port 18081 and game id 1001.
        assertEquals("http://127.0.0.1:18081/", sdk.getSDKParams().getString("CHITU_DEFAULT_URL"));
        assertEquals(1001, sdk.getMetaData().getInt("LORSADEX_GAME_ID"));
        // The application proxies' hooks log into GameActivity.CALLBACKS, so both lines show they
        // ran when the app started.
        assertTrue(GameActivity.CALLBACKS.contains("application onProxyAttachBaseContext"));
        assertTrue(GameActivity.CALLBACKS.contains("application onProxyCreate"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // Clearing first makes the "create" event provably come from this newly built activity.
        AdProxyStub.EVENTS.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(AdProxyStub.EVENTS.contains("create"));
    }

    @Test
    public void configRequestTravelsEncryptedAndUnreachableServerFails() throws Exception {
        // got[0] holds the uri, or "failed " plus the uri, and got[1] the parsed bean; waitFor
        // polls until either callback has run.
        final Object[] got = new Object[2];
        IHttpCallBack callBack = new IHttpCallBack() {
            public <T> void onSuccess(String uri, T data) {
                got[0] = uri;
                got[1] = data;
            }

            public <T> void onFailed(String uri, T data) {
                got[0] = "failed " + uri;
            }
        };
        String request = ReqMsgUtil.getInstance().config("1.0", "0", "0");
        // With an empty URL the request reaches the backend, as the /sdk/config success and the
        // backend's notice in the bean show.
        HttpUtils.getInstance().post("", request, callBack, ConfigBean.class);
        waitFor("config reply", () -> got[0] != null);
        assertEquals("/sdk/config", got[0]);
        assertEquals(backend.setting("config.notice"), ((ConfigBean) got[1]).getConfig().getNotice());

        got[0] = null;
        // Nothing listens on port 1 of the loopback host, so the connection fails and onFailed
        // gets the same uri.
        HttpUtils.getInstance().post("http://127.0.0.1:1/", request, callBack, ConfigBean.class);
        waitFor("failure", () -> got[0] != null);
        assertEquals("failed /sdk/config", got[0]);

        // The cashier answers with its HTML page, which is no ConfigBean: a failure too.
        got[0] = null;
        request = ReqMsgUtil.getInstance().pay("alice", "6", "", "1", "hero", "gems", "10001");
        // The pay request posted with ConfigBean as the target type gets back HTML that cannot
        // parse into it, so onFailed fires with the pay uri.
        HttpUtils.getInstance().post("", request, callBack, ConfigBean.class);
        waitFor("cashier reply", () -> got[0] != null);
        assertEquals("failed " + ReqMsgUtil.PAY, got[0]);
    }

    @Test
    public void crashIsSavedThenUploadedAtNextStartAndDeleted() throws Exception {
        // The handler is called directly instead of letting the exception escape, so the test
        // thread survives and the log is still written.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The folder is fixed when CrashLogger is first loaded (a device's storage does not move).
        java.lang.reflect.Field field = CrashLogger.class.getDeclaredField("logDir");
        field.setAccessible(true);
        File dir = new File((String) field.get(null));
        assertTrue(dir.getPath().endsWith("Android/data/com.lorsadex.example/crashLog"));
        assertTrue(dir.list().length > 0);

        int before = backend.errorReports.size();
        // Calling onAppCreate again acts as the next start; the wait ends only once a new report
        // arrived and the log folder is empty.
        ChituSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        waitFor("upload", () -> backend.errorReports.size() > before && dir.list().length == 0);
        Map<String, String> report = backend.errorReports.get(backend.errorReports.size() - 1);
        // The report's data field holds the saved stack trace text.
        assertTrue(report.get("data").contains("IllegalStateException: boom"));
    }

    @Test
    public void paramsLookupsGiveEmptyValuesForAbsentKeys() {
        // For keys not in the file, getString gives null, getInt gives 0 and getBoolean gives
        // false.
        ChituSDKParams params = ChituSDK.getInstance().getSDKParams();
        assertEquals(1, params.getInt("CHITU_APPID"));
        assertTrue(params.contains("CHITU_TYPE") && !params.contains("HIDE_GIFT"));
        assertNull(params.getString("TW_AUTH_URL"));
        assertEquals(0, params.getInt("CHITU_NO_SUCH_INT"));
        assertFalse(params.getBoolean("HIDE_PROTOCOL"));
        // An empty JSON object is not auth, while one with platflag "1" is.
        assertFalse(ChituSDK.getInstance().isAuth("{}"));
        assertTrue(ChituSDK.getInstance().isAuth("{\"platflag\":\"1\"}"));
    }

    @Test
    public void envelopeCarriesBaseFieldsAndRefusalsCarryTheServerText() {
        int before = backend.errorReports.size();
        // ApiClient sends synchronously and returns the HttpResult, so the backend's record can be
        // read straight after.
        HttpResult sent = new ApiClient().reportSdkError("trace", "alice");
        assertEquals(200, sent.getCode());
        assertEquals(ReqMsgUtil.SDK_ERROR, sent.getUri());
        // Index before is this call's report, since the size was taken just before sending.
        Map<String, String> fields = backend.errorReports.get(before);
        assertEquals("1", fields.get("json"));
        assertEquals("3", fields.get("platform"));
        assertEquals("1001", fields.get("game_id"));
        assertEquals(ChituPlatform.getVersion(), fields.get("sdk_ver"));
        assertEquals("com.lorsadex.example", fields.get("app_pack"));

        backend.settings.setProperty("refuse", ReqMsgUtil.SDK_ERROR);
        try {
            HttpResult refused = new ApiClient().reportSdkError("trace", "alice");
            assertEquals(503, refused.getCode());
            // A refused URI answers 503 with the body "refused " plus the URI, and the HttpResult
            // passes that body through unchanged.
            assertEquals("refused " + ReqMsgUtil.SDK_ERROR, refused.getBody());
        } finally {
            backend.settings.setProperty("refuse", "");
        }
        // A leading minus sign keeps isNumeric true, while a decimal point makes it false.
        assertTrue(HttpExecutor.isNumeric("") && HttpExecutor.isNumeric("-12") && !HttpExecutor.isNumeric("1.5"));
    }

    @Test
    public void getSendsJsonDataEncodedAndCookiesGoOnlyToTheirHost() throws Exception {
        // The second element of signRequest's result is used as the nonce for execute.
        String nonce = HttpExecutor.signRequest("")[1];
        // The GET carries JSON data whose value has a space; reaching the page with 200 shows that
        // the data is encoded into the URL.
        HttpResult page = new HttpExecutor().execute(backend.getBaseUrl() + "error_page/agreement.html", "{\"uri\":\"/a b\"}", "GET", nonce);
        assertEquals(200, page.getCode());

        final List<String> sent = new ArrayList<>();
        // A second JDK HttpServer on a free port logs each request's path and Cookie header and
        // sets the cookie other_host=1.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            sent.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().get("Cookie"));
            ex.getResponseHeaders().add("Set-Cookie", "other_host=1; Path=/");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        other.start();
        try {
            int port = other.getAddress().getPort();
            new HttpExecutor().execute("http://localhost:" + port + "/set", "{}", "POST", nonce);
            new HttpExecutor().execute("http://127.0.0.1:" + port + "/other", "{}", "POST", nonce);
            new HttpExecutor().execute("http://localhost:" + port + "/same", "{}", "POST", nonce);
        } finally {
            // Stopping in finally frees the port even if a request throws.
            other.stop(0);
        }
        assertFalse(sent.get(1), sent.get(1).contains("other_host=1"));
        assertTrue(sent.get(2), sent.get(2).contains("other_host=1"));
    }

    @Test
    public void registerRequestCarriesThePhoneGiven() throws Exception {
        // The sixth argument of register is the phone, and the JSON envelope keeps the form fields
        // under "_POST".
        JSONObject fields = new JSONObject(ReqMsgUtil.getInstance().register("u1", "p123456", "", "", "", "13800138000")).getJSONObject("_POST");
        assertEquals("13800138000", fields.getString("phone"));
    }

    @Test
    public void coreDialogsOpenWithTheirLayouts() {
        // Each dialog is built on a plain Robolectric Activity and checked through its layout's
        // view ids.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog loading = BaseDialogUtils.loadingDialog(activity, "加载中");
        loading.show();
        assertEquals("加载中", ((TextView) loading.findViewById(ResUtil.getId(activity, "tv_msg"))).getText().toString());

        Dialog common = BaseDialogUtils.commonDialog(activity, "标题", "内容", "取消", "确定", null, null, 0);
        common.show();
        assertEquals("内容", ((TextView) common.findViewById(ResUtil.getId(activity, "content_tv"))).getText().toString());

        Dialog protocol = BaseDialogUtils.userProtocolLinkDialog(activity, "http://127.0.0.1:18081/error_page/agreement.html",
                "http://127.0.0.1:18081/error_page/agreement.html", null, null);
        protocol.show();
        assertTrue(ShadowDialog.getLatestDialog() == protocol && protocol.isShowing());
        TextView notice = protocol.findViewById(ResUtil.getId(activity, "tv_notice_content"));
        // The protocol dialog's notice text must include the user agreement string resource.
        assertTrue(notice.getText().toString().contains(activity.getString(ResUtil.getStringId(activity, "chitu_str_user_agreement"))));

        // The web activity reads the "url" and "name" extras; the shadow WebView reports the URL
        // it last loaded.
        Intent page = new Intent(activity, ChituWebViewActivity.class).putExtra("url", "http://127.0.0.1:18081/error_page/agreement.html").putExtra("name", "用户协议");
        ChituWebViewActivity web = Robolectric.buildActivity(ChituWebViewActivity.class, page).setup().get();
        assertEquals("http://127.0.0.1:18081/error_page/agreement.html",
                shadowOf((android.webkit.WebView) web.findViewById(ResUtil.getId(web, "sdk_webView"))).getLastLoadedUrl());
        assertNotNull(web.findViewById(ResUtil.getId(web, "chitu_tv_title")));
    }

    @Test
    public void antiAddictionNoticeFillsTheScreenOverTheThemesClearWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog notice = BaseDialogUtils.userAntiAddictionDialog(activity, "未成年人每日游戏时长已用完", null);
        notice.show();
        // The notice window spans the full height, and its decor background is transparent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, notice.getWindow().getAttributes().height);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) notice.getWindow().getDecorView().getBackground()).getColor());
    }
}
