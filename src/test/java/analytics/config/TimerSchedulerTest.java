/*
 * Runs a real TimerScheduler: two timeouts under the same id "retry" are started, 100 ms and 1000
 * ms. After the first fires the id must still count as active, because the second is pending, and
 * cancelling the id must stop the second, so only "first" is ever recorded.
 */
package analytics.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSdk;

/**
 * The SDK's timers: one-shot and periodic callbacks on their own thread, found and cancelled by
 * their id.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerSchedulerTest {

    @Test
    public void timerScheduledAgainUnderItsIdStaysActiveAndCancellable() throws Exception {
        TimerScheduler timers = new TimerScheduler();
        // start is called before any timeout is added.
        timers.start();
        // Thread-safe list, since callbacks run on the scheduler's thread while the test thread
        // reads it.
        List<String> fired = new CopyOnWriteArrayList<>();
        timers.startTimeout("retry", 100, id -> fired.add("first"));
        // Same id again, with the longer delay, so the id stays busy after the first fires.
        timers.startTimeout("retry", 1000, id -> fired.add("second"));
        TestSdk.awaitTrue("first timer fired", () -> fired.contains("first"));
        assertTrue(timers.isActive("retry"));

        timers.cancelTimeout("retry");
        // Advances 2 s of clock, past the second timer's 1000 ms, so it would have fired had the
        // cancel not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Gives the scheduler's thread time to run anything still due before the list is checked.
        Thread.sleep(100);
        assertEquals(List.of("first"), fired);
    }
}
