/*
 * Exercises the facade's custom, legacy, A/B and first-event tracking as well as page views, and
 * reads each event back from the server held by the StartedSdk rule. The first test also checks
 * the total count, so any call that should be refused must leave no event behind. The nested page
 * classes are Activities that implement EventPayload, which gives trackAppViewScreen a page name.
 * pageView scans the received events for the one whose _page_name matches a class. The first-event
 * test sends a later ordinary event and awaits it before counting.
 */
package sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.TrackEvent;
import analytics.TrackEventType;
import analytics.event.CustomEventModel;
import analytics.event.TrackDetailModel;
import autotrack.EventPayload;
import testsupport.StartedSdk;
import testsupport.TestSdk;
import tracking.EventFactory;

/**
 * Custom and generic events through the facade: custom events with their data, the legacy track
 * event, the A/B shunt event, first events sent once per check id, events the SDK posts itself,
 * page views naming their referrer, and null models refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventTest {
    @Rule
    public final StartedSdk sdk = new StartedSdk("custom-key");

    @Test
    public void customAndGenericEventsReachTheReceiver() throws Exception {
        SolarEngine se = SolarEngine.getInstance();
        // Both null calls must be dropped silently; the final count would rise if either of them
        // produced an event.
        se.track(null);
        se.trackEvent(null);
        se.trackCustomEvent("level_up", new JSONObject().put("level", 3));
        // Pre-event data keeps only the preset keys the SDK allows.
        se.trackCustomEventWithPreData("shop", null, new JSONObject().put("_pay_amount", 4).put("free_key", 1));
        // The legacy TrackEvent path carries its last JSONObject argument as custom properties,
        // which is checked as "old" below.
        se.trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, "legacy", null, null, new JSONObject().put("old", true)));
        // Only the group id is checked, and it comes back as _experiment_group_id in the
        // properties.
        se.trackAbTestShunt("exp-1", "group-1", 1);
        // Events the SDK posts itself (crash, lifecycle, deep link) get the same common properties.
        tracking.SolarEngine.getInstance().postTask(EventFactory.createSolarEngineEventCrash(new JSONObject().put("crash", "npe")));

        assertEquals(3, TestSdk.awaitEvent(sdk.server, "level_up").getJSONObject("custom_properties").getInt("level"));
        JSONObject shop = TestSdk.awaitEvent(sdk.server, "shop").getJSONObject("properties");
        assertEquals(4, shop.getInt("_pay_amount"));
        assertFalse(shop.has("free_key"));
        assertEquals(true, TestSdk.awaitEvent(sdk.server, "legacy").getJSONObject("custom_properties").getBoolean("old"));
        assertEquals("group-1", TestSdk.awaitEvent(sdk.server, "_abtesting_shunt").getJSONObject("properties").getString("_experiment_group_id"));
        // The crash event is posted directly on the core, yet it carries the facade's app key as
        // _appkey, like any tracked event.
        JSONObject crash = TestSdk.awaitEvent(sdk.server, "_appCrash");
        assertEquals("custom-key", crash.getString("_appkey"));
        assertEquals("npe", crash.getJSONObject("custom_properties").getString("crash"));
        // Six events in total: the five sent here (level_up, shop, legacy, the shunt and the
        // crash) plus one not tracked in this test; the two null calls add none.
        assertEquals(1 + 5, TestSdk.receivedEvents(sdk.server).size());
    }

    /** A page whose page-view event carries its class's simple name as the page's name. */
    public static class NamedPage extends Activity implements EventPayload {
        @Override
        public String getEventName() {
            // Each subclass reports its own simple name, so HomePage and CartPage differ without
            // overriding this method.
            return getClass().getSimpleName();
        }

        @Override
        public JSONObject getEventProperties() {
            return new JSONObject();
        }
    }

    public static class HomePage extends NamedPage {
    }

    public static class CartPage extends NamedPage {
    }

    @Test
    public void pageViewNamesThePreviousPageAsReferrer() throws Exception {
        SolarEngine.getInstance().trackAppViewScreen(Robolectric.buildActivity(HomePage.class).get(), null);
        // Waiting for the home page view before tracking the cart page fixes the order, so
        // HomePage is the previous page when CartPage is viewed.
        TestSdk.awaitTrue("home page view received", () -> pageView(HomePage.class) != null);
        SolarEngine.getInstance().trackAppViewScreen(Robolectric.buildActivity(CartPage.class).get(), null);

        TestSdk.awaitTrue("cart page view received", () -> pageView(CartPage.class) != null);
        // The referrer matches the simple name that HomePage's getEventName returns, while
        // _page_name holds the canonical name that pageView matches on.
        assertEquals("HomePage", pageView(CartPage.class).getString("_referrer_name"));
    }

    /** The properties of the received page view of that page, else null. */
    private JSONObject pageView(Class<?> page) {
        // Skips events without a properties object and returns the first one whose _page_name
        // equals the class's canonical name, for example "sdk.engine.CustomEventTest.HomePage".
        return TestSdk.receivedEvents(sdk.server).stream().map(e -> e.optJSONObject("properties"))
                .filter(p -> p != null && page.getCanonicalName().equals(p.optString("_page_name")))
                .findFirst().orElse(null);
    }

    @Test
    public void firstEventIsSentOncePerCheckId() throws Exception {
        // The repeated "order-1" must be sent only once, and the empty check id must produce no
        // event at all, as the count of one at the end shows.
        for (String checkId : new String[]{"order-1", "order-1", ""}) {
            TrackDetailModel first = new TrackDetailModel();
            first.setEventType("first_pay");
            // The check id goes in as the model's event name, while the event type is the name the
            // event is sent under.
            first.setEventName(checkId);
            SolarEngine.getInstance().trackFirstEvent(first);
        }
        // Awaited before the count below, so the count is taken only after this later call's event
        // has arrived.
        SolarEngine.getInstance().track(new CustomEventModel("after_first", null, null));

        TestSdk.awaitEvent(sdk.server, "after_first");
        assertEquals("order-1", TestSdk.awaitEvent(sdk.server, "first_pay").getString("_first_event_check_id"));
        // Exactly one first_pay event, because the duplicate check id and the empty one added
        // none.
        assertEquals(1, TestSdk.receivedEvents(sdk.server).stream().filter(e -> e.optString("_event_name").equals("first_pay")).count());
    }
}
