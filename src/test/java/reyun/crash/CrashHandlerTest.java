/*
 * Checks the crash handler that SDK init installs as the default uncaught-exception handler, in
 * front of a recording handler set up before init. Setup swaps in that recorder, resets the SDK,
 * starts a backend that fails requests, and runs init. The test then throws on separate threads so
 * that each crash reaches the default handler, and it reads the SDK's event database for stored
 * crash rows. The restore step puts back the JVM's earlier handler so that later tests see the
 * handler they started with.
 */
package reyun.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import autotrack2.AutoTrackHelper;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The crash handler that init chains before the app's handler: a crash in the SDK's code is
 * stored as a crash event, any crash reaches the previous handler. Uploads fail, so the events
 * stay in the event database.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every throwable that the chained handler passes on lands here; take() blocks until one
     * arrives, so the test waits for the handler to finish with each crash.
     */
    private final LinkedBlockingQueue<Throwable> seenByApp = new LinkedBlockingQueue<>();
    private Thread.UncaughtExceptionHandler original;
    private BackendServer server;

    @Before
    public void initSdkOverAppHandler() throws Exception {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init, so the SDK's handler finds this one as the previous handler and
        // must hand every crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seenByApp.add(e));
        TestSdk.reset();
        server = TestSdk.startServer(null);
        server.failRequests("");
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void crashInSdkCodeStoredAndOthersOnlyHandedOn() throws Exception {
        // Polled rather than asserted once, so a handler installed after init returns still counts
        // before the first crash is thrown.
        TestSdk.awaitTrue("handler installed by init", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        crashIn(() -> {
            throw new IllegalStateException("app bug");
        });
        // This crash in app code is only handed on; the later count of one stored row shows it was
        // not stored.
        assertEquals("app bug", seenByApp.take().getMessage());
        // A null argument makes hookRatingBar throw a NullPointerException from SDK code, so its
        // stack names that method.
        crashIn(() -> AutoTrackHelper.hookRatingBar(null));
        assertTrue(seenByApp.take() instanceof NullPointerException);

        TestSdk.awaitTrue("crash event stored", () -> !TestSdk.storedEvents(context, "_appCrash").isEmpty());
        List<ContentValues> rows = TestSdk.storedEvents(context, "_appCrash");
        // Exactly one row, because the earlier IllegalStateException thrown from a plain Runnable
        // produced none.
        assertEquals(1, rows.size());
        String message = new JSONObject(rows.get(0).getAsString("custom_property")).getString("sesdk_crash_msg");
        assertTrue(message, message.contains("autotrack2.AutoTrackHelper.hookRatingBar"));
    }

    /**
     * Runs the body on a new thread and joins it; an uncaught throw ends that thread and goes to
     * the default handler, so the test thread never sees the exception itself.
     */
    private static void crashIn(Runnable body) throws InterruptedException {
        Thread thread = new Thread(body);
        thread.start();
        thread.join();
    }
}
