/*
 * Drives the example game's login control under Robolectric and checks what the login screen does:
 * account, phone-code, quick-register and history logins, auto-login, the agreement links, the
 * password reset and the Back key. Every test starts through the overridden startGame, which first
 * stores DEVICE under "imei", so the device-account password the tests expect is AES of that id.
 * Outcomes are read from the backend's recorded URIs and accounts, the SDK callback lines, toasts
 * and shared preferences. loginScreen must follow a tap that really starts LoginActivity; a tap
 * that logs in directly leaves no started Intent to open.
 */
package com.lorsadex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKParams;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetStep1Fragment;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetStep2Fragment;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetStep3Fragment;
import com.lorsadex.mobile.ui.activity.login.LoginActivity;
import com.lorsadex.mobile.utils.AESUtil;
import com.lorsadex.mobile.utils.ImageSaver;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's jobs, from the game's login control to its onLoginResult, and the rules under them. */
public class LoginTest extends SdkTestBase {

    /** This device's id as the SDK keeps it (SP "imei"). */
    private static final String DEVICE = "860000000000001";

    @Test
    public void accountLoginGivesTokenShowsPanelAndClosesScreen() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = account("acc_user", "secret1");
        LoginActivity login = accountLogin(game, account.username, account.password);
        // loginLine returns the first onLoginResult line, which in this test is the only login, so
        // the uid and token must be the ones the backend stored for this account.
        assertTrue(loginLine().contains("userID=" + account.uid + ", token=" + account.token));
        ViewGroup content = game.findViewById(android.R.id.content);
        // After login, the last view added to the game's content frame must be an ImageView; this
        // is the panel the test name refers to.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginRefusedWithServerMessageAndEmptyFieldsSendNothing() throws Exception {
        GameActivity game = startGame();
        account("acc_wrong", "secret1");
        LoginActivity login = loginScreen(game);
        type(login, "acc_wrong", "badpass");
        tap(login, "login_btn");
        // A wrong password must surface the server's own message as the SDK toast text, not a
        // local string.
        waitFor("refusal", () -> "密码错误".equals(toast()));

