package com.lorsadex;

import android.Manifest;
import android.os.Looper;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.ui.weight.pop.ChituBindPhonePop;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.ui.weight.pop.pay.ChituPayPop;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;
import com.lorsadex.stub.BackendStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the SDK's tests: the example game's Application (ChituApplication) hosted by
 * Robolectric, and the backend stand-in on the port the example's CHITU_DEFAULT_URL names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public abstract class SdkTestBase {

    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendStub.start(18081);
        }
    }

    /** Callbacks the game got before this test began. */
    private int mark;

    @Before
    public void resetSdkState() {
        // The SDK keeps its preferences helper for the process; each test has a new Application.
        SpHelperUtil.spHelper = null;
        // Pop-ups of an earlier test's game are gone with it.
        ChituRealNamePop.chituRealNamePop = null;
        ChituBindPhonePop.chituBindPhonePop = null;
        ChituPayPop.chituPayPop = null;
        mark = GameActivity.CALLBACKS.size();
    }

    /** The game's callbacks since this test began. */
    protected static List<String> callbacks(SdkTestBase test) {
        return new ArrayList<>(GameActivity.CALLBACKS.subList(test.mark, GameActivity.CALLBACKS.size()));
    }

    protected void waitForCallback(final String prefix) throws Exception {
        waitFor("callback " + prefix, () -> {
            for (String line : callbacks(this)) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        });
    }

    protected static SpHelperUtil sp() {
        return SpHelperUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The example game started with its permissions granted and consent given: init has ended. */
    protected GameActivity startGame() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        sp().put("thirdly_user_protocol", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitForCallback("onInitResult 1");
        return game;
    }

    /** An adult, verified account at the backend, logged in through the SDK's auto-login; returns it. */
    protected BackendStub.Account loginAs(GameActivity game, String username, String password) throws Exception {
        BackendStub.Account account = new BackendStub.Account();
        account.username = username;
        account.password = password;
        account.uid = String.valueOf(100000 + backend.accounts.size());
        account.name = "张三";
        account.idCard = "110101199001011234";
        backend.accounts.put(username, account);
        sp().put("last_username", username);
        sp().put("last_password", password);
        sp().put("next_auto_login", true);
        ChituConnectSDK.getInstance().sdkLogin(game);
        waitForCallback("onLoginResult");
        return account;
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper and waits (background requests run on real threads) until met. */
    protected static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
