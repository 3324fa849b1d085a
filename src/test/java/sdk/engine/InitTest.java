/*
 * Checks init through the facade as an app starts it: pre-init with initialize, then
 * TestSdk.initCode with a config whose custom domain points at a free local port. Every case
 * begins from a reset, and initFailuresGiveTheirCodes calls freshSdk again between its cases
 * because each init attempt leaves state behind. The codes asserted are 0 for a successful setup
 * and 101, 102, 103, 110 or 120 for each of the failing setups, matched case by case below.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.config.NetworkUtil;
import remote.CustomDomainConfig;
import testsupport.TestSdk;

/**
 * SDK init through the facade, as an app starts it: pre-init, then init with a config whose
 * custom domain points at a port on this machine where nothing answers.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The core and the preference store are process singletons: each case starts them anew.
     */
    @Before
    public void freshSdk() {
        TestSdk.reset();
    }

    @Test
    public void initSucceedsAndRunsTaskQueuedBeforeIt() throws Exception {
        // Filled by the queued task with the core's init status at the moment the task runs.
        LinkedBlockingQueue<Boolean> taskSawInit = new LinkedBlockingQueue<>();
        SolarEngine.getInstance().initialize(context, "app-key");
        // Queued after pre-init but before init; the empty check next shows the task is held back
        // rather than run at once.
        SolarEngine.getInstance().runWhenSdkReady(() -> taskSawInit.add(tracking.SolarEngine.getInstance().isInitSuccess()));
        assertTrue(taskSawInit.isEmpty());

        assertEquals(0, TestSdk.initCode(context, "app-key", localConfig(true).build()));
        // TRUE means the task ran only once init had succeeded.
        assertEquals(Boolean.TRUE, TestSdk.await(taskSawInit));
        assertTrue(tracking.SolarEngine.getInstance().isInitSuccess());
    }

    @Test
    public void initFailuresGiveTheirCodes() throws Exception {
        // A null context gives 103.
        assertEquals(103, TestSdk.initCode(null, "key-a", localConfig(true).build()));
        freshSdk();
        // An empty app key gives 102.
        assertEquals(102, TestSdk.initCode(context, "", localConfig(true).build()));
        freshSdk();
        // Init with no earlier initialize call for that key gives 101.
        assertEquals(101, TestSdk.initCode(context, "key-b", localConfig(true).build()));
        freshSdk();
        // The pre-init flag is per app key: pre-init of one key does not let another key start.
        SolarEngine.getInstance().initialize(context, "key-a");
        assertEquals(101, TestSdk.initCode(context, "key-b", localConfig(true).build()));
        SolarEngine.getInstance().initialize(context, "key-b");
        assertEquals(0, TestSdk.initCode(context, "key-b", localConfig(true).build()));
        freshSdk();
        SolarEngine.getInstance().initialize(context, "key-c");
        // Turning off both attribution and analytics gives 120, even after a pre-init.
        assertEquals(120, TestSdk.initCode(context, "key-c", localConfig(true).setEnableAttribution(false).setEnableAnalytics(false).build()));
        freshSdk();
        SolarEngine.getInstance().initialize(context, "key-d");
        // A custom domain config with its enable flag set to false gives 110.
        assertEquals(110, TestSdk.initCode(context, "key-d", localConfig(false).build()));
    }

    @Test
    public void networkCheckBeforeInitCountsAConnectionAsAvailable() {
        // Called with no SDK init at all, so the result does not depend on any SDK state.
        assertTrue(NetworkUtil.isNetworkAvailable(context));
    }

    /**
     * Binds port 0 to get a free port from the OS and closes the socket at once, so nothing
     * listens there. Both URLs point at that port, and the three host names are localhost.
     */
    private static SolarEngineConfig.SolarEngineConfigBuilder localConfig(boolean domainEnabled) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String domain = "http://localhost:" + port + "/";
        return new SolarEngineConfig.SolarEngineConfigBuilder()
                .setCustomDomain(new CustomDomainConfig(domainEnabled, domain, domain, "localhost", "localhost", "localhost"));
    }
}
