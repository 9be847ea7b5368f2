/*
 * Opens the SDK's user center from a logged-in example game and checks its tabs. These cover web
 * pages loaded with session and role, tabs hidden by parameters or an empty config URL, the
 * customer-service grid, sharing, the red bag flow, and the JavaScript bridge the pages call.
 * Every test first runs loggedIn, which sets game and user. openTab asks PayManager for a tab,
 * then builds the activity from the intent Robolectric recorded and stores it in center. Small
 * helpers find views by resource name, read toasts and the clipboard, and pump the main looper.
 * setParam changes the SDK parameters by reflection before a tab opens.
 */
package com.lorsadex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.ui.CommonFragmentDialog;
import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.activity.giftbag.GiftBagFragment;
import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.ui.activity.redbag.RedBagFragment;
import com.lorsadex.mobile.ui.activity.strategy.StrategyFragment;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.lorsadex.mobile.ui.jsbridge.AndroidJsBridge;
import com.lorsadex.mobile.ui.weight.pop.pay.ChituPayPop;
import com.lorsadex.mobile.utils.ImageSaver;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.BackendStub;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User center tabs: gift bag, strategy, customer service, share, red bag, and their web pages. */
public class UserCenterTest extends SdkTestBase {

    /**
     * Set by loggedIn: the game activity and the backend account that logged in.
     */
    private GameActivity game;
    private BackendStub.Account user;
    /**
     * JSON text of the red bag page's first packet, set by redBagPage and read by openPacket.
     */
    private String bag;
    /**
     * The activity built by the latest openTab, which redBagNetworkFailureLeavesAppRunning checks
     * for finishing.
     */
    private UserCenterActivity center;

    /** The game started, its hero entered server 1 and the user logged in. */
    private void loggedIn() throws Exception {
        game = startGame();
        // nanoTime modulo 100000 gives each test a fresh name among the accounts the shared
        // backend keeps. loginAs then numbers the uid after the existing accounts.
        user = loginAs(game, "uc_" + System.nanoTime() % 100000, "secret1");
        // Role type 3 enters server 1 as role 10001, which query() depends on with sid=1 and
        // role_id=10001.
        ChituConnectSDK.getInstance().submitExtendData(game, GameActivity.exampleRole(3));
    }

