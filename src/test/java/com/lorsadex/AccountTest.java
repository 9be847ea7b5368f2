/*
 * Robolectric tests that drive the SDK's account screens through their views. Each test starts the
 * game activity and logs in, then clicks and types by resource name and checks toasts, callback
 * lines and the account fields the backend stores. Ids are resolved at runtime through ResUtil.
 * backend.settings is copied before each test and restored after it, so a property one test sets,
 * such as config.bind_cellphone, does not carry into the next. Asynchronous steps are awaited with
 * waitFor and waitForCallback from SdkTestBase.
 */
package com.lorsadex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.ui.activity.bindphone.BindPhoneFragment;
import com.lorsadex.mobile.ui.activity.bindphone.ChangeBindPhoneFragment;
import com.lorsadex.mobile.ui.activity.changepwd.ChangePwdFragment;
import com.lorsadex.mobile.ui.activity.login.LoginActivity;
import com.lorsadex.mobile.ui.activity.realname.RealNameFragment;
import com.lorsadex.mobile.ui.activity.usercenter.UserCenterActivity;
import com.lorsadex.mobile.ui.weight.pop.ChituBindPhonePop;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-login pop-ups (real name, bind phone), the floating panel, the user center's account tab, change password, logout. */
public class AccountTest extends SdkTestBase {

    private final Properties saved = new Properties();

    @Before
    public void saveSettings() {
        saved.putAll(backend.settings);
    }

    @After
    public void restoreSettings() {
        // Clearing before putAll removes keys a test added, not only the ones it overwrote.
        backend.settings.clear();
        backend.settings.putAll(saved);
    }

    @Test
    public void realNameAfterLoginSetsAdultFromIdThenGameLogsIn() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account a = autoLoginUnverified(game, "rn_user");
        ChituRealNamePop pop = ChituRealNamePop.chituRealNamePop;
        View v = pop.getPopupWindowView();
        // The login result is held back while the real-name pop-up is open.
        assertEquals(0, count("onLoginResult"));

        // Checks run in order, each refused by a local toast: an empty name first, then a missing
        // ID number.
        click(v, "submit_btn");
        assertEquals(str("chitu_str_please_enter_your_real_name"), toast());
        type(v, "real_name_et", "李小明");
        click(v, "submit_btn");
        assertEquals(str("chitu_str_please_enter_the_eighteen_digit_id_number"), toast());

