package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.TrackConfig2;
import server.BackendServer;
import testsupport.TestSdk;
import tracking.SolarEngine;

/**
 * Server settings: under a custom domain init keeps the built-in values, and the settings that
 * SettingManager then fetches from the stand-in set the batch size, the report interval and GDPR.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void freshSdk() {
        TestSdk.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchedSettingsSetBatchSizeIntervalAndGdpr() throws Exception {
        server = TestSdk.startServer(TestSdk.dataDir("settings.json", "{\"flushBulkSize\": 2, \"eventPollingInterval\": 1, \"isGDPR\": 1}"));
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        TrackConfig2 frozen = SolarEngine.getInstance().buildLoggerConfig(null, null, true);
        assertEquals(5, frozen.batchSize);
        assertEquals(5000, frozen.reportIntervalMs);
        assertFalse(SolarEngine.getInstance().isGdprArea());

        SettingManager.getInstance().requestSettingFromServer();
        TestSdk.awaitTrue("GDPR set from the settings", () -> SolarEngine.getInstance().isGdprArea());
        TrackConfig2 fetched = SolarEngine.getInstance().buildLoggerConfig(null, null, true);
        assertEquals(2, fetched.batchSize);
        assertEquals(1000, fetched.reportIntervalMs);
        assertEquals("app-key", ((JSONObject) server.received(BackendServer.RULE_GLOBAL).get(0)).getString("_appkey"));
    }
}
