/*
 * Checks super properties and preset install properties, with each test running its own SDK init
 * against a server started for that test. The first test inits, sets one super property of each
 * value type, and tracks marker events between the set, unset and clear steps. It waits for each
 * marker to be stored so that its properties are fixed before the next change. The second test
 * pre-inits, sets install preset properties before the real init, and confirms that
 * getPresetProperties is null until init fills it with the app key.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.event.AppLifecycleType;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * Super properties set through the facade join the custom properties of every later event until
 * unset or cleared; preset properties set for the install join the install event.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPropertiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Reset runs before the server starts and before any init, so each test begins with no SDK
        // state left by an earlier one.
        TestSdk.reset();
        server = TestSdk.startServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void superPropertiesReachLaterEvents() throws Exception {
        assertEquals(0, TestSdk.init(context, "super-key", TestSdk.config(server).build()));
        SolarEngine se = SolarEngine.getInstance();
        // One key per value type (int, long, float, double, String, boolean, JSONArray and
        // JSONObject), each read back below with the matching JSON getter.
        se.setSuperProperties(context, "sp_int", 1);
        se.setSuperProperties(context, "sp_long", 2L);
        se.setSuperProperties(context, "sp_float", 1.5f);
        se.setSuperProperties(context, "sp_double", 2.5);
        se.setSuperProperties(context, "sp_string", "s");
        se.setSuperProperties(context, "sp_boolean", true);
        se.setSuperProperties(context, "sp_array", new JSONArray().put("a"));
        se.setSuperProperties(context, "sp_object", new JSONObject().put("k", "v"));
        trackStored("all_set");
        se.unsetSuperProperty(context, "sp_string");
        trackStored("one_unset");
        se.clearSuperProperties(context);
        trackStored("cleared");

        JSONObject all = custom("all_set");
        assertEquals(1, all.getInt("sp_int"));
        assertEquals(2L, all.getLong("sp_long"));
        // The float 1.5 is read back as a double; 1.5 is exact in both types, so a zero tolerance
        // holds.
        assertEquals(1.5, all.getDouble("sp_float"), 0);
        assertEquals(2.5, all.getDouble("sp_double"), 0);
        assertEquals("s", all.getString("sp_string"));
        assertEquals(true, all.getBoolean("sp_boolean"));
        assertEquals("a", all.getJSONArray("sp_array").getString(0));
        assertEquals("v", all.getJSONObject("sp_object").getString("k"));
        JSONObject oneUnset = custom("one_unset");
        // Unsetting removes only that one key; sp_int, set earlier, still appears.
        assertFalse(oneUnset.has("sp_string"));
        assertEquals(1, oneUnset.getInt("sp_int"));
        // After clearing, sp_int stands for all the super properties, and none of them is added
        // any more.
        assertFalse(custom("cleared").has("sp_int"));
    }

    @Test
    public void presetPropertiesReachTheInstallEvent() throws Exception {
        // A pre-init with the same key is needed for init to return 0; InitTest shows that init
        // without it gives 101.
        SolarEngine.getInstance().initialize(context, "preset-key");
        // Set between pre-init and init, so the install event sent at init already carries
        // "campaign" in its custom properties.
        SolarEngine.getInstance().setPresetEventProperties(AppLifecycleType.AppInstall, new JSONObject().put("campaign", "spring"));
        // Preset properties are still null at this point, between pre-init and init.
        assertNull(SolarEngine.getInstance().getPresetProperties());
        assertEquals(0, TestSdk.initCode(context, "preset-key", TestSdk.config(server).build()));

        assertEquals("spring", custom("_appInstall").getString("campaign"));
        // After init, the preset properties hold the app key under _appkey.
        assertEquals("preset-key", SolarEngine.getInstance().getPresetProperties().getString("_appkey"));
    }

    /** Tracks an event and waits for its row, so later property changes cannot reach it. */
    private void trackStored(String name) throws InterruptedException {
        SolarEngine.getInstance().trackCustomEvent(name, null);
        TestSdk.awaitTrue(name + " stored", () -> !TestSdk.storedEvents(context, name).isEmpty());
    }

    /**
     * Awaits the event on the server and returns its custom properties, which is where both super
     * and preset properties appear.
     */
    private JSONObject custom(String eventName) throws Exception {
        return TestSdk.awaitEvent(server, eventName).getJSONObject("custom_properties");
    }
}
