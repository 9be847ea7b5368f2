/*
 * Drives the example game through the SDK to check three things against the shared backend stub:
 * role submission with the anti-addiction socket, the exit dialog, and the APK update flow. Each
 * test changes backend.settings. saveSettings takes a snapshot before the test and restore puts it
 * back afterwards; restore also unbinds and destroys every socket service that playWithSocket
 * built. Tests call the helpers in a fixed order: startGame or startUpdatingGame, then loginAs or
 * loginMinor, then playWithSocket where a server connection is needed. waitFor pumps the main
 * looper while backend requests finish on real threads.
 */
package com.lorsadex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.info.UserExtraStore;
import com.lorsadex.mobile.service.ChituConnectSocketService;
import com.lorsadex.mobile.service.DownloadApkService;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Role data and the anti-addiction socket, the exit dialog, the APK update. */
public class RoleExitUpdateTest extends SdkTestBase {

    /**
     * The tests log in, submit role data and exit through this instance, and compare its service
     * connection with the connections bound on the application.
     */
    private final ChituConnectSDK sdk = ChituConnectSDK.getInstance();
    /**
     * Snapshot of the stub's settings. backend is static and shared by every test class, so a
     * property set here would otherwise reach later tests.
     */
    private Properties saved;
    /**
     * Controllers of the socket services that playWithSocket created, kept so that restore can
     * unbind and destroy each one after the test.
     */
    private final List<ServiceController<ChituConnectSocketService>> sockets = new ArrayList<>();

    @Before
    public void saveSettings() {
        // The clone is a separate Properties object, so setProperty calls made during the test
        // leave the snapshot unchanged.
        saved = (Properties) backend.settings.clone();
    }

    @After
    public void restore() {
        for (ServiceController<ChituConnectSocketService> c : sockets) {
            // Unbinds before destroying, following the lifecycle of a bound service.
            c.unbind().destroy();
        }
        // Refills the same object rather than replacing it, so every holder of backend.settings
        // sees the restored values. Clearing first drops keys the test added that the snapshot
        // lacks.
        backend.settings.clear();
        backend.settings.putAll(saved);
    }

    @Test
    public void roleDataGoesToEnterGameIsSavedAndBindsTheSocketWhenForced() throws Exception {
        // With forced verification, submitting role type 3 binds the socket.
        // roleDataBindsNoSocketWithoutForcedAntiAddiction checks that no binding happens without
        // it.
        backend.settings.setProperty("config.force_adult_verify", "1");
        GameActivity game = startGame();
        loginAs(game, "role9", "pw123456");
        // backend.roleData also holds records from earlier tests, so the assertions only look at
        // entries from this index on.
        int before = backend.roleData.size();
        for (int type = 1; type <= 5; type++) {
            sdk.submitExtendData(game, GameActivity.exampleRole(type));
        }
        // waitFor returns as soon as two records exist. The sleep then gives any extra record 300
        // ms of real time to arrive, so the exact count below would catch it.
        waitFor("enter_game", () -> backend.roleData.size() >= before + 2);
        Thread.sleep(300);
        assertEquals("types 1, 4, 5 are not sent", before + 2, backend.roleData.size());
        List<String> levels = new ArrayList<>();
        // Both new records carry the logged-in username and the example role's name, id and
        // server, and each has level equal to role_level.
        for (Map<String, String> role : backend.roleData.subList(before, before + 2)) {
            assertEquals("role9", role.get("username"));
            assertEquals("勇者", role.get("role"));
            assertEquals("10001", role.get("role_id"));
            assertEquals("1", role.get("_sid"));
            assertEquals(role.get("level"), role.get("role_level"));
            levels.add(role.get("level"));
        }
        // One record has level 0 and the other level 12. The check uses contains because requests
        // run on separate threads and may arrive in either order.
        assertTrue(levels.contains("0") && levels.contains("12"));
        // The stored extra data holds the last type submitted, 5, even though type 5 was not sent
        // to the backend.
        assertEquals(5, UserExtraStore.getInstance().getUserExtraData().getDataType());
        assertEquals("10001", sp().get("role_id", ""));
        assertEquals("1", sp().get("game_sid", ""));
        // The SDK's own connection appears among the application's bound connections, which shows
        // the socket bind was requested.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(sdk.getServiceConnection()));
    }

