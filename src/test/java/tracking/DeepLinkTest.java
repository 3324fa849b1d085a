/*
 * Checks the facade's openDeeplink against a freshly initialized SDK. startSdk registers the
 * deep-link callback before init; it puts a DeepLinkResult into results on code 0 and the Integer
 * code otherwise. Every test therefore reads outcomes from that one queue in call order. The first
 * test checks how the link's query is split into the SDK's parameters and custom ones, and that a
 * re-engagement event reaches the event store. The second checks the codes for a null link, a
 * foreign host and a custom scheme.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.event.DeepLinkResult;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * openDeeplink through the facade: a link of the accepted hosts reaches the deep-link callback
 * with its parts and posts a re-engagement event into the event store; other links get codes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final sdk.engine.SolarEngine facade = sdk.engine.SolarEngine.getInstance();
    /** What the deep-link callback got: the result on code 0, else the code. */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private BackendServer server;

    @Before
    public void startSdk() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        // Set before init, as an app would, so it is in place for the links opened in the tests.
        facade.setDeepLinkCallback((code, result) -> results.add(code == 0 ? result : code));
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void acceptedLinkCallsBackWithItsPartsAndPostsReEngagement() throws Exception {
        // The query mixes the SDK's keys se_from, sedp_link and turl_id with one custom key,
        // color.
        facade.openDeeplink(Uri.parse("https://link.tracker-host.example/shop?se_from=links&sedp_link=app%3A%2F%2Fitem&turl_id=t7&color=red"));
        DeepLinkResult result = (DeepLinkResult) TestSdk.await(results);
        // sedp_link comes back as it stands in the query, still percent-encoded.
        assertEquals("app%3A%2F%2Fitem", result.getSedpLink());
        assertEquals("t7", result.getTurlId());
        assertEquals("links", result.getSeFrom());
        assertEquals(Collections.singletonMap("color", "red"), result.getCustomParams());
        // Example: the base URL drops the whole query, while getUrl keeps only color=red, with the
        // SDK's keys removed.
        assertEquals("https://link.tracker-host.example/shop", result.getBaseUrl());
        assertEquals("https://link.tracker-host.example/shop?color=red", result.getUrl());

        // The event is kept in the store, to be sent once the install is reported.
        TestSdk.awaitTrue("re-engagement event stored", () -> storedReEngagement() != null);
        JSONObject properties = storedReEngagement().getEventProperties();
        assertEquals("t7", properties.getString("_turl_id"));
        assertEquals("links", properties.getString("_se_from"));
    }

    @Test
    public void linksNotAcceptedGetTheirCodes() throws Exception {
        facade.openDeeplink(null);
        // A null Uri gives 1.
        assertEquals(1, TestSdk.await(results));
        facade.openDeeplink(Uri.parse("https://other.example/shop?se_from=links&sedp_link=app&turl_id=t7"));
        assertEquals(2, TestSdk.await(results));
        facade.openDeeplink(Uri.parse("app://shop?se_from=urlscheme&turl_id=t7"));
        assertEquals(2, TestSdk.await(results));
    }

    /** The re-engagement event in the SDK's event store, whatever its report state, or null. */
    private static SolarEngineEvent storedReEngagement() {
        // The stored event is looked up by name across report states "1" to "4".
        List<SolarEngineEvent> stored = SolarEngine.getInstance().getEventLogger()
                .findEvents("_appReEngagement", new String[]{"1", "2", "3", "4"});
        // A null or empty result both mean not stored yet, so awaitTrue keeps polling.
        return stored == null || stored.isEmpty() ? null : stored.get(0);
    }
}
