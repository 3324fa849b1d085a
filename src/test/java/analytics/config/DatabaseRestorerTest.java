/*
 * Plants an old-style se_track_event database with one pending row (state 0) and one non-pending
 * row (state 1), then runs SDK init against a local BackendServer. It checks that only the pending
 * row reaches the receiver, still carrying its own event id and custom properties, and that the
 * legacy file is gone afterwards. The server is created in the test and stopped after it.
 */
package analytics.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.engine.SolarEngine;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The legacy-database restore at init: pending rows (state 0 or 3) of an older SDK's
 * se_track_event database move into the event store and are uploaded; other rows are dropped
 * with the old files.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRestorerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pendingLegacyEventsAreRestoredAndSent() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        // The database path the restore looks for, in the app's database folder.
        File legacy = context.getDatabasePath("se_track_event");
        // The databases folder may not exist yet in a fresh Robolectric app, and
        // openOrCreateDatabase needs it.
        legacy.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null)) {
            db.execSQL("CREATE TABLE se_track_event (state INTEGER, eventData TEXT, eventId TEXT, trackEventName TEXT)");
            legacyRow(db, 0, "legacy_pending");
            legacyRow(db, 1, "legacy_other");
            // The file is given version 4 and closed before init, so the restore reads a finished
            // file.
            db.setVersion(4);
        }
        // The core is initialized before the preference write below and before initCode runs the
        // full start.
        SolarEngine.getInstance().initialize(context, "restore-key");
        // The previous SDK had reported the install, so no new install event competes with the restore.
        SharedPreferenceManager.getInstance().putBoolean("install_send", true);
        // 0 is the success code initCode returns.
        assertEquals(0, TestSdk.initCode(context, "restore-key", TestSdk.config(server).build()));

        JSONObject restored = TestSdk.awaitEvent(server, "legacy_pending");
        // The id comes from the row's eventData JSON, so the restore keeps the event's original
        // id.
        assertEquals("legacy_pending-id", restored.getString("_event_id"));
        assertEquals(1, restored.getJSONObject("custom_properties").getInt("old"));
        // The state-1 row never reaches the receiver.
        assertNull(TestSdk.event(server, "legacy_other"));
        // The legacy file is deleted as part of the restore.
        assertFalse(legacy.exists());
    }

    private static void legacyRow(SQLiteDatabase db, int state, String name) throws Exception {
        // The eventData JSON holds name, id, timestamp, a properties object and custom_properties
        // with old = 1, which the test reads back from the sent event.
        JSONObject data = new JSONObject().put("_event_name", name).put("_event_id", name + "-id").put("_ts", 1000L)
                .put("properties", new JSONObject().put("_log_count", 1))
                .put("custom_properties", new JSONObject().put("old", 1));
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("eventData", data.toString());
        // The eventId column repeats the JSON's _event_id, name plus "-id", for example
        // "legacy_pending-id".
        values.put("eventId", name + "-id");
        values.put("trackEventName", name);
        db.insert("se_track_event", null, values);
    }
}
