package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import analytics.TrackEvent;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * Duration events through the facade: the time from startEvent (or createTimerEvent) to the
 * finish is sent as _duration; a finish without a start has none; empty names are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DurationEventTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void initWithServer() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        assertEquals(0, TestSdk.init(context, "duration-key", TestSdk.config(server).build()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void durationEventsCarryTheTimeSinceTheirStart() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        se.startEvent("watch");
        TrackEvent timer = se.createTimerEvent("level", new JSONObject().put("stage", 2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        se.finishEvent("watch", new JSONObject().put("video", "intro"), "intro video");
        se.trackTimerEvent(timer);
        se.finishEvent("never_started", null);
        se.startEvent("");
        se.finishEvent("", null);
        assertNull(se.createTimerEvent("", null));

        JSONObject watch = TestSdk.awaitEvent(server, "watch");
        assertEquals(2000, watch.getJSONObject("properties").getLong("_duration"));
        assertEquals("intro video", watch.getString("_event_alias"));
        assertEquals("intro", watch.getJSONObject("custom_properties").getString("video"));
        JSONObject level = TestSdk.awaitEvent(server, "level");
        assertEquals(2000, level.getJSONObject("properties").getLong("_duration"));
        assertEquals(2, level.getJSONObject("custom_properties").getInt("stage"));
        assertFalse(TestSdk.awaitEvent(server, "never_started").getJSONObject("properties").has("_duration"));
        assertEquals(1 + 3, TestSdk.receivedEvents(server).size());
    }
}
