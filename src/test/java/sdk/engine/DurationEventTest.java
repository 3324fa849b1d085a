/*
 * Drives the facade's duration tracking against Robolectric's shadow clock, which the test
 * advances explicitly, so the durations come out as exact numbers. The first test starts a named
 * event and a timer event, advances the clock 2000 ms, finishes both, and also tries the refused
 * and never-started cases. The second test starts events on a fresh SDK that is not yet
 * initialized, then finishes one before init and one after it. Results are read from the server
 * held by the StartedSdk rule.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import analytics.TrackEvent;
import testsupport.StartedSdk;
import testsupport.TestSdk;

/**
 * Duration events through the facade: the time from startEvent (or createTimerEvent) to the
 * finish is sent as _duration, also when started before init; a finish without a start has none;
 * empty names are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DurationEventTest {
    @Rule
    public final StartedSdk sdk = new StartedSdk("duration-key");

    @Test
    public void durationEventsCarryTheTimeSinceTheirStart() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        se.startEvent("watch");
        // The timer event records its start here, and passing it to trackTimerEvent later acts as
        // its finish.
        TrackEvent timer = se.createTimerEvent("level", new JSONObject().put("stage", 2));
        // Both the "watch" start and the timer start come before this advance, so each finish
        // measures exactly 2000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // The third argument ends up as the event's top-level _event_alias.
        se.finishEvent("watch", new JSONObject().put("video", "intro"), "intro video");
        se.trackTimerEvent(timer);
        // Finishing a name that was never started still sends the event, but without _duration.
        se.finishEvent("never_started", null);
        // Empty names are refused at start, at finish and at timer creation, where null is
        // returned; none of these calls adds to the count below.
        se.startEvent("");
        se.finishEvent("", null);
        assertNull(se.createTimerEvent("", null));

        JSONObject watch = TestSdk.awaitEvent(sdk.server, "watch");
        assertEquals(2000, watch.getJSONObject("properties").getLong("_duration"));
        assertEquals("intro video", watch.getString("_event_alias"));
        assertEquals("intro", watch.getJSONObject("custom_properties").getString("video"));
        JSONObject level = TestSdk.awaitEvent(sdk.server, "level");
        assertEquals(2000, level.getJSONObject("properties").getLong("_duration"));
        assertEquals(2, level.getJSONObject("custom_properties").getInt("stage"));
        assertFalse(TestSdk.awaitEvent(sdk.server, "never_started").getJSONObject("properties").has("_duration"));
        // Four events: watch, level and never_started, plus one not tracked in this test; the
        // empty-name calls add none.
        assertEquals(1 + 3, TestSdk.receivedEvents(sdk.server).size());
    }

    @Test
    public void durationsStartedBeforeInitCountFromTheirStart() throws Exception {
        // A fresh SDK, not yet initialized, once the rule's one has sent its install event.
        TestSdk.awaitEvent(sdk.server, "_appInstall");
        TestSdk.reset();
        SolarEngine se = SolarEngine.getInstance();
        se.startEvent("splash");
        se.startEvent("load");
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // "splash" finishes before init, so its duration is exactly the single 1000 ms advance.
        se.finishEvent("splash", null);
        // Init uses the same key and server, so events finished both before and after it arrive
        // where awaitEvent looks.
        assertEquals(0, TestSdk.init(RuntimeEnvironment.getApplication(), "duration-key", TestSdk.config(sdk.server).build()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        se.finishEvent("load", null);

        assertEquals(1000, TestSdk.awaitEvent(sdk.server, "splash").getJSONObject("properties").getLong("_duration"));
        // "load" spans both advances, and its duration is checked only as a lower bound of 2000 ms
        // rather than an exact value.
        assertTrue(TestSdk.awaitEvent(sdk.server, "load").getJSONObject("properties").getLong("_duration") >= 2000);
    }
}
