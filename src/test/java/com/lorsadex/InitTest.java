/*
 * Drives the example game's start-up under Robolectric. It covers the splash activity's frame
 * animation and hand-off to GameActivity, and init's config storage, consent dialog, permission
 * request and one-time device activation. It also covers the config retries with the switch to
 * UrlConstants.backupUrl, and the update prompt. Tests answer dialogs and permission prompts by
 * clicking views or calling onRequestPermissionsResult, then wait for callback lines or preference
 * values. UrlConstants.url and the backend settings are static and shared across tests, so
 * restoreBackendAndUrl resets them after each one.
 */
package com.lorsadex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsadex.example.GameActivity;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.http.HttpProcessor;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.IHttpCallBack;
import com.lorsadex.mobile.http.client.HttpClientImpl;
import com.lorsadex.mobile.http.task.HttpRequest;
import com.lorsadex.mobile.service.DownloadApkService;
import com.lorsadex.mobile.ui.activity.splash.ChituSplashActivity;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.permission.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the app start and init: the launcher splash, initSDK with config, consent, permissions and device activation, the config retry, the update prompt. */
public class InitTest extends SdkTestBase {

    /**
     * The permissions init asks for, in this order; the tests compare the request against this
     * array.
     */
    private static final String[] INIT_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final String localUrl = backend.getBaseUrl();

    @After
    public void restoreBackendAndUrl() {
        backend.settings.setProperty("refuse", "");
        // "0" turns the update prompt off again for the tests that follow.
        backend.settings.setProperty("config.update_switch", "0");
        UrlConstants.url = localUrl;
    }