    @Test
    public void minorPastTheDailyLimitIsTimedOutAndLoggedOut() throws Exception {
        backend.settings.setProperty("config.force_adult_verify", "1");
        // kid9 gets an online time of 120 today from the stub. With forced verification, the minor
        // gets the timeout dialog once the socket is up.
        backend.settings.setProperty("online_today.kid9", "120");
        GameActivity game = startGame();
        loginMinor(game, "kid9");
        playWithSocket(game);
        waitFor("timeout dialog", () -> isTimeoutDialog(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's left button reads exit. Clicking it logs out with code 8 and turns off
        // auto-login, so the minor is not logged in again on the next start.
        TextView button = dialog.findViewById(ResUtil.getId(game, "left_tv"));
        assertEquals(game.getString(ResUtil.getStringId(game, "chitu_str_exit")), button.getText().toString());
        button.performClick();
        waitForCallback("onLogoutResult 8");
        assertFalse(dialog.isShowing());
        assertFalse(sp().get("next_auto_login", true));
    }

    @Test
    public void minorInABannedHourIsTimedOutUnderTheDailyLimit() throws Exception {
        // Hour 3 of today, keeping the current date and minutes. It falls inside the banned hours
        // "2,3" set below.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 3);
        backend.settings.setProperty("config.force_adult_verify", "1");
        backend.settings.setProperty("config.kid_ban_time", "2,3");
        // The timestamp is given to the stub in seconds. kid10 has no online time set, so only the
        // banned hour can bring up the dialog.
        backend.settings.setProperty("timestamp.kid10", String.valueOf(at.getTimeInMillis() / 1000));
        GameActivity game = startGame();
        loginMinor(game, "kid10");
        playWithSocket(game);
        waitFor("timeout dialog", () -> isTimeoutDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void adultGetsNoDialogAndIsLoggedOutWhenTheServerCloses() throws Exception {
        backend.settings.setProperty("config.force_adult_verify", "1");
        // An online time of 600, well above the minor's 120, yet an adult gets no timeout dialog.
        backend.settings.setProperty("online_today.grown9", "600");
        GameActivity game = startGame();
        loginAs(game, "grown9", "pw123456");
        // The stub's ping list is shared, so the test counts only replies added after this point.
        int pings = backend.pingReplies.size();
        playWithSocket(game);
        waitFor("ping answered", () -> backend.pingReplies.size() > pings);
        // close with timeout: the client reconnects after 10 s and pings again, no logout
        waitFor("close with timeout", () -> backend.closeSdkClients(true) > 0);
        waitFor("client closed", () -> backend.sdkClientCount() == 0);
        // Advances the looper clock by 10 s, so the reconnect delay passes without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("reconnect ping", () -> backend.pingReplies.size() > pings + 1);
        // Exactly one client after reconnecting: the closed connection does not linger beside the
        // new one.
        assertEquals(1, backend.sdkClientCount());
        // close without timeout: kicked out
        assertEquals(1, backend.closeSdkClients(false));
        waitForCallback("onLogoutResult 8");
        assertFalse(isTimeoutDialog(ShadowDialog.getLatestDialog()));
        // The logout callback appears once: the close with timeout caused none, and the close
        // without timeout caused exactly one.
        assertEquals(1, callbacks(this).stream().filter(c -> c.equals("onLogoutResult 8")).count());
    }

    @Test
    public void exitDialogCancelsOrReportsExitAndEndsTheApp() throws Exception {
        GameActivity game = startGame();
        sdk.sdkExit(game);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and no onExit callback follows.
        dialog.findViewById(ResUtil.getId(game, "cancel_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(callbacks(this).contains("onExit"));

        sdk.sdkExit(game);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The activity finished last stands just before System.exit(0): it stops the run there.
        final RuntimeException exitReached = new RuntimeException("exit reached");
        // The first finish throws the marker exception. Later calls do nothing, so the
        // finishActivity cleanup below can run without throwing.
        Activity last = new Activity() {
            boolean once;

            @Override
            public void finish() {
                if (!once) {
                    once = true;
                    throw exitReached;
                }
            }
        };
        // Added after the game, so the SDK reaches this activity last.
        ChituSDK.getInstance().addActivity(last);
        try {
            dialog.findViewById(ResUtil.getId(game, "sure_btn")).performClick();
            fail("the run did not reach the end of the app");
        } catch (RuntimeException e) {
            if (e != exitReached) {
                throw e;
            }
        } finally {
            ChituSDK.getInstance().finishActivity(last);
        }
        // The exit was reported and the game finished before the run stopped.
        assertTrue(callbacks(this).contains("onExit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void updateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        backend.settings.setProperty("config.update_switch", "1");
        // The prompt is expected here with an empty device list;
        // updateGoesToDevicesListedAndSkipsToInitOnOthers covers a filled one.
        backend.settings.setProperty("config.update_imei", "");
        GameActivity game = startUpdatingGame();
        View tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tips.findViewById(ResUtil.getId(game, "update_now_tv")).performClick();
        // Robolectric only records the start intent. The test checks that the intent names the
        // download service, then creates and starts that service from it.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1);
        final PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A separate popup showing the progress, not the tips popup.
        assertTrue(progress.isShowing() && progress.getContentView() != tips);
        final Intent[] install = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda saves it in the
        // array for the assertions that follow.
        waitFor("install intent", () -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives a content URI under the example app's file provider authority,
        // not a file path.
        assertTrue(install[0].getData().toString().startsWith("content://com.lorsadex.example.chitu.fileprovider/"));
        File apk = new File(game.getExternalFilesDir(null), game.getPackageName() + ".apk");
        // The downloaded file exceeds 1 MiB, and the progress text rounds it to 1.00M on both
        // sides.
        assertTrue(apk.length() > 1024 * 1024);
        assertFalse(progress.isShowing());
        View view = progress.getContentView();
        assertEquals(100, ((ProgressBar) view.findViewById(ResUtil.getId(game, "update_schedule_pg"))).getProgress());
        assertEquals("1.00M/1.00M", ((TextView) view.findViewById(ResUtil.getId(game, "update_schedule_tv"))).getText().toString());
    }

    @Test
    public void updateGoesToDevicesListedAndSkipsToInitOnOthers() throws Exception {
        sp().put("imei", "860000000000009");
        // Read after seeding the imei preference; the lists below are built from whatever getImei
        // returns.
        String device = DeviceInfo.getInstance().getImei();
        backend.settings.setProperty("config.update_switch", "1");
        // Entries are separated by "|". Neither entry matches, because the device id has an extra
        // "x", so init completes and no popup appears.
        backend.settings.setProperty("config.update_imei", "860000000000077|" + device + "x");
        startGame();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Now the list holds the exact id, and startUpdatingGame waits for the update prompt.
        backend.settings.setProperty("config.update_imei", "860000000000077|" + device);
        startUpdatingGame();
    }

    @Test
    public void roleDataBindsNoSocketWithoutForcedAntiAddiction() throws Exception {
        // restore has removed force_adult_verify, so role submission binds nothing.
        GameActivity game = startGame();
        loginAs(game, "role10", "pw123456");
        int before = backend.roleData.size();
        sdk.submitExtendData(game, GameActivity.exampleRole(3));
        waitFor("enter_game", () -> backend.roleData.size() > before);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** The game started with an update in the config: the update prompt shows instead of the init result. */
    private GameActivity startUpdatingGame() throws Exception {
        // Like startGame, it grants permissions and gives consent, but it waits for the update
        // prompt rather than the init callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sp().put("thirdly_user_protocol", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Only a showing popup that contains update_now_tv counts, which tells the update prompt
        // apart from other popups.
        waitFor("update prompt", () -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing()
                    && pop.getContentView().findViewById(ResUtil.getId(game, "update_now_tv")) != null;
        });
        return game;
    }

    /** An account at the backend with the ID of a ten-year-old, logged in. */
    private void loginMinor(GameActivity game, String username) throws Exception {
        // loginAs registers the account as an adult, so the ID card is replaced afterwards with a
        // birth year ten years before the current year, and the SDK logs in again to see the
        // change.
        BackendStub.Account kid = loginAs(game, username, "pw123456");
        kid.idCard = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234";
        // Counts the callbacks before the second login. The wait needs a new callback plus the
        // adult preference turning "0".
        final int n = callbacks(this).size();
        sdk.sdkLogin(game);
        waitFor("minor login", () -> callbacks(this).size() > n && "0".equals(sp().get("adult", "")));
    }

    /** Enters the server, then plays the system's part: binds the socket service the SDK asked for. */
    private void playWithSocket(GameActivity game) throws Exception {
        // Type 3 is the submission that requests the bind once verification is forced.
        sdk.submitExtendData(game, GameActivity.exampleRole(3));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
                .contains(sdk.getServiceConnection()));
        Intent bind = new Intent(game, ChituConnectSocketService.class).putExtra("startForeground", true);
        // The binding intent carries the startForeground extra. The controller is stored so
        // restore can unbind and destroy the service.
        sockets.add(Robolectric.buildService(ChituConnectSocketService.class, bind).create().bind());
    }

    /**
     * Returns false for no dialog or a hidden one. Otherwise it compares content_tv with the
     * timeout string, resolving resources through the SDK's current activity.
     */
    private static boolean isTimeoutDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        Activity ctx = ChituSDK.getInstance().getContext();
        TextView content = dialog.findViewById(ResUtil.getId(ctx, "content_tv"));
        return content != null && content.getText().toString()
                .equals(ctx.getString(ResUtil.getStringId(ctx, "chitu_str_anti_addiction_timeout")));
    }
}