        // An ID born ten years ago must give adult "0" in prefs and in the login callback's
        // extension.
        String minor = idCardBornYearsAgo(10);
        type(v, "idcard_et", minor);
        click(v, "submit_btn");
        waitForCallback("onLoginResult");
        assertEquals(minor, a.idCard);
        assertEquals("0", sp().get("adult", ""));
        // The last callback line carries the extension JSON with the adult flag.
        assertTrue(GameActivity.CALLBACKS.get(GameActivity.CALLBACKS.size() - 1).contains("extension={\"adult\":\"0\"}"));
        assertFalse(pop.isShowing());
        assertEquals(1, count("onLoginResult"));
    }

    @Test
    public void realNameSkipLogsInOnceAndForcedPopCannotBeClosed() throws Exception {
        GameActivity game = startGame();
        autoLoginUnverified(game, "rn_skip");
        ChituRealNamePop pop = ChituRealNamePop.chituRealNamePop;
        // Skipping still completes the login, and the pop-up closes.
        click(pop.getPopupWindowView(), "next_time_tv");
        waitForCallback("onLoginResult");
        assertFalse(pop.isShowing());

        // Paying later asks for the real name again; completing it there gives no second login.
        ChituConnectSDK.getInstance().sdkPay(game, GameActivity.examplePay());
        waitFor("pop again", () -> ChituRealNamePop.chituRealNamePop != null && ChituRealNamePop.chituRealNamePop.isShowing());
        View v = ChituRealNamePop.chituRealNamePop.getPopupWindowView();
        type(v, "real_name_et", "王五");
        type(v, "idcard_et", idCardBornYearsAgo(30));
        click(v, "submit_btn");
        waitFor("verified", () -> "1".equals(sp().get("adult", "")) && ChituRealNamePop.chituRealNamePop == null);
        assertEquals(1, count("onLoginResult"));

        // With force_adult_verify on, the skip entry is gone, and close_iv only shows a tip while
        // the pop-up stays open.
        backend.settings.setProperty("config.force_adult_verify", "1");
        game = startGame();
        autoLoginUnverified(game, "rn_forced");
        pop = ChituRealNamePop.chituRealNamePop;
        assertEquals(View.GONE, pop.getPopupWindowView().findViewById(id("next_time_tv")).getVisibility());
        click(pop.getPopupWindowView(), "close_iv");
        assertEquals(str("chitu_str_adult_verify_tips"), toast());
        assertTrue(pop.isShowing());
        assertEquals(1, count("onLoginResult"));
    }

    @Test
    public void refusedInputsKeepBothPopUpsOpen() throws Exception {
        backend.settings.setProperty("config.bind_cellphone", "1");
        GameActivity game = startGame();
        BackendStub.Account a = autoLoginUnverified(game, "both_user");
        ChituRealNamePop realName = ChituRealNamePop.chituRealNamePop;
        ChituBindPhonePop bind = ChituBindPhonePop.chituBindPhonePop;
        assertTrue(bind.isShowing());

        View v = bind.getPopupWindowView();
        // Asking for a code with no phone is refused locally before any request.
        click(v, "get_code_btn");
        assertEquals(str("chitu_str_phone_number_cannot_be_empty"), toast());
        type(v, "phone_et", "13700000001");
        click(v, "bind_phone_btn");
        assertEquals(str("chitu_str_verification_code_must_be_filled"), toast());
        type(v, "code_et", "000000");
        click(v, "bind_phone_btn");
        // A wrong code is refused by the backend, whose message appears as the toast; the phone
        // stays unsaved.
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        assertTrue(bind.isShowing());
        assertEquals("", a.phone);

        v = realName.getPopupWindowView();
        type(v, "real_name_et", "李小明");
        // A 15-character number gets past the pop-up's own check and is refused by the backend; no
        // ID is stored and no login is reported.
        type(v, "idcard_et", "110101900101123");
        click(v, "submit_btn");
        waitFor("id refused", () -> "姓名或身份证号码不正确".equals(toast()));
        assertTrue(realName.isShowing());
        assertEquals("", a.idCard);
        assertEquals(0, count("onLoginResult"));
    }

    @Test
    public void bindPhoneAfterLoginThenChangeBoundPhoneInAccountTab() throws Exception {
        backend.settings.setProperty("config.bind_cellphone", "1");
        GameActivity game = startGame();
        BackendStub.Account a = loginAs(game, "bp_user", "pw123456");
        ChituBindPhonePop pop = ChituBindPhonePop.chituBindPhonePop;
        assertTrue(pop.isShowing());
        View v = pop.getPopupWindowView();
        type(v, "phone_et", "13800000001");
        // smsCode taps get_code_btn and returns the code the backend recorded for that phone.
        type(v, "code_et", smsCode(v, "13800000001"));
        click(v, "bind_phone_btn");
        waitFor("pop closed", () -> !pop.isShowing());
        assertEquals("13800000001", a.phone);

        UserCenterActivity uc = openUserCenter(game);
        click(uc.getWindow().getDecorView(), "account_bind_phone_tv");
        View page = subPage(uc, ChangeBindPhoneFragment.class);
        // The bound number is shown masked, keeping the first three and last two digits.
        assertEquals("138******01", ((TextView) page.findViewById(id("bind_phone_tv"))).getText().toString());
        type(page, "phone_et", "13900000002");
        type(page, "affirm_phone_et", "13900000003");
        click(page, "bind_phone_btn");
        assertEquals(str("chitu_str_inconsistent_mobile_number"), toast());
        type(page, "affirm_phone_et", "13900000002");
        // The code goes to the phone bound so far, not the new one.
        type(page, "code_et", smsCode(page, "13800000001"));
        click(page, "bind_phone_btn");
        // After the change succeeds, the sub-page closes and the tabs come back.
        waitFor("tabs back", () -> uc.findViewById(id("user_center_base_layout")).getVisibility() == View.VISIBLE);
        assertEquals("13900000002", a.phone);
        assertEquals("139******02", ((TextView) uc.findViewById(id("account_phone_tv"))).getText().toString());
    }

    @Test
    public void changeBoundPhonePageSendsCodeAfterTheUserCenterIsRecreated() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account a = loginAs(game, "rc_user", "pw123456");
        a.phone = "13800000005";
        // Marks the account bound, so the entry leads to ChangeBindPhoneFragment, as the next
        // lines check.
        sp().put("is_bind_phone", true);
        panel(game).performClick();
        ActivityController<UserCenterActivity> uc = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        click(uc.get().getWindow().getDecorView(), "account_bind_phone_tv");
        subPage(uc.get(), ChangeBindPhoneFragment.class);
        // Destroys and rebuilds the activity; the restored page in contentFrame must still be able
        // to request a code.
        uc.recreate();
        View page = uc.get().getSupportFragmentManager().findFragmentById(id("contentFrame")).getView();
        assertNotNull(smsCode(page, a.phone));
    }

    @Test
    public void changePasswordChecksOldOneLogsOutAndNewOneLogsIn() throws Exception {
        GameActivity game = startGame();
        BackendStub.Account a = loginAs(game, "cp_user", "oldpass1");
        UserCenterActivity uc = openUserCenter(game);
        click(uc.getWindow().getDecorView(), "account_change_pwd_tv");
        View page = subPage(uc, ChangePwdFragment.class);
        type(page, "oldpwd_et", "oldpass1");
        type(page, "newpwd_et", "newpass2");
        // Mismatched new passwords are refused locally; a wrong old password is then refused by
        // the backend.
        type(page, "newpwd_again_et", "newpass3");
        click(page, "comfirm_btn");
        assertEquals(str("chitu_str_inconsistent_password"), toast());
        type(page, "oldpwd_et", "wrong");
        type(page, "newpwd_again_et", "newpass2");
        click(page, "comfirm_btn");
        waitFor("refused", () -> "原密码错误".equals(toast()));
        type(page, "oldpwd_et", "oldpass1");
        click(page, "comfirm_btn");
        // A successful change ends in logout code 8, finishes the user center and removes the
        // panel.
        waitForCallback("onLogoutResult 8");
        assertEquals("newpass2", a.password);
        assertTrue(uc.isFinishing());
        assertNull(panel(game));

        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // login_btn is pressed without typing; the wait expects a second onLoginResult.
        click(login.getWindow().getDecorView(), "login_btn");
        waitFor("second login", () -> count("onLoginResult") == 2);
    }

    @Test
    public void panelOpensUserCenterWithAllowedTabsAndSubPagesReturnOnBack() throws Exception {
        // With guide_url empty, the pager is expected to hold 5 pages.
        backend.settings.setProperty("config.guide_url", "");
        GameActivity game = startGame();
        loginAs(game, "uc_user", "pw123456");
        UserCenterActivity uc = openUserCenter(game);
        ViewPager pager = uc.findViewById(id("user_center_viewpager"));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("uc_user", ((TextView) uc.findViewById(id("account_name_tv"))).getText().toString());

        String[] entries = {"account_change_pwd_tv", "account_bind_phone_tv", "account_real_name_tv"};
        Class<?>[] pages = {ChangePwdFragment.class, BindPhoneFragment.class, RealNameFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(uc.getWindow().getDecorView(), entries[i]);
            View page = subPage(uc, pages[i]);
            if (pages[i] == RealNameFragment.class) {
                // For this account the real-name page hides its submit button.
                assertEquals(View.GONE, page.findViewById(id("submit_btn")).getVisibility());
            }
            // Back on a sub-page returns to the tabs; Back on the tabs finishes the activity.
            uc.onBackPressed();
            waitFor("tabs back", () -> uc.findViewById(id("user_center_base_layout")).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, uc.findViewById(id("contentFrame")).getVisibility());
        }
        uc.onBackPressed();
        assertTrue(uc.isFinishing());
    }

    @Test
    public void logoutEndsSessionHidesPanelAndTellsGame() throws Exception {
        GameActivity game = startGame();
        loginAs(game, "lo_user", "pw123456");
        assertNotNull(panel(game));
        // The session id saved in prefs must be known to the backend before logout and gone after
        // it.
        String session = sp().get("session_id", "");
        assertTrue(backend.sessions.containsKey(session));

        ChituConnectSDK.getInstance().sdkLogout(game);
        waitFor("session ended", () -> !backend.sessions.containsKey(session));
        waitForCallback("onLogoutResult 8");
        // Logout turns auto-login off for the next start.
        assertFalse(sp().get("next_auto_login", true));
        assertNull(panel(game));
    }

    // ---------------------------------------------------------------- helpers

    /** An account without real name, logged in through auto-login; waits for the real-name pop-up. */
    private BackendStub.Account autoLoginUnverified(GameActivity game, String username) throws Exception {
        BackendStub.Account a = new BackendStub.Account();
        a.username = username;
        a.password = "pw123456";
        // Uid from 200000 plus the number of stored accounts: with 2 already stored the new uid is
        // 200002.
        a.uid = String.valueOf(200000 + backend.accounts.size());
        backend.accounts.put(username, a);
        // These prefs make sdkLogin log in automatically with no login screen.
        sp().put("last_username", username);
        sp().put("last_password", a.password);
        sp().put("next_auto_login", true);
        ChituConnectSDK.getInstance().sdkLogin(game);
        // Waits for the real-name pop-up rather than a login callback, which is held back for an
        // unverified account.
        waitFor("real-name pop", () -> ChituRealNamePop.chituRealNamePop != null && ChituRealNamePop.chituRealNamePop.isShowing());
        return a;
    }

    /** Taps the floating panel over the game and starts the user center it asks for. */
    private UserCenterActivity openUserCenter(GameActivity game) {
        panel(game).performClick();
        // Robolectric records the Intent instead of launching it, so the activity is built from it
        // by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    /** The floating panel laid over the game's content, or null. */
    private static ImageView panel(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The first ImageView child of the content view is taken as the panel.
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** The sub-page shown over the tabs, checked to be of the given class. */
    private static View subPage(UserCenterActivity uc, Class<?> type) throws Exception {
        // Waits until the fragment in contentFrame is of the wanted class, not merely present.
        waitFor("sub-page", () -> uc.getSupportFragmentManager().findFragmentById(id("contentFrame")) != null
                && type.isInstance(uc.getSupportFragmentManager().findFragmentById(id("contentFrame"))));
        // The tabs must be hidden while a sub-page shows.
        assertEquals(View.GONE, uc.findViewById(id("user_center_base_layout")).getVisibility());
        return uc.getSupportFragmentManager().findFragmentById(id("contentFrame")).getView();
    }

    /** Taps get_code_btn and returns the code the stand-in sent to the phone. */
    private static String smsCode(View root, String phone) throws Exception {
        // Removing the old entry makes the wait see a freshly sent code, not one left from before.
        backend.smsCodes.remove(phone);
        click(root, "get_code_btn");
        waitFor("sms code", () -> backend.smsCodes.containsKey(phone));
        return backend.smsCodes.get(phone);
    }

    private static String idCardBornYearsAgo(int years) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -years);
        // One more day back puts the birthday surely in the past: 10 gives a date 10 years and 1
        // day ago.
        birth.add(Calendar.DAY_OF_YEAR, -1);
        // Six fixed characters, the eight-digit date and four fixed characters make 18 characters.
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0018";
    }

    private int count(String prefix) {
        int n = 0;
        for (String line : callbacks(this)) {
            // Prefix match, so every callback line beginning with the prefix counts.
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int id(String name) {
        // ResUtil gives 0 for an unknown name; the view lookup then finds nothing and the caller
        // fails.
        return ResUtil.getId(app(), name);
    }

    private static String str(String name) {
        return app().getString(ResUtil.getStringId(app(), name));
    }

    private static void click(View root, String name) {
        root.findViewById(id(name)).performClick();
    }

    private static void type(View root, String name, String text) {
        ((EditText) root.findViewById(id(name))).setText(text);
    }

    private static String toast() {
        // Reads the text of the latest toast's custom view; with no toast shown this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id("chitu_toast_tip"))).getText().toString();
    }
}
