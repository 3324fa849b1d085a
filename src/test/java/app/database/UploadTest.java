/*
 * Inits the SDK against a local BackendServer and waits for _appInstall before each test, so later
 * events are not held behind the install. It follows rows in the SQLite event store by their
 * "status:is_ready" pair: stored ready "1:1", sent "3:1", failed "4:1", and "none" once deleted.
 * The tests cover batching and cleanup, an immediate flush, a retry after a failed upload, and a
 * batch whose payload builder returns an empty body.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.event.CustomEventModel;
import app.network2.RequestQueues;
import sdk.engine.SolarEngine;
import server.BackendServer;
import testsupport.TestSdk;
import tracking.EventFactory;
import tracking.SolarEngineEvent;

/**
 * Storage and upload through the facade: events kept in SQLite, sent in batches to the stand-in
 * receiver, marked sent and cleaned up; a flush sends at once; a failed upload keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void initWithInstallSent() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        // 0 is the success code from TestSdk.init.
        assertEquals(0, TestSdk.init(context, "upload-key", TestSdk.config(server).build()));
        // Waiting here keeps the install from mixing with each test's own events and request
        // counts.
        TestSdk.awaitEvent(server, "_appInstall");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventsAreStoredSentInBatchesAndCleanedUp() throws Exception {
        for (int i = 0; i < 6; i++) {
            SolarEngine.getInstance().trackCustomEvent("batch_" + i, null);
        }
        // Done only once none of the six names reads "none", meaning every event has a row.
        TestSdk.awaitTrue("six rows stored", () -> batchRows().noneMatch("none"::equals));
        // 7 is the install plus the six batch events.
        TestSdk.awaitTrue("all six received", () -> TestSdk.event(server, "batch_5") != null && TestSdk.receivedEvents(server).size() >= 7);
        // The install went alone; the six custom events shared fewer requests than events.
        assertTrue(server.received(BackendServer.RECEIVER).size() < 1 + 6);
        // Both the batch rows and the install row must reach status 3 with is_ready 1.
        TestSdk.awaitTrue("rows marked sent", () -> batchRows().allMatch("3:1"::equals) && row("_appInstall").equals("3:1"));
        // Sent rows go in the cleanup that runs every 120 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        TestSdk.awaitTrue("sent rows deleted", () -> batchRows().allMatch("none"::equals) && row("_appInstall").equals("none"));
    }

    @Test
    public void reportEventImmediatelySendsWithoutWaitingForTheTimer() throws Exception {
        SolarEngine.getInstance().trackCustomEvent("flushed", null);
        // "1:1" means the row is stored and ready but not sent yet.
        TestSdk.awaitTrue("row stored ready", () -> row("flushed").equals("1:1"));
        SolarEngine.getInstance().reportEventImmediately();
        // The looper clock stands still here, so the periodic report cannot be what sends it.
        for (int i = 0; i < 200 && TestSdk.event(server, "flushed") == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(TestSdk.event(server, "flushed") != null);
    }

    @Test
    public void failedUploadKeepsTheEventForTheNextTry() throws Exception {
        // Every request to the receiver fails until failRequests(null) below.
        server.failRequests(BackendServer.RECEIVER);
        SolarEngine.getInstance().trackCustomEvent("retried", null);
        // "4:1" is the row kept as failed and still ready, so it stays eligible to be sent again.
        TestSdk.awaitTrue("row kept as failed", () -> row("retried").equals("4:1"));
        assertNull(TestSdk.event(server, "retried"));
        server.failRequests(null);
        // The count is 2 because the send after the failure is the event's second report.
        assertEquals(2, TestSdk.awaitEvent(server, "retried").getJSONObject("custom_properties").getInt("solarEngine_report_count"));
        TestSdk.awaitTrue("row marked sent", () -> row("retried").equals("3:1"));
    }

    @Test
    public void batchThatYieldsNoBodyIsKeptForTheNextTry() throws Exception {
        // A separate TrackManager named "no-body" whose payload builder always returns an empty
        // array, so no request body is ever made.
        TrackManager store = TrackManager.getInstance("no-body", context, new TrackConfig.Builder()
                .setPayload(new ReportDecorator(false) {
                    @Override
                    public JSONArray buildBody(List<EventRecord> changes) {
                        return new JSONArray();
                    }
                })
                .setRequestQueue(RequestQueues.getPrimaryQueue()).build());
        SolarEngineEvent event = EventFactory.createSolarEngineEventCustom(new CustomEventModel("no_body", null, null));
        // Marked ready before insert, so the flush picks it up.
        event.setReady(true);
        store.insertEvent(event);
        store.flush();
        // The row must come back to status 4, the same state as a failed upload.
        TestSdk.awaitTrue("row back to failed", () -> store.findEvents("no_body", new String[]{"4"}).size() == 1);
        // No id may stay listed as being reported, or later flushes could skip the row.
        assertTrue(store.getComponents().getReportManager().reportingIds.isEmpty());
    }

    /** "status:is_ready" of the event's stored row, "none" when it has none. */
    private String row(String name) {
        List<ContentValues> rows = TestSdk.storedEvents(context, name);
        // For example a sent, ready row reads "3:1".
        return rows.isEmpty() ? "none" : rows.get(0).getAsInteger("status") + ":" + rows.get(0).getAsInteger("is_ready");
    }

    private Stream<String> batchRows() {
        // The six names batch_0 to batch_5 that the first test sends.
        return IntStream.range(0, 6).mapToObj(i -> row("batch_" + i));
    }
}
