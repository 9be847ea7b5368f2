/*
 * Drives the example game end to end under Robolectric. It launches the manifest's launcher
 * splash, waits for it to start the game activity and builds that activity. It answers the consent
 * dialog and the permission request if they come up, then taps the login control and builds
 * whatever activity that starts. Every wait goes through waitForWindows, which after each check
 * idles the main looper and writes each newly visible window to SCREENS, numbered in the order
 * windows first appear. hasCallback matches prefixes against the lines callbacks(this) returns.
 */
package com.lorsadex.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.lorsadex.SdkTestBase;
import com.lorsadex.mobile.ui.activity.splash.ChituSplashActivity;
import com.lorsadex.mobile.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the backend stand-in (started by SdkTestBase), then the example game from its
 * launcher splash under Robolectric, through init (consent, permissions) to the SDK's login screen,
 * as a player would tap it. The game prints each callback it gets ("[game] ..."); every window that
 * opens (activities, dialogs, pop-ups) is written as a PNG to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart extends SdkTestBase {

    /**
     * A relative path, so it resolves under the working directory the test runs in; start()
     * empties it first, so a run leaves only its own screenshots.
     */
    static final File SCREENS = new File("target/screens");

    /** Windows already written, so each is written once, when it first shows. */
    private final List<View> written = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // mkdirs comes first so the directory exists to list; stale PNGs from an earlier run are
        // then removed so the numbered files belong to this run only.
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The splash, as the launcher starts it, in the manifest's orientation (the system's part).
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        ActivityController<ChituSplashActivity> controller = Robolectric.buildActivity(ChituSplashActivity.class, launch);
        // Set before setup() so the splash is created in the orientation the manifest declares for
        // the launcher activity.
        controller.get().setRequestedOrientation(app.getPackageManager().getActivityInfo(launch.getComponent(), 0).screenOrientation);
        Activity splash = controller.setup().get();
        step("splash " + splash.getClass().getSimpleName());
        // A one-element array because the lambda cannot assign a local; it carries the intent the
        // splash started out of the wait.
        final Intent[] next = new Intent[1];
        waitForWindows("the game activity", () -> {
            // Each check advances the main looper 200 ms so the splash's delayed work can run;
            // getNextStartedActivity takes the intent off the queue, so it is read once here and
            // kept in next.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null;
        });
        step("splash finished: " + splash.isFinishing() + ", starts " + next[0].getComponent().getClassName());

        // Robolectric does not start the activity from the intent by itself, so the game activity
        // is built here with the splash's intent.
        GameActivity game = (GameActivity) Robolectric.buildActivity(GameActivity.class, next[0]).setup().get();
        // Either a consent dialog appears first or init completes without one; both end the wait.
        waitForWindows("consent dialog or init", () -> ShadowDialog.getLatestDialog() != null || hasCallback("onInitResult"));
        Dialog consent = ShadowDialog.getLatestDialog();
        // The latest dialog may be absent or already dismissed, so it is clicked only while
        // showing.
        if (consent != null && consent.isShowing()) {
            step("consent dialog: 同意");
            // left_tv is resolved by name through ResUtil; this click is the one logged as 同意.
            consent.findViewById(ResUtil.getId(game, "left_tv")).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        if (request != null) {
            step("permission request: allow");
            // Left zero-filled: 0 is PackageManager.PERMISSION_GRANTED, so every requested
            // permission reports as granted.
            int[] results = new int[request.requestedPermissions.length];
            for (String permission : request.requestedPermissions) {
                // Granted in the shadow application too, so later permission checks agree with the
                // results handed on below.
                shadowOf(app).grantPermissions(permission);
            }
            // Robolectric does not deliver the result itself, so it is handed to the game, which
            // forwards it to the SDK.
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        waitForWindows("onInitResult", () -> hasCallback("onInitResult"));

        step("game control: 登录");
        // Taps the first view whose text matches 登录, which GameActivity wires to sdkLogin.
        tap(game, "登录");
        waitForWindows("login screen", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                step("starts " + intent.getComponent().getClassName());
                // The started activity is built by class name from its intent, since nothing else
                // would create it; asSubclass throws if that class is not an Activity.
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                return true;
            }
            return false;
        });
        // Always true: one more pass that idles 500 ms and writes any windows the login screen
        // opened late.
        waitForWindows("the login screen to settle", () -> {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return true;
        });
        step("screens in " + SCREENS.getAbsolutePath());
    }

    /**
     * True once any recorded line starts with the prefix, e.g. "onInitResult 0" for
     * "onInitResult"; the code after it does not matter.
     */
    private boolean hasCallback(String prefix) {
        for (String line : callbacks(this)) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static void step(String what) {
        System.out.println("[start] " + what);
    }

    /** Taps the game's control with this text. */
    private static void tap(GameActivity game, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList, hence the cast through List<?>.
        game.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** As waitFor, writing each window that shows meanwhile. */
    private void waitForWindows(String what, final Condition condition) throws Exception {
        waitFor(what, () -> {
            // The condition is read before this round's idle, so windows that the idle opens are
            // still written on this pass, even when the condition is already met.
            boolean met = condition.met();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            writeNewWindows();
            return met;
        });
    }

    private void writeNewWindows() throws Exception {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Windows with no size or not yet visible are skipped without being recorded, so a
            // later pass writes them once they are laid out and shown.
            if (written.contains(root) || root.getWidth() == 0 || root.getHeight() == 0
                    || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Added before naming, so written.size() gives a 1-based sequence: the first window
            // becomes 01-<name>.png.
            written.add(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            String title = String.valueOf(params.getTitle());
            // Keeps the title after its last dot and turns each run of other characters into _; a
            // title a.b.LoginActivity with type TYPE_APPLICATION gives LoginActivity-dialog, while
            // sub-window types and every type numbered above FIRST_SUB_WINDOW get -popup.
            String name = title.substring(title.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9_]+", "_")
                    + (params.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "-dialog"
                    : params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "-popup" : "");
            File file = new File(SCREENS, String.format("%02d-%s.png", written.size(), name));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            step("window " + title + " -> " + file.getPath());
        }
    }
}
