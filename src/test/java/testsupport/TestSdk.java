/*
 * Shared helpers for the SDK's Robolectric tests. reset clears the per-process singletons,
 * startServer and config wire an init to a local BackendServer over HTTP, and init and initCode
 * turn the asynchronous init callback into a return code. await and awaitTrue poll while idling
 * the main looper, so work the SDK posts there and timers on the device clock move on. The
 * remaining helpers read what the server received or what the SDK wrote to its SQLite event
 * database. Tests call them in the order reset, startServer, init, then the waits.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.config.SharedPreferenceManager;
import remote.CustomDomainConfig;
import sdk.engine.SolarEngine;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;

/**
 * What the SDK's tests share: a fresh SDK per test, the stand-in backend on this machine, and
 * waits that let the main looper run what the SDK's threads post.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /** The core, the preference store and init's other singletons are per process: each test starts them anew. */
    public static void reset() {
        // Clears the core's singleton so the next getInstance builds a new one.
        tracking.SolarEngine.instance = null;
        SharedPreferenceManager.instance = null;
        // The holder's stores and preference handles are cleared along with the manager, so a new
        // manager does not pick up the previous test's handles.
        SharedPreferenceManager.StorageHolder.kvStore = null;
        SharedPreferenceManager.StorageHolder.kvBackupStore = null;
        SharedPreferenceManager.StorageHolder.prefs = null;
        SharedPreferenceManager.StorageHolder.backupPrefs = null;
        // The previous SDK's stores stop reporting and close their databases.
        for (app.database.TrackManager store : app.database.TrackManager.instances.values()) {
            // quitSafely lets messages already due run and then ends the report looper, so the old
            // SDK stops sending while the next test uses another server.
            store.getComponents().getReportManager().handler.getLooper().quitSafely();
            store.getComponents().getDatabaseManager().dbHelper.close();
        }
        // Cleared only after the loop, which iterates the map's values.
        app.database.TrackManager.instances.clear();
        tracking.DomainNameManager.instance = null;
        // Static flags are reset as well as instances, since they would otherwise carry over into
        // the next init.
        tracking.DomainNameManager.customDomainEnabled = false;
        tracking.AdDurationManager.instance = null;
        setting.SettingManager.INSTANCE = null;
        tracking.InstallManager.instance = null;
        tracking.DeferredDeeplinkManager.instance = null;
        net.dalvenia.Ipv6Manager.instance = null;
        app.oaid.OaidManager.instance = null;
        app.oaid.OaidPluginBridge.instance = null;
        referrer.InstallReferrer.instance = null;
        tracking.DeviceInfoManager.requestingUserAgent = false;
    }

    /** Starts the stand-in backend on a free port, with the given data dir (or none). */
    public static BackendServer startServer(File dataDir) throws IOException {
        BackendServer server = new BackendServer();
        server.start(dataDir);
        return server;
    }

    /** A config whose custom domain points at the server over HTTP only (no TCP hosts). */
    public static SolarEngineConfig.SolarEngineConfigBuilder config(BackendServer server) {
        String domain = "http://localhost:" + server.http.getAddress().getPort() + "/";
        return new SolarEngineConfig.SolarEngineConfigBuilder()
                .setCustomDomain(new CustomDomainConfig(true, domain, domain, "", "", ""));
    }

    /** Pre-init, then init as an app does; returns the init callback's code. */
    public static int init(Context context, String appKey, SolarEngineConfig config) throws InterruptedException {
        // initialize is the pre-init step an app runs first. Tests that must write storage between
        // the two steps call initCode alone.
        SolarEngine.getInstance().initialize(context, appKey);
        return initCode(context, appKey, config);
    }

    /** Init alone (no pre-init here); returns the init callback's code. */
    public static int initCode(Context context, String appKey, SolarEngineConfig config) throws InterruptedException {
        // The callback may run on an SDK thread; the blocking queue hands its code to the test
        // thread.
        LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        SolarEngine.getInstance().initializeWithConfigAndCallback(context, appKey, "", config, codes::add);
        // Returns the first code delivered; if none comes, await fails the test.
        return await(codes);
    }

    /**
     * Waits up to 10 s for a value from the SDK's threads, running the main looper meanwhile and
     * moving the device clock on with the wait, so the SDK's timers fire as time passes.
     */
    public static <T> T await(LinkedBlockingQueue<T> queue) throws InterruptedException {
        // Each of the 200 rounds idles the main looper for 50 ms of device time, then blocks up to
        // 50 ms for a value. 200 × 50 ms gives the 10 s of device time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        // assertNotNull on null always fails with this message, so the return below is never
        // reached.
        assertNotNull("no result within 10 s", null);
        return null;
    }

    /** Waits up to 15 s for a condition, running the main looper and the clock meanwhile. */
    public static void awaitTrue(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so one already true returns without idling.
        // 300 rounds of 50 ms device time plus a 50 ms sleep give the 15 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more, so a condition that turned true during the last round still passes.
        assertTrue(what, condition.getAsBoolean());
    }

    /** A temporary data dir for the stand-in backend holding the given files: name, content, ... */
    public static File dataDir(String... namesAndContents) throws IOException {
        File dir = Files.createTempDirectory("backend").toFile();
        // Arguments come in name/content pairs. Example: dataDir("a.json", "{}") writes one file
        // a.json holding {}. An odd count throws on the last name.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            Files.write(new File(dir, namesAndContents[i]).toPath(), namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /** Every event the receiver got so far, in the order of arrival. */
    public static List<JSONObject> receivedEvents(BackendServer server) {
        List<JSONObject> events = new ArrayList<>();
        for (Object batch : server.received(BackendServer.RECEIVER)) {
            // The instanceof test in the loop condition skips bodies that are not JSON arrays, and
            // arrays are flattened in order.
            for (int i = 0; batch instanceof JSONArray && i < ((JSONArray) batch).length(); i++) {
                events.add(((JSONArray) batch).optJSONObject(i));
            }
        }
        return events;
    }

    /** The first received event of that name (_event_name, or _userset_type for user events), else null. */
    public static JSONObject event(BackendServer server, String name) {
        for (JSONObject event : receivedEvents(server)) {
            // Events without _event_name fall back to _userset_type, so user events match by their
            // set type.
            if (name.equals(event.optString("_event_name", event.optString("_userset_type")))) {
                return event;
            }
        }
        return null;
    }

    /** Waits until the server has received an event of that name and returns it. */
    public static JSONObject awaitEvent(BackendServer server, String name) throws InterruptedException {
        awaitTrue(name + " received", () -> event(server, name) != null);
        // Looked up again after the wait, since awaitTrue returns nothing.
        return event(server, name);
    }

    /** The rows of the SDK's event database (se_event.db) with the given event name, oldest first. */
    public static List<ContentValues> storedEvents(Context context, String name) {
        List<ContentValues> rows = new ArrayList<>();
        File file = context.getDatabasePath("se_event.db");
        // Before the SDK has created its database, an empty list is returned rather than an error.
        if (!file.exists()) {
            return rows;
        }
        // Opened read-only and closed by try-with-resources, so the test never writes to the SDK's
        // database and releases its handle.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("event_table", null, "name=?", new String[]{name}, null, null, "id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }
}
