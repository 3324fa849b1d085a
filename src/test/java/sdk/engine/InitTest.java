package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.config.SharedPreferenceManager;
import remote.CustomDomainConfig;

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
        tracking.SolarEngine.instance = null;
        SharedPreferenceManager.instance = null;
        SharedPreferenceManager.StorageHolder.kvStore = null;
        SharedPreferenceManager.StorageHolder.kvBackupStore = null;
        SharedPreferenceManager.StorageHolder.prefs = null;
        SharedPreferenceManager.StorageHolder.backupPrefs = null;
        app.database.TrackManager.instances.clear();
    }

    @Test
    public void initSucceedsAndRunsTaskQueuedBeforeIt() throws Exception {
        LinkedBlockingQueue<Boolean> taskSawInit = new LinkedBlockingQueue<>();
        SolarEngine.getInstance().initialize(context, "app-key");
        SolarEngine.getInstance().runWhenSdkReady(() -> taskSawInit.add(tracking.SolarEngine.getInstance().isInitSuccess()));
        assertTrue(taskSawInit.isEmpty());

        assertEquals(0, initCode(context, "app-key", localConfig(true).build()));
        assertEquals(Boolean.TRUE, await(taskSawInit));
        assertTrue(tracking.SolarEngine.getInstance().isInitSuccess());
    }

    @Test
    public void initFailuresGiveTheirCodes() throws Exception {
        assertEquals(103, initCode(null, "key-a", localConfig(true).build()));
        freshSdk();
        assertEquals(102, initCode(context, "", localConfig(true).build()));
        freshSdk();
        assertEquals(101, initCode(context, "key-b", localConfig(true).build()));
        freshSdk();
        SolarEngine.getInstance().initialize(context, "key-c");
        assertEquals(120, initCode(context, "key-c", localConfig(true).setEnableAttribution(false).setEnableAnalytics(false).build()));
        freshSdk();
        SolarEngine.getInstance().initialize(context, "key-d");
        assertEquals(110, initCode(context, "key-d", localConfig(false).build()));
    }

    private static SolarEngineConfig.SolarEngineConfigBuilder localConfig(boolean domainEnabled) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String domain = "http://localhost:" + port + "/";
        return new SolarEngineConfig.SolarEngineConfigBuilder()
                .setCustomDomain(new CustomDomainConfig(domainEnabled, domain, domain, "localhost", "localhost", "localhost"));
    }

    private static int initCode(Context context, String appKey, SolarEngineConfig config) throws InterruptedException {
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        SolarEngine.getInstance().initializeWithConfigAndCallback(context, appKey, "", config, codes::add);
        return await(codes);
    }

    /**
     * Waits for a value from the SDK's threads while letting the main looper run what they post.
     */
    private static <T> T await(LinkedBlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        assertNotNull("no result within 10 s", null);
        return null;
    }
}