    /** Opens the user center on a tab as the game would, and returns the started activity. */
    private UserCenterActivity openTab(int tab) {
        PayManager.getInstance().openUserCenterTab(tab);
        // PayManager only requests the start. Robolectric records the intent, and the test builds
        // and sets up the activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        idle();
        return center;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** View `id` in an activity's, a dialog's or a view's tree. */
    private static <T extends View> T view(Object in, String id) {
        // The root is the decor view for an Activity or Dialog; any other object is cast to View,
        // and a non-view throws ClassCastException.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
        // The id is resolved by resource name against the root's own context.
        return root.findViewById(ResUtil.getId(root.getContext(), id));
    }

    private static String text(Object in, String id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    /**
     * Returns the first attached fragment of the type, or null when none exists;
     * tabsHiddenByParamsAndEmptyConfigUrls depends on that null.
     */
    private static <T extends Fragment> T page(UserCenterActivity uc, Class<T> type) {
        for (Fragment f : uc.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String toast() {
        // The SDK's toast uses a custom view, so the text is read from its chitu_toast_tip view.
        // This fails if no toast has been shown.
        return text(ShadowToast.getLatestToast().getView(), "chitu_toast_tip");
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so it needs something to have been copied
        // first.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String str(String name) {
        return game.getString(ResUtil.getStringId(game, name));
    }

    /** The query both web tabs append (the strategy page's; the red bag page adds the role). */
    private String query() throws Exception {
        // The parameter order and values must match the page URL exactly; the session id is
        // URL-encoded to match how it appears in the loaded URL.
        return "?sid=1&role_id=10001&uid=" + user.uid + "&username=" + user.username
                + "&session_id=" + session() + "&game_id=1001";
    }

    private static String session() throws Exception {
        return URLEncoder.encode(sp().get("session_id", ""), "utf-8");
    }

    private static void setParam(String key, String value) throws Exception {
        // The params object keeps its values in a private configs map. Writing into it changes the
        // running SDK's parameters, so it affects tabs opened afterwards.
        Field field = ChituSDK.getInstance().getSDKParams().getClass().getDeclaredField("configs");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> configs = (Map<String, String>) field.get(ChituSDK.getInstance().getSDKParams());
        configs.put(key, value);
    }

    @Test
    public void giftAndStrategyTabsLoadTheirPagesWithSessionAndRole() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(1);
        // The gift page gets the base URL, the game path and the session only, with no role.
        assertEquals(backend.getBaseUrl() + "game_gift/card/list/game_id/1001?session_id=" + session(),
                loaded(page(uc, GiftBagFragment.class).getWebView()));

        ViewGroup indicator = view(uc, "user_center_indicator");
        // The sixth indicator entry is the strategy tab when nothing is hidden.
        indicator.getChildAt(5).performClick();
        idle();
        assertEquals(backend.setting("config.guide_url") + query(), loaded(page(uc, StrategyFragment.class).getWebView()));
    }

    @Test
    public void tabsHiddenByParamsAndEmptyConfigUrls() throws Exception {
        // The empty guide URL is active only while logging in and is set back to the stub's
        // template even if login fails. The strategy tab stays absent later, so the value seen at
        // login is the one that counts.
        backend.settings.setProperty("config.guide_url", "");
        try {
            loggedIn();
        } finally {
            backend.settings.setProperty("config.guide_url", "{base}game/strategy");
        }
        setParam("HIDE_GIFT", "true");
        setParam("HIDE_SERVICE", "true");
        // The gift tab asked for is hidden: the first page opens.
        UserCenterActivity uc = openTab(1);
        ViewGroup indicator = view(uc, "user_center_indicator");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            titles.append(((TextView) indicator.getChildAt(i)).getText()).append(' ');
        }
        // With the gift, service and strategy tabs gone, three titles and three pages remain.
        assertEquals("账号 分享 红包 ", titles.toString());
        android.support.v4.view.ViewPager pager = view(uc, "user_center_viewpager");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(uc, GiftBagFragment.class) == null && page(uc, StrategyFragment.class) == null);
    }

    /** Taps a cell of the customer-service grid (config customer_list "0,1,2,3": cell i is item i). */
    private void tapCell(UserCenterActivity uc, int index) {
        GridView grid = view(uc, "gridview");
        // performItemClick needs the cell's view, so the adapter builds one. Position and id are
        // both the index.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        idle();
    }

    @Test
    public void customerServiceQqCopiesNumberAndOpensQqWhenInstalled() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(2);
        tapCell(uc, 0);
        // Without the chat app installed, the tap copies the number and shows the copied toast.
        assertEquals("10001", clip());
        assertEquals(str("chitu_str_successful_copy"), toast());

        // Once a package with that name is installed, the same tap shows a confirm dialog, and its
        // right button opens the chat URI for the same number.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        tapCell(uc, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "right_tv").performClick();
        Intent open = shadowOf(uc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", open.getDataString());
    }

    @Test
    public void customerServiceOnlineChatAndPhone() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(2);
        tapCell(uc, 1);
        // Cell 1 opens a fragment dialog whose web view loads gm_url. The page's "Android" bridge
        // closes it, after which the fragment is no longer added.
        CommonFragmentDialog chat = page(uc, CommonFragmentDialog.class);
        assertTrue(chat.getDialog().isShowing());
        WebView web = findWebView(chat.getView());
        assertEquals(backend.setting("config.gm_url"), loaded(web));
        AndroidJsBridge bridge = (AndroidJsBridge) shadowOf(web).getJavascriptInterface("Android");
        bridge.close();
        idle();
        assertFalse(chat.isAdded());

        tapCell(uc, 2);
        // Cell 2 also asks for confirmation first, then starts a dial intent for the configured
        // number.
        view(ShadowDialog.getLatestDialog(), "right_tv").performClick();
        Intent dial = shadowOf(uc).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    private static WebView findWebView(View v) {
        // Depth-first search that checks children before the view itself and returns the first
        // WebView found, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    @Test
    public void weChatOfficialAccountShowsQrAndNameAndSavesPicture() throws Exception {
        loggedIn();
        final UserCenterActivity uc = openTab(2);
        tapCell(uc, 3);
        final View frame = view(uc, "contentFrame");
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The QR image loads asynchronously, so the test waits for a drawable before checking its
        // width of 200.
        waitFor("QR code", () -> ((ImageView) view(frame, "wechat_iv")).getDrawable() != null);
        assertEquals(200, ((BitmapDrawable) ((ImageView) view(frame, "wechat_iv")).getDrawable()).getBitmap().getWidth());
        assertEquals("stub_game_mp", text(frame, "wechat_tv"));

        // Saved pictures go into a folder named after the app under the screenshot directory; one
        // non-empty file is expected after the tap.
        File dir = new File(ImageSaver.getScreenshotDir(game), AppInfo.getInstance().getAppName());
        view(frame, "right_title_tv").performClick();
        assertTrue(dir.list() != null && dir.list().length == 1 && new File(dir, dir.list()[0]).length() > 0);
        assertEquals(str("chitu_str_save_success"), toast());

        // a file now stands where the pictures folder goes: nothing is saved and no success shows
        new File(dir, dir.list()[0]).delete();
        // Deletes the folder and creates a plain file at its path. The toast reset makes the null
        // check cover only this second save.
        assertTrue(dir.delete() && dir.createNewFile());
        ShadowToast.reset();
        view(frame, "right_title_tv").performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void screenshotAsksPermissionThenRequestsCaptureOnTheGame() throws Exception {
        loggedIn();
        // Adding item 4 to the customer list makes a fifth cell, the screenshot cell, appear.
        sp().put("customer_list", "0,1,2,3,4");
        // With storage denied, the tap requests permissions with request code 2 instead of
        // capturing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UserCenterActivity uc = openTab(2);
        tapCell(uc, 4);
        String[] asked = shadowOf(uc).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, shadowOf(uc).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not deliver permission results, so the test grants them and calls the
        // callback itself; the user center then finishes.
        uc.onRequestPermissionsResult(2, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(uc.isFinishing());
        // The capture consent screen is asked for on the game; Robolectric has no media projection.
        assertEquals(782, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pageBridgeCopiesToastsSubmitsRolesOpensStrategyAndLogsOut() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(1);
        ChituJSInterface bridge = (ChituJSInterface) shadowOf(page(uc, GiftBagFragment.class).getWebView()).getJavascriptInterface("swl350");
        // The bridge methods are called straight from Java, as the page would call them; copy
        // takes JSON whose text field is copied.
        bridge.copy("{\"text\":\"GIFT-0001\"}");
        assertEquals("GIFT-0001", clip());
        bridge.show_toast("领取成功");
        idle();
        assertEquals("领取成功", toast());

        final int before = backend.roleData.size();
        // create_role and enter_server each send one record. The create record goes out with level
        // 0 even though the JSON gives 5, and the role id is stored in preferences.
        String role = "{\"_sid\":\"2\",\"role_name\":\"法师\",\"role_level\":\"5\",\"role_id\":\"20002\"}";
        bridge.create_role(role);
        bridge.enter_server(role);
        waitFor("role data", () -> backend.roleData.size() == before + 2);
        assertEquals("0", backend.roleData.get(before).get("role_level"));
        assertEquals("5", backend.roleData.get(before + 1).get("role_level"));
        assertEquals("20002", sp().get("role_id", ""));

        String guide = backend.setting("config.guide_url");
        // openStrategy opens a fragment dialog on the given URL and registers a bridge of the same
        // type under "swl350" on its web view.
        bridge.openStrategy(guide);
        idle();
        WebView web = findWebView(page(uc, CommonFragmentDialog.class).getView());
        assertEquals(guide, loaded(web));
        assertTrue(shadowOf(web).getJavascriptInterface("swl350") instanceof ChituJSInterface);

        // An empty argument still logs out with code 8.
        bridge.logout("");
        waitForCallback("onLogoutResult 8");
    }

    @Test
    public void pageBridgePayWithoutRoleLevelOpensTheCashier() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(1);
        ChituJSInterface bridge = (ChituJSInterface) shadowOf(page(uc, GiftBagFragment.class).getWebView()).getJavascriptInterface("swl350");
        // role_level is empty, yet the cashier popup still shows.
        bridge.pay("{\"_sid\":\"1\",\"role_name\":\"勇者\",\"role_level\":\"\",\"role_id\":\"10001\","
                + "\"product_name\":\"60钻石\",\"amount\":\"6\"}");
        waitFor("cashier", () -> ChituPayPop.chituPayPop != null && ChituPayPop.chituPayPop.isShowing());
    }

    @Test
    public void shareCopiesTheDownloadUrl() throws Exception {
        loggedIn();
        UserCenterActivity uc = openTab(3);
        view(uc, "copy_address_tv").performClick();
        assertEquals(backend.setting("config.download_url"), clip());
        assertEquals(str("chitu_str_successful_copy"), toast());
    }

    @Test
    public void shareCopiesAfterTheSystemRecreatesTheUserCenter() throws Exception {
        loggedIn();
        PayManager.getInstance().openUserCenterTab(3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        idle();
        // a rotation: the system builds the activity again and restores its pages
        controller.recreate();
        idle();
        view(controller.get(), "copy_address_tv").performClick();
        assertEquals(backend.setting("config.download_url"), clip());
    }

    /** The red-bag tab's page bridge; bag = the page's first packet, as its openBag(0) hands it over. */
    private ChituJSInterface redBagPage() throws Exception {
        WebView web = page(openTab(4), RedBagFragment.class).getWebView();
        // The red bag URL carries the shared query followed by role parameters, so only the prefix
        // is compared.
        assertTrue(loaded(web).startsWith(backend.setting("config.red_bag_url") + query()));
        // toASCIIString percent-encodes non-ASCII characters such as the role name, so
        // java.net.URL can fetch the page from the stub.
        InputStream in = new URL(new java.net.URI(loaded(web)).toASCIIString()).openStream();
        // The "\\A" delimiter makes next() return the whole stream as one string.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The lazy match takes the first bags array literal in the page; its first element becomes
        // bag.
        Matcher m = Pattern.compile("var bags = (\\[.*?\\]);").matcher(html);
        assertTrue(m.find());
        bag = new JSONArray(m.group(1)).getJSONObject(0).toString();
        return (ChituJSInterface) shadowOf(web).getJavascriptInterface("swl350");
    }

    /** The page calls openRedPacket; the packet shows; tapping it plays the frames; returns the dialog after. */
    private Dialog openPacket(ChituJSInterface page) {
        page.openRedPacket(bag);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertTrue(packet.isShowing());
        ImageView open = view(packet, "iv_open");
        open.performClick();
        // Advances the looper clock by 2 s, so the opening animation reaches its last frame, frame
        // 11, which is checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ResUtil.getDrawableId(game, "chitu_icon_open_red_packet11"),
                shadowOf(open.getBackground()).getCreatedFromResId());
        return packet;
    }

    @Test
    public void redBagPacketOpensOnceWithMoneyThenServerMessage() throws Exception {
        loggedIn();
        ChituJSInterface bridge = redBagPage();

        final Dialog packet = openPacket(bridge);
        // A successful open shows a new result dialog with 1.88, and the stub records the opening
        // under the username and packet name.
        waitFor("result", () -> ShadowDialog.getLatestDialog() != packet);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1.88", text(result, "tv_money"));
        assertTrue(backend.openedRedBags.contains(user.username + "|Newcomer packet"));
        view(result, "go_tv").performClick();
        assertFalse(result.isShowing());

        // The second open of the same packet is refused. The packet dialog closes, the server's
        // message shows as a toast, and no new dialog appears.
        final Dialog again = openPacket(bridge);
        waitFor("refusal", () -> !again.isShowing());
        assertEquals("该红包已领取", toast());
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void redBagNetworkFailureLeavesAppRunning() throws Exception {
        loggedIn();
        ChituJSInterface bridge = redBagPage();
        String url = UrlConstants.url;
        // Nothing listens on port 1 of localhost, so the request fails. The base URL is restored
        // even if the wait fails.
        UrlConstants.url = "http://127.0.0.1:1/";
        try {
            final Dialog packet = openPacket(bridge);
            waitFor("failure", () -> !packet.isShowing());
        } finally {
            UrlConstants.url = url;
        }
        // The failure shows the network error toast and leaves the user center running.
        assertEquals(str("chitu_str_network_error"), toast());
        assertFalse(center.isFinishing());
    }
}
