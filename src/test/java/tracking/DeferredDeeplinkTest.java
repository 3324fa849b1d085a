/*
 * Checks the deferred deep link on an install's first start, through the facade against a local
 * BackendServer. freshInstall fixes the package's first-install time and resets the SDK. start
 * registers a Collector and inits with deferred deep links enabled. reinstall moves the install
 * time on an hour and resets, so the same storage sees a new install and asks again. Both callback
 * kinds feed one results queue, read in order with TestSdk.await; the failure test chains no link,
 * a failing request, a delayed answer and a request without a callback.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.engine.ReportCallback;
import sdk.engine.RetryCallback;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The deferred deep link, asked for once on an install's first start: its link reaches both
 * callbacks the facade takes, and a link not found, a failing request or no answer in time give
 * their codes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeferredDeeplinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final sdk.engine.SolarEngine facade = sdk.engine.SolarEngine.getInstance();
    /** What the callbacks got: the link's JSONObject, or an Integer failure code. */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private BackendServer server;

    /** Either deep-link callback of the app: it puts what it gets into results. */
    private class Collector implements RetryCallback, ReportCallback {
        @Override
        public void onSuccess(JSONObject link) {
            results.add(link);
        }

        @Override
        public void onFailure(int code) {
            results.add(code);
        }
    }

    @Before
    public void freshInstall() {
        // A fixed first-install time, from which reinstall moves forward.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).firstInstallTime = 1_700_000_000_000L;
        TestSdk.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deferredDeeplinkAfterInstallReachesBothCallbacks() throws Exception {
        server = TestSdk.startServer(TestSdk.dataDir("deeplink.json",
                "{\"*\": {\"sedp_link\": \"app://item/7\", \"turl_id\": \"t7\", \"sedp_urlscheme\": \"app://\"}}"));
        // The delay callback is set here and start sets the deferred one, so both receive the
        // link.
        facade.setDelayDeepLinkCallback(new Collector());
        assertEquals(0, start());
        // Two results are read, one per callback, without assuming their order, since both carry
        // the same link.
        for (int callback = 0; callback < 2; callback++) {
            JSONObject link = (JSONObject) TestSdk.await(results);
            assertEquals("app://item/7", link.getString("sedp_link"));
            assertEquals("t7", link.getString("turl_id"));
            assertEquals("app://", link.getString("sedp_urlscheme"));
        }
        assertEquals("app-key", ((JSONObject) server.received(BackendServer.DEEPLINK).get(0)).getString("_appkey"));
    }

    @Test
    public void deferredDeeplinkFailuresGiveTheirCodes() throws Exception {
        // The stand-in has no link for this device.
        server = TestSdk.startServer(null);
        assertEquals(0, start());
        // With no data dir the server has no link for this device, giving 1106.
        assertEquals(1106, TestSdk.await(results));

        // Reinstalled: the request fails.
        reinstall();
        // failRequests makes this endpoint fail until it is cleared with null below.
        server.failRequests(BackendServer.DEEPLINK);
        assertEquals(0, start());
        assertEquals(1104, TestSdk.await(results));

        // Reinstalled: no answer within the SDK's 1 s.
        reinstall();
        server.failRequests(null);
        // The server holds the answer 3000 ms, longer than the SDK waits.
        server.delayRequests(BackendServer.DEEPLINK, 3000);
        assertEquals(0, start());
        // The wait ensures this start's request has reached the server before the clock moves, so
        // the timeout runs while the answer is still held.
        TestSdk.awaitTrue("deep link asked", () -> server.received(BackendServer.DEEPLINK).size() == 2);
        // Moving the main looper's clock by TIMEOUT_MS lets the SDK's timeout fire while the
        // server is still holding the answer.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DeferredDeeplinkManager.TIMEOUT_MS));
        assertEquals(1102, TestSdk.await(results));

        // Asked again without a callback, it times out without an error (the timer runs its tasks
        // in turn, so a task posted once the timeout has begun runs after it).
        ShadowLog.clear();
        DeferredDeeplinkManager.getInstance().requestDeferredDeeplink(null);
        TestSdk.awaitTrue("deep link asked", () -> server.received(BackendServer.DEEPLINK).size() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(DeferredDeeplinkManager.TIMEOUT_MS));
        // timedOut is the manager's flag; it is polled because the timeout runs off the test
        // thread.
        TestSdk.awaitTrue("timed out", () -> DeferredDeeplinkManager.getInstance().timedOut.get());
        LinkedBlockingQueue<Boolean> timerDone = new LinkedBlockingQueue<>();
        // This task queues behind the timeout task on the timer's handler, so once it reports, the
        // timeout has finished and its log can be checked.
        SolarEngine.getInstance().getTimerScheduler().handler.post(() -> timerDone.add(true));
        TestSdk.await(timerDone);
        // No log under the timer's tag means the timeout without a callback raised no error.
        assertTrue(ShadowLog.getLogsForTag("SE.SolarEngineTimer").isEmpty());
    }

    /** The app is installed anew: a later first-install time, and a new process on the old storage. */
    private void reinstall() {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // An hour later, so the SDK sees a different first-install time over the same stored data.
        info.firstInstallTime += 3_600_000L;
        TestSdk.reset();
    }

    /** Starts the app: it sets its deferred deep-link callback, then inits the SDK. */
    private int start() throws InterruptedException {
        // A new Collector on each start, set before init as an app does.
        facade.setDeferredDeepLinkCallback(new Collector());
        return TestSdk.init(context, "app-key", TestSdk.config(server).setEnableDeferredDeeplink(true).build());
    }
}