        // Snapshot of the request count: with both fields empty the screen must show its local
        // "content null" toast and, after a 200 ms grace for any late request, the count must be
        // unchanged and no onLoginResult may have arrived.
        int sent = backend.uris.size();
        type(login, "", "");
        tap(login, "login_btn");
        assertEquals(login.getString(ResUtil.getStringId(login, "chitu_str_login_content_null")), toast());
        Thread.sleep(200);
        assertEquals(sent, backend.uris.size());
        assertEquals(0, logins());
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = phoneAccount("13800001111");
        LoginActivity login = phoneLogin(game, account);
        assertTrue(loginLine().contains("userID=" + account.uid));
        assertTrue(login.isFinishing());
    }

    @Test
    public void quickRegisterFillsRandomAccountRegistersLogsInAndSavesPicture() throws Exception {
        // Changes a setting on the shared backend, so the finally block puts "1" back even when an
        // assertion fails and later tests see the usual value.
        backend.settings.setProperty("config.adult_verify", "0");
        try {
            GameActivity game = startGame();
            // Directory the registration picture is saved into: the screenshot folder plus the app
            // name; it must hold at least one file after the login.
            File album = new File(ImageSaver.getScreenshotDir(game) + "/" + AppInfo.getInstance().getAppName() + "/");
            LoginActivity login = loginScreen(game);
            tap(login, "login_switch_fastregister");
            String username = text(login, "username_et");
            String password = text(login, "password_et");
            // Switching to quick register must prefill both fields before anything is sent.
            assertFalse(username.isEmpty() || password.isEmpty());
            int sent = backend.uris.size();
            tap(login, "login_btn");
            waitForCallback("onLoginResult");
            // Exactly /register then /login must follow the snapshot; subList throws if fewer than
            // two requests were sent.
            assertEquals(Arrays.asList("/register", "/login"), backend.uris.subList(sent, sent + 2));
            // The backend account must hold the same password the form displayed, proving the
            // prefilled values were what got registered.
            assertEquals(password, backend.accounts.get(username).password);
            assertTrue(loginLine().contains("userID=" + backend.accounts.get(username).uid));
            assertTrue(album.list().length > 0);
            assertEquals(login.getString(ResUtil.getStringId(login, "chitu_str_account_password_saved_to_the_phone_album")), toast());
        } finally {
            backend.settings.setProperty("config.adult_verify", "1");
        }
    }

    @Test
    public void historyListsDeviceAccountsElseLocalOnesAndPickLogsIn() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = account("hist_user", "secret1");
        // The device id maps to a one-name ordered set, so the history drop-down shows exactly the
        // single row pickHistory waits for.
        backend.deviceAccounts.put(DEVICE, Collections.synchronizedSet(new LinkedHashSet<>(Collections.singleton(account.username))));
        LoginActivity login = loginScreen(game);
        pickHistory(login, account.username);
        tap(login, "login_btn");
        waitForCallback("onLoginResult");

        // The server knows no account of this device now: the list falls back to the local history.
        backend.deviceAccounts.remove(DEVICE);
        // Logging out is needed so the next login tap opens the screen instead of logging in again
        // without it.
        tapControl(game, "注销");
        login = loginScreen(game);
        // Clearing both fields first means the assertions inside pickHistory can only pass if the
        // pick itself filled them.
        type(login, "", "");
        pickHistory(login, account.username);
    }

    @Test
    public void autoLoginSkipsScreenUntilLogout() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = account("auto_user", "secret1");
        accountLogin(game, account.username, account.password);
        int sent = backend.uris.size();
        tapControl(game, "登录");
        waitFor("second login", () -> logins() == 2);
        // No activity was started by the second tap: the stored credentials logged in without
        // showing the screen, and the first request after the snapshot was /login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("/login", backend.uris.get(sent));

        tapControl(game, "注销");
        // After the logout callback the same tap must again start LoginActivity, which loginScreen
        // asserts.
        waitForCallback("onLogoutResult 8");
        loginScreen(game);
    }

    @Test
    public void agreementLinksOpenTheirPagesInTheWebDialog() throws Exception {
        LoginActivity login = loginScreen(startGame());
        String[] names = {"chitu_str_user_agreement", "chitu_str_privacy_agreement"};
        String[] keys = {"user_protocol", "privacy_protocol"};
        // Runs once for each link: names[i] is the link's visible text and keys[i] the preference
        // key holding the URL that link must load.
        for (int i = 0; i < 2; i++) {
            TextView agreement = v(login, "agreement_tv");
            Spanned text = (Spanned) agreement.getText();
            // Position of the link text inside the agreement text; the ClickableSpan that covers
            // that first character is the one clicked.
            int at = text.toString().indexOf(login.getString(ResUtil.getStringId(login, names[i])));
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
            waitFor("web dialog", () -> dialog(login) != null);
            View root = dialog(login).getDialog().getWindow().getDecorView();
            String url = shadowOf(webView(root)).getLastLoadedUrl();
            // The loaded URL must be exactly the stored preference value, and that value must end
            // in the agreement page path.
            assertEquals(sp().get(keys[i], ""), url);
            assertTrue(url.endsWith("error_page/agreement.html"));
            // Closing and waiting until no dialog shows lets the next pass find the newly opened
            // dialog rather than this one.
            v(root, "close_iv").performClick();
            waitFor("closed", () -> dialog(login) == null);
        }
    }

    @Test
    public void forgotPasswordResetsThroughPictureAndSmsCodes() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account account = account("forget_user", "oldpass1");
        account.phone = "13900002222";
        // Emptied so that a size of exactly one identifies the picture code issued for this reset,
        // and iterator().next() reads that code.
        backend.pictureCodes.clear();
        LoginActivity login = loginScreen(game);
        tap(login, "login_switch_account");
        tap(login, "forget_tv");
        waitFor("forgot dialog", () -> dialog(login) instanceof ForgetFragment);
        // While the reset dialog is up, the login form's content is hidden.
        assertEquals(View.GONE, v(login, "content_rl").getVisibility());
        View step1 = step(login, ForgetStep1Fragment.class);
        waitFor("picture code", () -> backend.pictureCodes.size() == 1 && ((ImageView) v(step1, "code_iv")).getDrawable() != null);
        set(step1, "username_et", account.username);
        set(step1, "code_et", backend.pictureCodes.values().iterator().next());
        v(step1, "comfirm_btn").performClick();
        View step2 = step(login, ForgetStep2Fragment.class);
        // Step 2 shows the phone masked: 13900002222 keeps its first three and last two digits,
        // giving 139******22.
        waitFor("step 2", () -> ((TextView) v(step2, "get_code_tv")).getText().toString().endsWith("139******22"));
        v(step2, "get_code_tv").performClick();
        // Step 3 is reached once its get-code button is disabled, meaning the SMS countdown has
        // started; step() is re-run because the fragment may not exist yet.
        waitFor("step 3 counting down", () -> step(login, ForgetStep3Fragment.class) != null
                && !v(step(login, ForgetStep3Fragment.class), "get_code_btn").isEnabled());
        View step3 = step(login, ForgetStep3Fragment.class);
        set(step3, "code_et", backend.smsCodes.get(account.phone));
        set(step3, "newpwd_et", "newpass2");
        set(step3, "newpwd_again_et", "newpass2");
        v(step3, "comfirm_btn").performClick();
        waitFor("reset", () -> v(step3, "change_succ_ll").getVisibility() == View.VISIBLE);
        // The backend account object itself now holds the new password.
        assertEquals("newpass2", account.password);
        v(step3, "succ_back_btn").performClick();
        waitFor("closed", () -> v(login, "content_rl").getVisibility() == View.VISIBLE);

        // The reset must take effect at the server: the old password is refused with the server's
        // message and the new one logs in.
        type(login, account.username, "oldpass1");
        tap(login, "login_btn");
        waitFor("old refused", () -> "密码错误".equals(toast()));
        type(login, account.username, "newpass2");
        tap(login, "login_btn");
        waitForCallback("onLoginResult");
    }

    /** The device-account password is AES(device id, default key) wherever it is written or read. */
    @Test
    public void deviceAccountPasswordHasOneFormOnEveryPath() throws Exception {
        // The expected stored form, computed with an empty key; the next line requires a null key
        // to give the same value.
        String form = AESUtil.encrypt(DEVICE, "");
        assertEquals(form, AESUtil.encrypt(DEVICE, null)); // channel login writes it with key null
        GameActivity game = startGame();
        BackendStub.Account account = phoneAccount("13800003333");
        phoneLogin(game, account);
        // After a phone-code login both the last-password preference and the history entry for the
        // phone hold that form.
        assertEquals(form, sp().get("last_password", ""));
        assertEquals(form, sp().getHistory().get(account.phone));
        tapControl(game, "登录"); // auto-login sends the stored value and is let in
        waitFor("auto-login", () -> logins() == 2);
        tapControl(game, "注销"); // the screen fills the same value
        LoginActivity login = loginScreen(game);
        // After logout the screen refills the phone as username and the stored form as password.
        assertEquals(account.phone, text(login, "username_et"));
        assertEquals(form, text(login, "password_et"));
    }

    @Test
    public void backClosesLoginScreenOnlyWhenChituTypeIsEmptyOrZero() throws Exception {
        GameActivity game = startGame();
        // developInfo is shared singleton state, so the earlier params are kept and put back in
        // finally whatever happens.
        ChituSDKParams params = ChituSDK.getInstance().developInfo;
        try {
            ChituSDK.getInstance().developInfo = new ChituSDKParams(Collections.singletonMap("CHITU_TYPE", "1"));
            LoginActivity kept = loginScreen(game);
            // With CHITU_TYPE "1" Back leaves the screen open; with the earlier params restored,
            // Back closes it.
            kept.onBackPressed();
            assertFalse(kept.isFinishing());
        } finally {
            ChituSDK.getInstance().developInfo = params;
        }
        LoginActivity closed = loginScreen(game);
        closed.onBackPressed();
        assertTrue(closed.isFinishing());
    }

    // helpers
    @Override
    protected GameActivity startGame() throws Exception {
        // The id is stored before the game starts, so the SDK reads this device id from its first
        // use.
        sp().put("imei", DEVICE);
        return super.startGame();
    }

    /** An adult, verified account at the backend. */
    private BackendStub.Account account(String username, String password) {
        // Builds and registers an account whose uid is 200000 plus the map size read before the
        // put: in an empty map the first account gets "200000", the next "200001".
        BackendStub.Account account = new BackendStub.Account();
        account.username = username;
        account.password = password;
        account.uid = String.valueOf(200000 + backend.accounts.size());
        account.idCard = "110101199001011234";
        backend.accounts.put(username, account);
        return account;
    }

    private BackendStub.Account phoneAccount(String phone) {
        // A phone account uses the number as username and an empty password, so it can only log in
        // by SMS code.
        BackendStub.Account account = account(phone, "");
        account.phone = phone;
        return account;
    }

    private LoginActivity accountLogin(GameActivity game, String username, String password) throws Exception {
        // Switches to account mode first so the username and password fields are the ones the
        // login button sends.
        LoginActivity login = loginScreen(game);
        tap(login, "login_switch_account");
        type(login, username, password);
        tap(login, "login_btn");
        waitForCallback("onLoginResult");
        return login;
    }

    /** Phone mode: get a code (the button counts down), type the code the stand-in sent, Login. */
    private LoginActivity phoneLogin(GameActivity game, BackendStub.Account account) throws Exception {
        // The countdown wait accepts a disabled button whose text is digits followed by "s", for
        // example "59s"; only then is the code the backend recorded for this phone typed in.
        LoginActivity login = loginScreen(game);
        tap(login, "login_switch_phone");
        type(login, account.phone, "");
        tap(login, "getcode_btn");
        Button getCode = v(login, "getcode_btn");
        waitFor("countdown", () -> !getCode.isEnabled() && getCode.getText().toString().matches("\\d+s"));
        type(login, account.phone, backend.smsCodes.get(account.phone));
        tap(login, "login_btn");
        waitForCallback("onLoginResult");
        return login;
    }

    /** Opens the history drop-down, waits for its one row and picks it: the form gets the device-account password. */
    private static void pickHistory(LoginActivity login, String username) throws Exception {
        // The drop-down lives in its own window, so every window root is scanned and the last
        // shown one holding history_lv is kept; rows is a final copy for the lambda.
        tap(login, "history_iv");
        ListView list = null;
        for (View root : windows()) {
            list = root.isShown() && v(root, "history_lv") != null ? v(root, "history_lv") : list;
        }
        ListView rows = list;
        waitFor("history rows", () -> rows.getCount() == 1);
        // Clicks row 0 with a view built by the adapter, as a real tap on the first entry would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(username, text(login, "username_et"));
        assertEquals(AESUtil.encrypt(DEVICE, ""), text(login, "password_et"));
    }

    /** Taps the game's login control and opens the screen it starts. */
    private static LoginActivity loginScreen(GameActivity game) {
        tapControl(game, "登录");
        // The tap must have started LoginActivity; setup() then runs it through create, start and
        // resume so its views exist.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Taps the example game's control with that label. */
    private static void tapControl(GameActivity game, String label) {
        // The controls are the first child of the content frame; every child is cast to Button,
        // and each one whose text matches is clicked, not only the first.
        ViewGroup controls = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (label.equals(((Button) controls.getChildAt(i)).getText().toString())) controls.getChildAt(i).performClick();
        }
    }

    /**
     * Resolves the resource name to an id through ResUtil and searches below root; it yields null
     * when no view there has the id, which pickHistory relies on. The unchecked cast only fails at
     * the caller if T is wrong.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T v(View root, String id) {
        return (T) root.findViewById(ResUtil.getId(root.getContext(), id));
    }

    /**
     * Searches the activity's whole decor view, so views outside the content frame are found too.
     */
    private static <T extends View> T v(Activity activity, String id) {
        return v(activity.getWindow().getDecorView(), id);
    }

    private static void tap(Activity activity, String id) {
        v(activity, id).performClick();
    }

    private static void set(View root, String id, String text) {
        ((TextView) v(root, id)).setText(text);
    }

    /**
     * Empty strings clear a field, which the tests use to reset the form.
     */
    private static void type(Activity activity, String username, String password) {
        set(activity.getWindow().getDecorView(), "username_et", username);
        set(activity.getWindow().getDecorView(), "password_et", password);
    }

    private static String text(Activity activity, String id) {
        return ((TextView) v(activity, id)).getText().toString();
    }

    /**
     * Counts every onLoginResult line so far, so each auto-login adds one.
     */
    private long logins() {
        return callbacks(this).stream().filter(l -> l.startsWith("onLoginResult")).count();
    }

    private String loginLine() {
        // Gives "" when no login has happened, so contains() checks fail rather than throw.
        return callbacks(this).stream().filter(l -> l.startsWith("onLoginResult")).findFirst().orElse("");
    }

    /** Text of the SDK's last toast. */
    private static String toast() {
        // Null when there is no toast or it has no custom view; otherwise the text comes from the
        // chitu_toast_tip view inside it.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) v(view, "chitu_toast_tip")).getText().toString();
    }

    /**
     * Returns the last DialogFragment in the manager's list whose dialog is showing, or null when
     * none shows.
     */
    private static DialogFragment dialog(LoginActivity login) {
        DialogFragment showing = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) showing = (DialogFragment) f;
        }
        return showing;
    }

    /**
     * Looks among the showing dialog's child fragments and returns the view of the first one of
     * the given class, or null if none is added.
     */
    private static View step(LoginActivity login, Class<?> page) {
        for (Fragment f : dialog(login).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reaches WindowManagerGlobal by reflection because getWindowViews is hidden; the list
        // holds the root view of every open window.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        return (List<View>) global.getMethod("getWindowViews").invoke(global.getMethod("getInstance").invoke(null));
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when root is not
     * a ViewGroup or holds none.
     */
    private static WebView webView(View root) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child : webView(child);
            if (found != null) return found;
        }
        return null;
    }
}
