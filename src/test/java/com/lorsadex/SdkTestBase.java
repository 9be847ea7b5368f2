package com.lorsadex;

import android.os.Looper;

import com.lorsadex.stub.BackendStub;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
