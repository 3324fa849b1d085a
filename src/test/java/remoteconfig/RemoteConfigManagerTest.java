/*
 * Checks RemoteConfigManager's service against a BackendServer that serves a remote_config.json.
 * It covers defaults set in RemoteConfigParser, the fetch SolarEngine init sends when remote
 * config is enabled, and the rows stored in se_remote_config. It also covers the service's
 * asynchronous fetch calls, whose callbacks feed LinkedBlockingQueues the test waits on. Each test
 * resets the SDK, the manager singleton and the parser's defaults, since all of them are
 * process-wide.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remoteconfig.RemoteConfigService;
import config.RemoteConfigParser;
import remote.CustomIdInfo;
import sdk.engine.SolarEngine;
import server.BackendServer;
import storage.ShuntDbManager;
import testsupport.TestSdk;

/**
 * Remote config as an app uses it: defaults set through RemoteConfigParser, the SDK init with
 * remote config on (which fetches from the stand-in backend), then the service's fetch calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    /**
     * Two params: title with type 1 and a text value, and level with type 2 and a number value
     * that also carries group and entity ids.
     */
    private static final String SERVER_CONFIGS = "{\"_combination_id\":\"c7\",\"params\":["
            + "{\"name\":\"title\",\"type\":1,\"value\":\"hello\",\"from\":1},"
            + "{\"name\":\"level\",\"type\":2,\"value\":7,\"from\":2,\"group_id\":\"g1\",\"entity_id\":\"e1\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void freshSdk() {
        TestSdk.reset();
        RemoteConfigManager.instance = null;
        // null clears defaults an earlier test set.
        RemoteConfigParser.getInstance().setDefaultConfigs(null);
    }

    @After
    public void stopServer() {
        // A test that fails before start() has no server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void defaultsAnswerWhileNoConfigIsFetched() throws Exception {
        // bad declares type 2 with a text value and is expected to be dropped from fetchAll.
        RemoteConfigParser.getInstance().setDefaultConfigs(new JSONArray("[{\"name\":\"level\",\"type\":2,\"value\":3},"
                + "{\"name\":\"title\",\"type\":1,\"value\":\"hi\"},{\"name\":\"bad\",\"type\":2,\"value\":\"x\"}]"));
        // With no remote_config.json the init fetch brings nothing, so answers come from the
        // defaults.
        RemoteConfigService service = start(null);

        assertEquals(3, fetchTyped(service, "level", 0));
        JSONObject all = (JSONObject) fetchAll(service);
        assertEquals("hi", all.get("title"));
        assertFalse(all.has("bad"));
    }

    @Test
    public void initFetchStoresTheServerConfigs() throws Exception {
        start(SERVER_CONFIGS);
        awaitStored();

        Map<String, String> rows = storedConfigs();
        assertEquals("hello", rows.get("title"));
        // Values are read back as the text in the value column, so 7 appears as "7".
        assertEquals("7", rows.get("level"));
        // The init fetch's request carried the app key given to init.
        assertEquals("rc-key", ((JSONObject) server.received(BackendServer.RULE_GET).get(0)).getString("_appkey"));
    }

    @Test
    public void fetchesReturnTheFetchedValuesAndTypedDefaults() throws Exception {
        RemoteConfigParser.getInstance().setDefaultConfigs(new JSONArray("[{\"name\":\"title\",\"type\":1,\"value\":\"hi\"}]"));
        RemoteConfigService service = start(SERVER_CONFIGS);
        awaitStored();

        LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();
        service.fetchAsync("title", values::add);
        // The fetched "hello" overrides the default "hi".
        assertEquals("hello", TestSdk.await(values));
        assertEquals(7, fetchTyped(service, "level", 0));
        // Asking for title with an int default returns the default 0, because the stored value is
        // text; a missing key likewise returns its default.
        assertEquals(0, fetchTyped(service, "title", 0));
        assertEquals("none", fetchTyped(service, "missing", "none"));
        JSONObject all = (JSONObject) fetchAll(service);
        assertEquals("hello", all.get("title"));
        assertEquals(7, all.get("level"));
    }

    @Test
    public void failedFetchReportsItsErrorAndKeepsStoredValues() throws Exception {
        RemoteConfigService service = start(SERVER_CONFIGS);
        awaitStored();
        // Only later RULE_GET requests fail; the init fetch has already stored the configs.
        server.failRequests(BackendServer.RULE_GET);

        LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();
        service.fetchAsync("title", values::add);
        // The callback still gets the stored value, and service.report holds the failure's message
        // and the requested key.
        assertEquals("hello", TestSdk.await(values));
        assertEquals("status 500", service.report.errorMessage);
        assertEquals("title", service.report.paramKey);
        assertEquals("hello", storedConfigs().get("title"));
    }

    @Test
    public void abTestShuntIsTrackedAndRecordsTheGroup() throws Exception {
        start(null);
        SolarEngine.getInstance().trackAbTestShunt("exp-1", "group-b", 1);
        // The distinct id comes from tracking.SolarEngine, a different class from the sdk.engine
        // one used to track.
        String distinctId = tracking.SolarEngine.getInstance().getDistinctIdManager().getDistinctId();

        // Both the shunt record and the stored _abtesting_shunt event are polled, since neither is
        // expected right after the track call returns.
        TestSdk.awaitTrue("shunt recorded", () -> ShuntDbManager.getInstance()
                .isReportShuntEvent(distinctId, "group-b", "exp-1", "rc-key"));
        TestSdk.awaitTrue("shunt event stored", () -> !TestSdk.storedEvents(context, "_abtesting_shunt").isEmpty());
        JSONObject properties = new JSONObject(TestSdk.storedEvents(context, "_abtesting_shunt").get(0).getAsString("event_property"));
        assertEquals("exp-1", properties.getString("_experiment_id"));
        assertEquals("group-b", properties.getString("_experiment_group_id"));
    }

    /** Starts the backend with the given remote_config.json (none when null), inits with remote config on. */
    private RemoteConfigService start(String remoteConfig) throws Exception {
        server = TestSdk.startServer(remoteConfig == null ? null : TestSdk.dataDir("remote_config.json", remoteConfig));
        CustomIdInfo options = new CustomIdInfo();
        // Enabling remote config makes init send one RULE_GET request, which start waits for
        // before returning the manager's service.
        options.setEnabled(true);
        assertEquals(0, TestSdk.init(context, "rc-key", TestSdk.config(server).setRemoteConfig(options).build()));
        TestSdk.awaitTrue("init fetch sent", () -> server.received(BackendServer.RULE_GET).size() == 1);
        return RemoteConfigManager.getInstance().service;
    }

    private void awaitStored() throws InterruptedException {
        // Two rows, one per param in SERVER_CONFIGS, show the init fetch has been stored.
        TestSdk.awaitTrue("server configs stored", () -> storedConfigs().size() == 2);
    }

    private Map<String, String> storedConfigs() {
        Map<String, String> rows = new HashMap<>();
        // Reads the manager's table directly through ShuntDbManager's helper; try-with-resources
        // closes the cursor.
        try (Cursor cursor = ShuntDbManager.getInstance().dbHelper.getReadableDatabase()
                .rawQuery("SELECT name, value FROM se_remote_config", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return rows;
    }

    private static <T> Object fetchTyped(RemoteConfigService service, String key, T defaultValue) throws InterruptedException {
        LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();
        // The callback's value is put on a queue so the test can block in TestSdk.await until it
        // arrives.
        service.fetchAsyncTyped(key, defaultValue, values::add);
        return TestSdk.await(values);
    }

    private static Object fetchAll(RemoteConfigService service) throws InterruptedException {
        LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();
        // An empty JSONObject is passed as fetchAllTyped's first argument; the result arrives
        // through the callback.
        service.fetchAllTyped(new JSONObject(), values::add);
        return TestSdk.await(values);
    }
}
