/*
 * Runs the SDK under Robolectric against a local BackendServer to check how server settings change
 * it. The first test inits under a custom domain and reads the built-in logger config. It then
 * calls requestSettingFromServer and waits until the values from settings.json take over. The
 * second test inits once to learn the distinct id, resets the singletons and inits again with a
 * plain config whose default .example hosts are routed to the server. The settings request of that
 * second start must carry the first start's id. Each test starts a server, and stopServer stops it
 * and clears the routing property.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TrackConfig;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;
import testsupport.TestSdk;
import tracking.SolarEngine;

/**
 * Server settings: under a custom domain init keeps the built-in values, and the settings that
 * SettingManager then fetches from the stand-in set the batch size, the report interval and GDPR;
 * at a later start on the default hosts the settings request names the stored distinct id.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned by each test before anything else, since stopServer calls stop on it
     * unconditionally.
     */
    private BackendServer server;

    @Before
    public void freshSdk() {
        // Clears the process-wide singletons so each test's init runs as in a new process.
        TestSdk.reset();
    }

    @After
    public void stopServer() {
        server.stop();
        // The stream handler factory stays installed for the whole JVM, so clearing the property
        // is what makes the handler pass .example hosts through again.
        System.clearProperty(EXAMPLE_HOSTS_PORT);
    }

    @Test
    public void fetchedSettingsSetBatchSizeIntervalAndGdpr() throws Exception {
        // settings.json gives flushBulkSize 2, eventPollingInterval 1 and isGDPR 1; the interval
        // is in seconds, as the 1 is read back below as 1000 ms.
        server = TestSdk.startServer(TestSdk.dataDir("settings.json", "{\"flushBulkSize\": 2, \"eventPollingInterval\": 1, \"isGDPR\": 1}"));
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        // Before any fetch the logger config holds the built-in values, a batch of 5 and 5000 ms,
        // and GDPR is off.
        TrackConfig frozen = SolarEngine.getInstance().buildLoggerConfig(null, null, true);
        assertEquals(5, frozen.batchSize);
        assertEquals(5000, frozen.reportIntervalMs);
        assertFalse(SolarEngine.getInstance().isGdprArea());

        // The fetch completes off the test thread. GDPR turning on is the sign that the settings
        // were applied, and the batch size and interval are read only after it.
        SettingManager.getInstance().requestSettingFromServer();
        TestSdk.awaitTrue("GDPR set from the settings", () -> SolarEngine.getInstance().isGdprArea());
        TrackConfig fetched = SolarEngine.getInstance().buildLoggerConfig(null, null, true);
        assertEquals(2, fetched.batchSize);
        assertEquals(1000, fetched.reportIntervalMs);
        // The settings request goes to the RULE_GLOBAL endpoint as a JSON body naming the app key.
        assertEquals("app-key", ((JSONObject) server.received(BackendServer.RULE_GLOBAL).get(0)).getString("_appkey"));
    }

    @Test
    public void settingsRequestAtALaterStartCarriesTheStoredDistinctId() throws Exception {
        server = TestSdk.startServer(null);
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        // reset clears only in-memory singletons, so what the first init stored is still there for
        // the second.
        String distinctId = SolarEngine.getInstance().getDistinctIdManager().getDistinctId();

        TestSdk.reset();
        // With no custom domain the SDK uses its default .example hosts, which must reach this
        // server's HTTP port.
        routeExampleHostsTo(server.http.getAddress().getPort());
        assertEquals(0, TestSdk.init(context, "app-key", new SolarEngineConfig.SolarEngineConfigBuilder().build()));
        TestSdk.awaitTrue("settings requested", () -> !server.received(BackendServer.RULE_GLOBAL).isEmpty());
        assertEquals(distinctId, ((JSONObject) server.received(BackendServer.RULE_GLOBAL).get(0)).getString("_distinct_id"));
    }

    /**
     * System property holding the target port; it is read on every connection, so each test can
     * point the handler at its own server.
     */
    private static final String EXAMPLE_HOSTS_PORT = "test.example-hosts.port";
    /**
     * True once the factory is installed; URL.setURLStreamHandlerFactory throws an Error if called
     * a second time in a JVM, so later calls only update the property.
     */
    private static boolean routed;

    /**
     * Sends the SDK's default .example hosts to the stand-in's HTTP port, as the network would,
     * until the test ends; other URLs go on through the JDK's own handlers. Set once per process.
     */
    private static void routeExampleHostsTo(int port) throws IOException {
        System.setProperty(EXAMPLE_HOSTS_PORT, String.valueOf(port));
        if (routed) {
            return;
        }
        // Built before the factory is installed, so these URLs carry the JDK's default handlers. A
        // URL made with one of them as context and the same scheme reuses that handler instead of
        // calling the factory again.
        URL http = new URL("http://localhost/");
        URL https = new URL("https://localhost/");
        // Returning null for other protocols leaves them to the JDK. Both "http" and "https" start
        // with "http", so both go through this handler.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String target = System.getProperty(EXAMPLE_HOSTS_PORT);
                if (target != null && url.getHost().endsWith(".example")) {
                    return new URL(http, "http://127.0.0.1:" + target + url.getFile()).openConnection();
                }
                // Any other URL is rebuilt on a default-handler context of its own scheme, so it
                // connects normally instead of looping back into this handler.
                return new URL(url.getProtocol().equals("https") ? https : http, url.toExternalForm()).openConnection();
            }
        });
        routed = true;
    }
}
