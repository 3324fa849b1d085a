/*
 * Checks how ids set through the facade show up on tracked events. Before each test, a fixed
 * ANDROID_ID is written to the shadow secure settings and a server is started. Each test inits
 * with a config builder, changes ids, and tracks marker events that it waits on until stored, so a
 * later change cannot alter an event already tracked. The consent test runs init again after a
 * reset, this time with the Android id switch off, and compares the two resulting events.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import testsupport.TestSdk;

/**
 * Ids set through the facade reach the events: account (login, logout), visitor, distinct id,
 * channel, SDK source; the GAID is kept by the id provider. A consent switch of the config
 * withholds its id; the GDPR flag does not in this package type (cn), whose
 * EngineUtils.isSupported() ignores it.
 */
@RunWith(RobolectricTestRunner.class)
public class IdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        TestSdk.reset();
        // A known ANDROID_ID lets the tests check the _android_id field by its exact value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
        server = TestSdk.startServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void idsReachTheEvents() throws Exception {
        init(TestSdk.config(server));
        SolarEngine se = SolarEngine.getInstance();
        // login sets the account id at once, so getAccountId returns it before any event is sent.
        se.login("account-1");
        assertEquals("account-1", se.getAccountId());
        se.setVisitorId("visitor-1");
        se.setChannel("store-1");
        // The GAID is not checked on any event; it is checked on the core's id provider at the
        // end.
        se.setGaid("gaid-1");
        SdkSource source = new SdkSource();
        // The type "unity" comes back as _sdk_type in the event's properties.
        source.setSdkType("unity");
        se.setSdkSource(source);
        trackStored("logged_in");
        // logout happens after logged_in was stored, so that event keeps account-1 while
        // logged_out has no _account_id.
        se.logout();
        trackStored("logged_out");

        JSONObject loggedIn = TestSdk.awaitEvent(server, "logged_in");
        assertEquals("account-1", loggedIn.getString("_account_id"));
        // After logout, getAccountId gives an empty string rather than null.
        assertEquals("", se.getAccountId());
        assertEquals("visitor-1", loggedIn.getString("_visitor_id"));
        // The event's _distinct_id must equal whatever the facade reports, whatever that value is.
        assertEquals(se.getDistinctId(), loggedIn.getString("_distinct_id"));
        assertEquals("a1b2c3d4e5", loggedIn.getString("_android_id"));
        // Channel and SDK type go into the event's properties, while the account, visitor,
        // distinct and android ids sit at the event's top level.
        assertEquals("store-1", loggedIn.getJSONObject("properties").getString("_channel"));
        assertEquals("unity", loggedIn.getJSONObject("properties").getString("_sdk_type"));
        assertFalse(TestSdk.awaitEvent(server, "logged_out").has("_account_id"));
        assertEquals("gaid-1", tracking.SolarEngine.getInstance().getIdProvider().getGaid());
    }

    @Test
    public void consentSwitchWithholdsIdsWhereGdprAreaDoesNot() throws Exception {
        init(TestSdk.config(server));
        SolarEngine.getInstance().setGdprArea(true);
        trackStored("in_gdpr_area");
        // Reset, then init again with the Android id switched off, using the same server so that
        // both events are read from it.
        TestSdk.reset();
        init(TestSdk.config(server).setAndroidIdEnabled(false));
        trackStored("android_id_off");

        assertEquals("a1b2c3d4e5", TestSdk.awaitEvent(server, "in_gdpr_area").getString("_android_id"));
        // Only the config switch removes _android_id; the GDPR flag set earlier left it on the
        // first event.
        assertFalse(TestSdk.awaitEvent(server, "android_id_off").has("_android_id"));
    }

    /**
     * Builds the given config and requires init to return 0 for the fixed key "ids-key".
     */
    private void init(SolarEngineConfig.SolarEngineConfigBuilder config) throws InterruptedException {
        assertEquals(0, TestSdk.init(context, "ids-key", config.build()));
    }

    /** Tracks an event and waits for its row, so later id changes cannot reach it. */
    private void trackStored(String name) throws InterruptedException {
        SolarEngine.getInstance().trackCustomEvent(name, null);
        TestSdk.awaitTrue(name + " stored", () -> !TestSdk.storedEvents(context, name).isEmpty());
    }
}
