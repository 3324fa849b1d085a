/*
 * Drives game events with report strategies through SolarEngine and PartnerManager and checks two
 * outcomes. One is the rows in the SDK's se_event.db table, read back by stored(); the other is
 * the calls recorded by WhalerGameHelper for the partner. Every test starts from a reset SDK, a
 * cleared partner layer and route table, and a fresh BackendServer whose attribution answer
 * decides whether Attributed strategies reach the partner. Events sent before attribution is known
 * wait in PendingEventCache until the answer arrives, the wait runs out or attribution fails.
 */
package game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.WhalerGameHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.event.GetCoinsModel;
import analytics.event.StartPlayModel;
import analytics.event.UpdateLevelModel;
import app.database.DatabaseHelper;
import app.database.EventRecord;
import config.DefaultSdkConfig;
import sdk.engine.SolarEngine;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * Game events sent with a partner strategy through the facade, with the partner AppLog SDK (its
 * stand-in) listed in the config: what reaches the SDK's own event queue and what the partner gets.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerStrategyTest {
    /**
     * Robolectric's application context, shared by the SDK, PendingEventCache and the database
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests that need another attribution record replace this, so stopServer always stops the
     * current one.
     */
    private BackendServer server;

    /** Fresh SDK, partner layer and partner stand-in; the backend knows no attribution. */
    @Before
    public void freshSdk() throws Exception {
        TestSdk.reset();
        // These statics outlive a single test in the same process. Without clearing them, an
        // earlier test's partner instance, routes, init config or received calls would leak into
        // the next.
        PartnerManager.instance = null;
        PartnerManager.partnersMap.clear();
        AnalyticsPlatform.routes.clear();
        AppLog.initConfig = null;
        WhalerGameHelper.INSTANCE.received.clear();
        server = TestSdk.startServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void strategyEventReachesQueueAndPartnerAsStrategySays() throws Exception {
        // 0 is the init success code; the config lists both the DUMMY and the AppLog platforms.
        assertEquals(0, TestSdk.init(context, "app-key", partnerConfig()));
        // ALL sends the start-play event to the partner, while ONLY_SOLAR keeps the coins event to
        // the SDK alone. The reporting flag on each stored row reflects this.
        SolarEngine.getInstance().trackAppStartPlayWithStrategy(
                new StartPlayModel.Builder().setEctypeName("level-1").setProperties(new JSONObject().put("stage", "forest")).build(),
                StrategyBuilder.ofRangers(ReportStrategy.ALL));
        SolarEngine.getInstance().trackAppGetCoinsWithStrategy(
                new GetCoinsModel.Builder().setCoinType("gold").setCoinNum(5).build(), StrategyBuilder.ofRangers(ReportStrategy.ONLY_SOLAR));

        JSONObject row = awaitStored("_appStartPlay");
        assertEquals("level-1", row.getString("_ectype_name"));
        assertTrue(row.getBoolean("_is_reporting_to_bytedancesdk"));
        assertEquals("forest", row.getJSONObject("custom").getString("stage"));
        assertFalse(awaitStored("_appGetCoins").getBoolean("_is_reporting_to_bytedancesdk"));
        // The partner was initialised from the route set in partnerConfig. It received only
        // startPlay, with its custom JSON properties turned into a map.
        assertEquals("partner-app", AppLog.initConfig.appId);
        Map<String, Object> custom = new HashMap<>();
        custom.put("stage", "forest");
        assertEquals(Arrays.asList(Arrays.asList("startPlay", "level-1", custom)), WhalerGameHelper.INSTANCE.received);
    }

    @Test
    public void eventBeforeAttributionWaitsInPendingCacheUntilTimeout() throws Exception {
        sendGetCoinsBeforeAttributionIsKnown(StrategyBuilder.ofRangers(ReportStrategy.Attributed));
        // A replay while attribution is still unknown leaves the event waiting.
        PartnerManager.getInstance().handlePendingEvents();
        assertEquals(1, PendingEventCache.load(context).size());

        // No attribution within the wait: the event goes to the SDK's queue only.
        JSONObject row = awaitStored("_appGetCoins");
        // The timed-out event kept its payload but is marked as not reported to the partner, and
        // the cache is emptied.
        assertEquals("gold", row.getString("_coin_type"));
        assertFalse(row.getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(PendingEventCache.load(context).isEmpty());
        assertTrue(WhalerGameHelper.INSTANCE.received.isEmpty());
    }

    @Test
    public void eventBeforeAttributionWaitsInPendingCacheUntilAttributionIsKnown() throws Exception {
        // The backend attributes this device to the partner's channel (514).
        server.stop();
        server = TestSdk.startServer(TestSdk.dataDir("attribution.json", "{\"*\": {\"channel_id\": \"514\"}}"));
        sendGetCoinsBeforeAttributionIsKnown(StrategyBuilder.ofRangers(ReportStrategy.Attributed));

        // The SDK asks for attribution 2 s (device clock) after reporting install; the answer
        // releases the event to the SDK's queue and the partner, well within the 4 s wait.
        TestSdk.awaitEvent(server, "_appInstall");
        // idleFor moves the main looper's clock on by 2 s, which runs the scheduled attribution
        // request without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject row = awaitStored("_appGetCoins");
        assertTrue(row.getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(PendingEventCache.load(context).isEmpty());
        // The partner gets coin type, method, number and an empty custom map, in that order.
        assertEquals(Arrays.asList(Arrays.asList("getCoins", "gold", "quest", 5, new HashMap<>())), WhalerGameHelper.INSTANCE.received);
    }

    @Test
    public void eventBeforeAttributionGoesToQueueWhenAttributionFails() throws Exception {
        // Attribution requests fail from the start, so the waiting event can only leave through
        // the failure path.
        server.failRequests(BackendServer.ATTRIBUTION);
        sendGetCoinsBeforeAttributionIsKnown(StrategyBuilder.ofRangers(ReportStrategy.Attributed));

        // The SDK gives up after its 15 requests (1002), within the 4 s wait; the device clock
        // runs 2 s at a time meanwhile.
        for (int i = 0; i < 300 && PartnerManager.getInstance().attributionResult == AttributionResult.UNDEFINED; i++) {
            // Each round advances the main looper 2 s, then sleeps 10 ms so background retries can
            // run. The 300-round cap ends the loop if the result stays UNDEFINED, leaving the
            // assertions below to fail instead of hanging.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(10);
        }
        assertEquals("gold", awaitStored("_appGetCoins").getString("_coin_type"));
        assertTrue(PendingEventCache.load(context).isEmpty());
    }

    @Test
    public void eventForAllAndAttributedPartnersWaitsWholeAndReachesEachOnce() throws Exception {
        // withDummy adds DUMMY under Attributed next to the partner under ALL. The check below
        // shows that one Attributed platform holds the whole event back, the ALL partner included.
        sendGetCoinsBeforeAttributionIsKnown(StrategyBuilder.ofRangers(ReportStrategy.ALL).withDummy(ReportStrategy.Attributed));
        assertTrue(WhalerGameHelper.INSTANCE.received.isEmpty());

        // After the timeout the event goes to the partner named with ALL and to the queue, once.
        assertTrue(awaitStored("_appGetCoins").getBoolean("_is_reporting_to_bytedancesdk"));
        assertEquals(Arrays.asList(Arrays.asList("getCoins", "gold", "quest", 5, new HashMap<>())), WhalerGameHelper.INSTANCE.received);
        // A single stored row shows the event went to the queue once, not once per platform.
        assertEquals(1, stored("_appGetCoins").size());
    }

    @Test
    public void eventWaitingFromLastRunGoesOutWhenPartnersStartWithKnownAttribution() throws Exception {
        // An event of the last run still waits, and this run already knows the partner's channel.
        JSONObject waiting = new JSONObject().put(PartnerManager.EVENT_TYPE_KEY, GameEventType.getCoins.getCode())
                .put(PartnerManager.STRATEGY_KEY, StrategyCodec.encode(StrategyBuilder.ofRangers(ReportStrategy.Attributed)))
                .put(PartnerManager.PROPERTIES_KEY, new GetCoinsModel.Builder().setCoinType("gold").build().getProperties());
        // The record holds the event type code, the encoded strategy and the model's properties,
        // the layout PartnerManager reads back. Saving it places it in the cache before any init
        // runs.
        PendingEventCache.save(context, Collections.singletonList(waiting));
        startWithAttribution("{\"channel_id\": \"514\"}");

        // With attribution already known, initialize replays the cached event at once, to the
        // queue and to the partner.
        PartnerManager.getInstance().initialize(context, partnerConfig().getPartners());
        assertTrue(awaitStored("_appGetCoins").getBoolean("_is_reporting_to_bytedancesdk"));
        assertEquals(1, WhalerGameHelper.INSTANCE.received.size());
        assertTrue(PendingEventCache.load(context).isEmpty());
    }

    @Test
    public void knownAttributionWithoutChannelSendsAttributedEventToQueueOnly() throws Exception {
        // A record without channel_id is known attribution that does not match the partner. So the
        // event is neither held nor sent to the partner.
        startWithAttribution("{\"channel_name\": \"Shop\"}");
        PartnerManager.getInstance().initialize(context, partnerConfig().getPartners());
        PartnerManager.getInstance().reportGetCoins(new GetCoinsModel.Builder().setCoinType("gold").build(),
                StrategyBuilder.ofRangers(ReportStrategy.Attributed));

        assertFalse(awaitStored("_appGetCoins").getBoolean("_is_reporting_to_bytedancesdk"));
        assertTrue(PendingEventCache.load(context).isEmpty());
    }

    @Test
    public void partnersStartedWithoutPlatformsStillReportToQueue() throws Exception {
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        // An empty partner list must still leave reportGetCoins writing to the SDK's queue.
        PartnerManager.getInstance().initialize(context, new ArrayList<>());
        PartnerManager.getInstance().reportGetCoins(new GetCoinsModel.Builder().setCoinType("gold").build(),
                StrategyBuilder.ofRangers(ReportStrategy.ONLY_SOLAR));

        assertEquals("gold", awaitStored("_appGetCoins").getString("_coin_type"));
    }

    @Test
    public void strategyNamingNoPlatformGoesToQueueOnly() throws Exception {
        assertEquals(0, TestSdk.init(context, "app-key", partnerConfig()));
        // An empty StrategyBuilder names no platform. The stored row then carries no reporting
        // flag at all, and the partner gets nothing.
        SolarEngine.getInstance().trackAppUpdateLevelWithStrategy(
                new UpdateLevelModel.Builder().setBeforeUpgrade(3).setAfterUpgrade(4).build(), new StrategyBuilder());

        JSONObject row = awaitStored("_appUpdateLevel");
        assertEquals(4, row.getInt("_after_upgrade"));
        assertFalse(row.has("_is_reporting_to_bytedancesdk"));
        assertTrue(WhalerGameHelper.INSTANCE.received.isEmpty());
    }

    /**
     * Sends a game event with an Attributed strategy at start, before init: it runs once init
     * succeeds, while attribution is unknown, and is found waiting in PendingEventCache.
     */
    private void sendGetCoinsBeforeAttributionIsKnown(StrategyBuilder strategy) throws Exception {
        // Checked first so the later emptiness check is about this send, not an older row.
        assertTrue(stored("_appGetCoins").isEmpty());
        SolarEngine.getInstance().initialize(context, "app-key");
        SolarEngine.getInstance().trackAppGetCoinsWithStrategy(
                new GetCoinsModel.Builder().setCoinType("gold").setMethod("quest").setCoinNum(5).build(), strategy);
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        // The callback receives the init result code; the queue lets the test block up to 10 s for
        // it.
        SolarEngine.getInstance().initializeWithConfigAndCallback(context, "app-key", "", partnerConfig(), codes::add);
        assertEquals(Integer.valueOf(0), codes.poll(10, TimeUnit.SECONDS));

        // Polled without running the main looper, within the 4 s attribution wait.
        List<JSONObject> waiting = PendingEventCache.load(context);
        // Up to 150 polls 20 ms apart, 3 s in all. That stays under the 4 s wait, so the event is
        // still cached when it is seen.
        for (int i = 0; i < 150 && waiting.isEmpty(); i++) {
            Thread.sleep(20);
            waiting = PendingEventCache.load(context);
        }
        assertEquals(1, waiting.size());
        assertEquals(GameEventType.getCoins.getCode(), waiting.get(0).getInt(PartnerManager.EVENT_TYPE_KEY));
        // Nothing is stored yet: the event is held, not queued.
        assertTrue(stored("_appGetCoins").isEmpty());
    }

    /** Starts the SDK without partners; the backend attributes the device to the given record. */
    private void startWithAttribution(String record) throws Exception {
        server.stop();
        // The record goes under the same "*" key of attribution.json that the other attribution
        // test uses.
        server = TestSdk.startServer(TestSdk.dataDir("attribution.json", "{\"*\": " + record + "}"));
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        // Blocks until getAttribution is non-null, so callers initialize partners with attribution
        // already known.
        TestSdk.awaitTrue("attribution known", () -> SolarEngine.getInstance().getAttribution() != null);
    }

    /**
     * The partners listed in the config: the AppLog SDK with its route (app id, channel), and the
     * dummy one without a route, which must not stop the others.
     */
    private SolarEngineConfig partnerConfig() {
        // The route must be set before the config is built. DUMMY is listed first and has no
        // route.
        AnalyticsPlatform.setRoute(AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG,
                PlatformEvent.ofPlatform(new DefaultSdkConfig("partner-app", "partner-channel")));
        return TestSdk.config(server)
                .setPartners(Arrays.asList(AnalyticsPlatform.DUMMY, AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG)).build();
    }

    private JSONObject awaitStored(String name) throws Exception {
        // Waits until at least one row exists and returns the first. Callers that expect exactly
        // one row check the count with stored().
        TestSdk.awaitTrue(name + " stored", () -> !stored(name).isEmpty());
        return stored(name).get(0);
    }

    /** The event properties of the SDK's stored rows for an event, with their custom ones under "custom". */
    private List<JSONObject> stored(String name) {
        List<JSONObject> rows = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context, "se_event.db");
        // Selects the event-property and custom-property columns of rows with this event name,
        // which is bound as a query parameter.
        try (Cursor c = helper.getReadableDatabase().query(EventRecord.TABLE_NAME,
                new String[]{EventRecord.COLUMN_EVENT_PROPERTY, EventRecord.COLUMN_CUSTOM_PROPERTY},
                EventRecord.COLUMN_NAME + " = ?", new String[]{name}, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(new JSONObject(c.getString(0)).put("custom", new JSONObject(c.getString(1))));
            }
        } catch (Exception e) {
            // Both columns must hold JSON text. A parse failure, like any database error, becomes
            // an AssertionError that fails the test.
            throw new AssertionError(e);
        } finally {
            // The helper is closed in finally, after the cursor, so every call opens and releases
            // its own connection.
            helper.close();
        }
        return rows;
    }
}