    @Test
    public void splashShowsFramesThenStartsTheGameAndFinishes() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With frames paused, the splash animation only advances when showFor steps it, which
        // makes the timing exact.
        ShadowChoreographer.setPaused(true);
        ActivityController<ChituSplashActivity> controller = Robolectric.buildActivity(ChituSplashActivity.class, launch);
        // the system applies the manifest's screenOrientation (landscape); Robolectric does not
        controller.get().setRequestedOrientation(app.getPackageManager().getActivityInfo(launch.getComponent(), 0).screenOrientation);
        controller.setup();
        // A second intent checks that onNewIntent reaches the callback log along with onCreate and
        // onResume.
        controller.newIntent(new Intent());
        ChituSplashActivity splash = controller.get();
        assertTrue(callbacks(this).containsAll(Arrays.asList(
                "splash onCreate ChituSplashActivity", "splash onResume ChituSplashActivity", "splash onNewIntent")));
        ImageView image = splash.findViewById(ResUtil.getId(splash, "chitu_img_splash"));
        Object first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // two landscape frames (chitu_splash_l, chitu_splash_l_1), each 1 s in and 1 s out
        showFor(image, 2500);
        assertNotSame(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNull(shadowOf(app).getNextStartedActivity());
        // 2500 + 2000 = 4500 ms covers both frames' 4 s, so GameActivity has been started and the
        // splash is finishing.
        showFor(image, 2000);
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initStoresConfigAsksConsentAndPermissionsActivatesDeviceOnceAndReports() throws Exception {
        // Cleared so that the count below only counts this test's activation.
        backend.activeDevices.clear();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Dialog consent = waitForDialog();
        // The consent dialog shows only after the config reply has been stored, so these values
        // are already in preferences.
        assertEquals(backend.setting("config.notice"), sp().get("notice", ""));
        assertEquals("1", sp().get("protocol_switch", ""));
        assertEquals(backend.setting("config.gm_qq"), sp().get("gm_qq", ""));

        // left_tv agrees: the dialog closes, is_agree is stored and the permission request
        // follows.
        consent.findViewById(ResUtil.getId(game, "left_tv")).performClick();
        assertFalse(consent.isShowing());
        assertTrue(sp().get("is_agree", false));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(INIT_PERMISSIONS, request.requestedPermissions);
        // No init callback may come before the permission answer.
        assertTrue(callbacks(this).isEmpty());
        answerPermissions(game, request, true);
        waitForCallback("onInitResult 1");
        // device_active is set once the activation reached the backend, which recorded exactly one
        // device.
        waitFor("device activation", () -> sp().get("device_active", false));
        assertEquals(1, backend.activeDevices.size());

        // the next start: no dialog, no second activation
        backend.activeDevices.clear();
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(GameActivity.class).setup();
        // A second callback line means the second init finished; no new dialog and no activation
        // may come with it.
        waitFor("second init", () -> callbacks(this).size() == 2);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(backend.activeDevices.isEmpty());
    }

    @Test
    public void disagreeOrDeniedPermissionsStillInit() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // right_tv disagrees: init still finishes, is_agree is stored false and no permissions are
        // requested.
        waitForDialog().findViewById(ResUtil.getId(game, "right_tv")).performClick();
        waitForCallback("onInitResult 1");
        assertFalse(sp().get("is_agree", true));
        assertNull(shadowOf(game).getLastRequestedPermission());

        // agreed before, permissions denied: init goes on and asks no more for two days
        sp().put("is_agree", true);
        final GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("permission request", () -> shadowOf(second).getLastRequestedPermission() != null);
        answerPermissions(second, shadowOf(second).getLastRequestedPermission(), false);
        waitFor("second onInitResult", () -> callbacks(this).size() == 2);
        // A denial stores record_time, which the next start compares against to skip the request.
        assertTrue((long) sp().get("record_time", 0L) > 0);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("third onInitResult", () -> callbacks(this).size() == 3);
        // The third start, within that window, requests no permission.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void refusedConfigIsRetriedThenTheBackupDomainIsUsed() throws Exception {
        // BackendStub refuses /sdk/config, so every config try fails.
        backend.settings.setProperty("refuse", "/sdk/config");
        // requests to 127.0.0.1 go out; any other host is held here and never answered
        final List<String> urls = new ArrayList<>();
        final HttpClientImpl client = new HttpClientImpl();
        // HttpUtils.init swaps in a processor that logs each URL; getByUrl routes to postByUrl, so
        // both kinds are logged and forwarded alike.
        HttpUtils.init(new HttpProcessor() {
            public void getByUrl(String url, String data, IHttpCallBack callBack, Class clazz) {
                postByUrl(url, data, callBack, clazz);
            }

            public void postByUrl(String url, String data, IHttpCallBack callBack, Class clazz) {
                urls.add(url);
                if (url.startsWith("http://127.0.0.1:")) {
                    client.postByUrl(url, data, callBack, clazz);
                }
            }

            public void get(HttpRequest request, IHttpCallBack callBack, Class clazz) {
            }

            public void post(HttpRequest request, IHttpCallBack callBack, Class clazz) {
            }
        });
        Robolectric.buildActivity(GameActivity.class).setup();
        // Three tries on the default URL and one on the backup, which is never answered, so the
        // list stops at four.
        waitFor("the switch to the backup domain", () -> urls.size() == 4);
        assertEquals(Arrays.asList(localUrl, localUrl, localUrl, UrlConstants.backupUrl), urls);
        // The switch is kept in UrlConstants.url and the base_url preference, and config_err_count
        // is reset to 0.
        assertEquals(UrlConstants.backupUrl, UrlConstants.url);
        assertEquals(UrlConstants.backupUrl, sp().get("base_url", ""));
        assertEquals(0, (int) sp().get("config_err_count", -1));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResUtil.getId(app, "chitu_toast_tip"));
        assertEquals(app.getString(ResUtil.getStringId(app, "chitu_str_fail_reconnection")), toast.getText().toString());
        // Config never succeeded, so init never reports.
        assertTrue(callbacks(this).isEmpty());
    }

    @Test
    public void configRetriesEndWhenTheBackupDomainFailsToo() throws Exception {
        backend.settings.setProperty("refuse", "/sdk/config");
        // every request, the backup domain's too, goes to the refusing stand-in
        final List<String> urls = new ArrayList<>();
        final HttpClientImpl client = new HttpClientImpl();
        HttpUtils.init(new HttpProcessor() {
            public void getByUrl(String url, String data, IHttpCallBack callBack, Class clazz) {
            }

            public void postByUrl(String url, String data, IHttpCallBack callBack, Class clazz) {
                urls.add(url);
                // Every URL is sent to the local backend, so the backup domain's tries are refused
                // as well.
                client.postByUrl(localUrl, data, callBack, clazz);
            }

            public void get(HttpRequest request, IHttpCallBack callBack, Class clazz) {
            }

            public void post(HttpRequest request, IHttpCallBack callBack, Class clazz) {
            }
        });
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor("three tries on each domain", () -> urls.size() >= 6);
        // After six tries the test sleeps and idles the main looper to let any further retry show
        // up; the exact list of six proves the retries stopped.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(localUrl, localUrl, localUrl, UrlConstants.backupUrl, UrlConstants.backupUrl, UrlConstants.backupUrl), urls);
        assertTrue(callbacks(this).isEmpty());
    }

    @Test
    public void updatePromptFromConfig() throws Exception {
        // Permissions are granted and consent stored beforehand, so the first dialog shown is the
        // update prompt.
        grantAndAgree();
        backend.settings.setProperty("config.update_switch", "-1");
        Robolectric.buildActivity(GameActivity.class).setup();
        // With update_switch "-1" the prompt is an AlertDialog showing the config's
        // update_content; its negative button lets init finish.
        AlertDialog update = (AlertDialog) waitForDialog();
        assertEquals(backend.setting("config.update_content"), shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForCallback("onInitResult 1");
        assertFalse(update.isShowing());

        // "-1", update now: the update pop without cancel
        Robolectric.buildActivity(GameActivity.class).setup();
        AlertDialog second = (AlertDialog) waitForDialog();
        // The positive button opens the update pop without a cancel view.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(View.GONE, pop.getContentView().findViewById(ResUtil.getId(app, "cancel_tv")).getVisibility());

        // "1": init waits on the pop, so it has no cancel; update now starts the download
        backend.settings.setProperty("config.update_switch", "1");
        Robolectric.buildActivity(GameActivity.class).setup();
        // Waits until a pop other than the earlier one is shown.
        waitFor("update pop", () -> shadowOf(app).getLatestPopupWindow() != pop);
        View tips = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, tips.findViewById(ResUtil.getId(app, "cancel_tv")).getVisibility());
        // No service may start before update now is clicked.
        assertNull(shadowOf(app).getNextStartedService());
        tips.findViewById(ResUtil.getId(app, "update_now_tv")).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        // The download service receives the config's update_url as the downloadUrl extra.
        assertEquals(backend.setting("config.update_url"), download.getStringExtra("downloadUrl"));
    }

    /** The display's part: with Robolectric's frames held, the image's animation is stepped every 50 ms of the clock. */
    private static void showFor(ImageView image, int millis) {
        // Each step moves the main looper clock 50 ms and asks the animation for its
        // transformation at the current animation time. This advances the animation and fires its
        // listeners, which paused frames would otherwise never do.
        for (int t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            image.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        // Runs whatever the animation's end posted, such as starting the next frame or the game
        // activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void grantAndAgree() {
        // Granting both permissions and storing protocol consent skips the consent dialog and the
        // permission prompt.
        shadowOf(app).grantPermissions(INIT_PERMISSIONS);
        sp().put("thirdly_user_protocol", true);
    }

    @Test
    public void onePermissionGrantedAndOneDeniedWithRationaleIsNotDeniedForGood() throws Exception {
        GameActivity game = startGame();
        // Both are denied first so that the request is actually made.
        shadowOf(app).denyPermissions(INIT_PERMISSIONS);
        final Object[] denied = new Object[2];
        PermissionUtils.requestPermissionsWithCallback(game, 5, INIT_PERMISSIONS, new PermissionUtils.PermissionCallback() {
            public void onPermissionGranted() {
                denied[0] = "granted";
            }

            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                denied[0] = deniedPermissions;
                denied[1] = alwaysDenied;
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // the player allows the phone state and denies storage; the system would ask for storage again
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Results {0, -1} mean the phone state was granted and storage denied.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (String[]) denied[0]);
        // Storage has a rationale to show, so the denial is not reported as permanent.
        assertEquals(false, denied[1]);
    }

    private static Dialog waitForDialog() throws Exception {
        // Waits until the newest dialog is showing, then returns it.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The player answers the system's permission prompt. */
    private void answerPermissions(GameActivity game, ShadowActivity.PermissionsRequest request, boolean allow) {
        // Results start at 0 (PERMISSION_GRANTED); allowing also grants in the shadow app so later
        // checks see the permissions.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            // -1 is PERMISSION_DENIED for every permission asked.
            Arrays.fill(results, -1);
        }
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
