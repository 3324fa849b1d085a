package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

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
import server.BackendServer;
import testsupport.TestSdk;

/**
 * App start and end through the lifecycle tracker that init registers, with Robolectric's
 * activity controller as the host. Uploads fail, so the events stay in the event database.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void initSdk() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        server.failRequests("");
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void backgroundEndsAndForegroundStartsSessions() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        TestSdk.awaitTrue("start event stored", () -> TestSdk.storedEvents(context, "_appStart").size() == 1);
        String firstSession = TestSdk.storedEvents(context, "_appStart").get(0).getAsString("session_id");
        AdDurationManager.getInstance().startAdShow("ad-1");

        long beforeBackground = System.currentTimeMillis();
        controller.pause().stop();
        TestSdk.awaitTrue("end event stored", () -> TestSdk.storedEvents(context, "_appEnd").size() == 1);
        ContentValues end = TestSdk.storedEvents(context, "_appEnd").get(0);
        assertEquals(firstSession, end.getAsString("session_id"));
        assertTrue(new JSONObject(end.getAsString("event_property")).getLong("_duration") >= 0);
        assertTrue(SolarEngine.getInstance().getEventLogger().getComponents().getReportManager().inBackground);
        assertTrue(AdDurationManager.getInstance().backgroundStartTimes.containsKey("ad-1"));
        assertTrue(SharedPreferenceManager.getInstance().getLong2("app_exit_time", 0L) >= beforeBackground);

        controller.start().resume();
        TestSdk.awaitTrue("second start event stored", () -> TestSdk.storedEvents(context, "_appStart").size() == 2);
        assertNotEquals(firstSession, TestSdk.storedEvents(context, "_appStart").get(1).getAsString("session_id"));
        assertFalse(SolarEngine.getInstance().getEventLogger().getComponents().getReportManager().inBackground);
        assertFalse(AdDurationManager.getInstance().backgroundStartTimes.containsKey("ad-1"));
    }
}
