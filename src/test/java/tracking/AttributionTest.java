/*
 * Drives attribution through the public facade against a local BackendServer. start attaches a
 * ConfigCallback that puts status codes and attribution objects into the shared results queue. The
 * tests read that queue with TestSdk.await, or poll it while moving the device clock. The first
 * test checks the answer from attribution.json, then restarts with attribution requests failing to
 * show the cached answer is served. The second checks the no-record code, a late
 * AttributionCallback and the disabled case; freshSdk is called mid-test to begin a new process on
 * the same storage.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.engine.ConfigCallback;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * Attribution after install, through the facade against the stand-in backend: the answer reaches
 * the config's callback and getAttribution(), a later start serves it from the cache, and the
 * failures give their codes.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final sdk.engine.SolarEngine facade = sdk.engine.SolarEngine.getInstance();
    /** What the config's attribution callback got: a JSONObject, or an Integer failure code. */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private BackendServer server;

    @Before
    public void freshSdk() {
        TestSdk.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void attributionAfterInstallReachesCallbackAndNextStartServesItFromCache() throws Exception {
        // attribution.json holds one record under "*", which this test expects to be served for
        // this device.
        server = TestSdk.startServer(TestSdk.dataDir("attribution.json", "{\"*\": {\"channel_id\": \"c1\", \"channel_name\": \"Shop\"}}"));
        assertEquals(0, start(TestSdk.config(server)));
        // The first result must be the attribution object; a failure code here would fail the
        // cast.
        assertEquals("c1", ((JSONObject) TestSdk.await(results)).getString("channel_id"));
        assertEquals("Shop", facade.getAttribution().getString("channel_name"));
        // The request body is JSON and names the app key.
        JSONObject request = (JSONObject) server.received(BackendServer.ATTRIBUTION).get(0);
        assertEquals("app-key", request.getString("_appkey"));

        // The next start of the app: the stand-in now fails every attribution request.
        server.failRequests(BackendServer.ATTRIBUTION);
        // Only in-memory singletons are dropped, so the first start's saved attribution stays.
        // With the server failing, a JSONObject on the next line can only come from that cache.
        freshSdk();
        assertEquals(0, start(TestSdk.config(server)));
        assertEquals("c1", ((JSONObject) TestSdk.await(results)).getString("channel_id"));
        assertEquals("Shop", facade.getAttribution().getString("channel_name"));
    }

    @Test
    public void attributionFailuresGiveTheirCodes() throws Exception {
        // No record for this device: the SDK asks 2 s apart, then 10 s apart, and after its 15
        // requests gives 1002. The device clock is moved on 2 s at a time meanwhile.
        server = TestSdk.startServer(null);
        assertEquals(0, start(TestSdk.config(server)));
        Object code = null;
        // The loop assigns code in its condition and ends on the first outcome. Each round moves
        // the device clock 2 s, so the 300 rounds allow up to 600 s of device time for the spaced
        // requests.
        for (int i = 0; i < 300 && (code = results.poll(50, TimeUnit.MILLISECONDS)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // code is null here if nothing arrived, which fails the comparison.
        assertEquals(1002, code);
        // After the give-up code no attribution is kept.
        assertNull(facade.getAttribution());
        // A listener registered after the outcome still gets it.
        SolarEngine.getInstance().getAttributionManager().registerCallback(new AttributionManager.AttributionCallback() {
            @Override
            public void onSuccess(JSONObject attribution) {
                results.add(attribution);
            }

            @Override
            public void onFail(int errorCode) {
                results.add(errorCode);
            }
        });
        // poll() does not wait, so the stored outcome must be delivered during registerCallback
        // itself.
        assertEquals(1002, results.poll());

        // Attribution switched off in the config: 1100 at once.
        freshSdk();
        assertEquals(0, start(TestSdk.config(server).setEnableAttribution(false)));
        // The disabled case uses the same config callback, with no need for a server answer.
        assertEquals(1100, TestSdk.await(results));
    }

    /** Starts the SDK as an app does, its config's callback collecting attribution outcomes. */
    private int start(SolarEngineConfig.SolarEngineConfigBuilder builder) throws InterruptedException {
        // The listener is set after build(), so each start's config reports into this instance's
        // queue.
        SolarEngineConfig config = builder.build();
        config.setEventListener(new ConfigCallback() {
            @Override
            public void onStatus(int code) {
                // Status codes share the queue with attribution objects, so each reader casts to
                // what it expects.
                results.add(code);
            }

            @Override
            public void onConfig(JSONObject attribution) {
                results.add(attribution);
            }
        });
        return TestSdk.init(context, "app-key", config);
    }
}
