/*
 * Three tests drive one Activity through Robolectric's ActivityController and check what the SDK
 * records at each foreground and background step. Before each test, TestSdk.reset runs and a
 * BackendServer is started; after each test, that server is stopped. The first test makes uploads
 * fail and reads rows from the event database through TestSdk.storedEvents. The second lets
 * uploads through and counts the events the server received. The third only counts threads, and
 * every check on events waits with TestSdk.awaitTrue instead of expecting rows or uploads at once.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.config.SharedPreferenceManager;
import analytics.event.AppLifecycleType;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * App start and end through the lifecycle tracker that init registers, with Robolectric's
 * activity controller as the host: with failing uploads the events stay in the event database;
 * with a working backend each background sends one app end event; resumes share one thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * The Robolectric application context, used both to start the SDK and to query its stored
     * events.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        TestSdk.reset();
        // A null data directory is passed here; LogReporterTest passes one so that it can write
        // settings.json into it.
        server = TestSdk.startServer(null);
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, passing or failing, so no server outlives its test.
        server.stop();
    }

    @Test
    public void backgroundEndsAndForegroundStartsSessions() throws Exception {
        // Uploads fail from here on, so the start and end events stay as rows that the test can
        // read back.
        server.failRequests("");
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        // setup() runs create, start and resume, and it is this first resume that yields the first
        // _appStart.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The test waits rather than asserts, since the start row need not exist yet when setup()
        // returns.
        TestSdk.awaitTrue("start event stored", () -> TestSdk.storedEvents(context, "_appStart").size() == 1);
        String firstSession = TestSdk.storedEvents(context, "_appStart").get(0).getAsString("session_id");
        // An ad is marked as showing so that the background step can be seen to record a start
        // time for it and the next foreground step to clear it.
        AdDurationManager.getInstance().startAdShow("ad-1");

        // The time is taken before going to background, so the stored app_exit_time must be at or
        // after it.
        long beforeBackground = System.currentTimeMillis();
        // pause then stop sends the app to background; the end row must carry the session id of
        // the start before it.
        controller.pause().stop();
        TestSdk.awaitTrue("end event stored", () -> TestSdk.storedEvents(context, "_appEnd").size() == 1);
        ContentValues end = TestSdk.storedEvents(context, "_appEnd").get(0);
        assertEquals(firstSession, end.getAsString("session_id"));
        // _duration is not a column; it sits inside the event_property JSON string of the row.
        assertTrue(new JSONObject(end.getAsString("event_property")).getLong("_duration") >= 0);
        assertTrue(SolarEngine.getInstance().getEventLogger().getComponents().getReportManager().inBackground);
        assertTrue(AdDurationManager.getInstance().backgroundStartTimes.containsKey("ad-1"));
        assertTrue(SharedPreferenceManager.getInstance().getLong("app_exit_time", 0L) >= beforeBackground);

        // Returning to foreground must open a new session, so the second start row gets a
        // different session id.
        controller.start().resume();
        TestSdk.awaitTrue("second start event stored", () -> TestSdk.storedEvents(context, "_appStart").size() == 2);
        assertNotEquals(firstSession, TestSdk.storedEvents(context, "_appStart").get(1).getAsString("session_id"));
        assertFalse(SolarEngine.getInstance().getEventLogger().getComponents().getReportManager().inBackground);
        assertFalse(AdDurationManager.getInstance().backgroundStartTimes.containsKey("ad-1"));
    }

    @Test
    public void eachBackgroundSendsOneAppEndWithItsDurationAndPresetProperties() throws Exception {
        // The facade is initialized and given preset AppEnd properties before initCode starts the
        // SDK; the preset level then shows up under custom_properties of the uploaded end event.
        sdk.engine.SolarEngine facade = sdk.engine.SolarEngine.getInstance();
        facade.initialize(context, "app-key");
        facade.setPresetEventProperties(AppLifecycleType.AppEnd, new JSONObject().put("level", "cave"));
        assertEquals(0, TestSdk.initCode(context, "app-key", TestSdk.config(server).build()));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // This advances the main looper's clock by three seconds while in foreground, so the
        // uploaded _duration, in milliseconds, must be at least 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop();
        flushOnceAppEndIsCompleted();
        JSONObject end = TestSdk.awaitEvent(server, "_appEnd");
        assertTrue(end.getJSONObject("properties").getLong("_duration") >= 3000);
        assertEquals("cave", end.getJSONObject("custom_properties").getString("level"));

        // A second foreground and background cycle; restart() runs onRestart and onStart before
        // the resume.
        controller.restart().resume().pause().stop();
        flushOnceAppEndIsCompleted();
        // The count is at least two here, and it must be exactly two once both rows are reported,
        // so any resend would show as a third event.
        TestSdk.awaitTrue("second end event received", () -> appEndsReceived() >= 2);
        // Both rows end at status 3 (reported), so neither is sent again.
        TestSdk.awaitTrue("end events reported", () -> TestSdk.storedEvents(context, "_appEnd").stream().allMatch(row -> row.getAsInteger("status") == 3));
        assertEquals(2, appEndsReceived());
    }

    @Test
    public void resumesShareOneTrackingThread() throws Exception {
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The baseline is taken after setup, so threads made by the first resume are already
        // counted.
        long threads = poolThreads();
        for (int i = 0; i < 5; i++) {
            controller.pause().resume();
        }
        // The check allows the count to fall, since pool threads may end, but never to grow.
        assertTrue("no new thread per resume", poolThreads() <= threads);
    }

    /** Threads of executors made with the default thread factory. */
    private static long poolThreads() {
        // Executors' default thread factory names its threads "pool-N-thread-M", so this counts
        // every such pool in the JVM, not only the SDK's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    /** As an app flushes after going to background, once the end event stands at status 1. */
    private void flushOnceAppEndIsCompleted() throws InterruptedException {
        TestSdk.awaitTrue("end event completed", () -> TestSdk.storedEvents(context, "_appEnd").stream().anyMatch(row -> row.getAsInteger("status") == 1));
        // The facade flushes only after a completed row exists, so the upload carries the finished
        // end event.
        sdk.engine.SolarEngine.getInstance().reportEventImmediately();
    }

    private long appEndsReceived() {
        // optString gives an empty string for a missing name, so events without _event_name are
        // not counted.
        return TestSdk.receivedEvents(server).stream().filter(e -> "_appEnd".equals(e.optString("_event_name"))).count();
    }
}
