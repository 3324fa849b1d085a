/*
 * Drives the tracker's automatic and manual page-view and click paths against Robolectric
 * activities, then checks the rows written to the event database. Before each test, initSdk resets
 * the SDK, clears the switches and ignore lists held by AutoTrackManager.getInstance(), and
 * initializes against a new server. Without that, one test's enableAutoTrack or ignoreView would
 * carry into the next. Each test turns switches on, opens pages with buildActivity(...).setup(),
 * clicks or adds views, and then polls with TestSdk.awaitTrue, because the tracker's threads store
 * events. Finally it decodes the JSON held in the event_property and custom_property columns.
 */
package autotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.event.ViewEventModel;
import sdk.engine.SolarEngine;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * Automatic page-view and click events through the facade's switches and ignore rules, with
 * Robolectric's activity controller as the host; manual page-view and click events. Uploads fail,
 * so the events stay in the event database.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTrackTest {
    /**
     * The Robolectric application, used both to initialize the SDK and to read the stored events
     * back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /** A titled page with a button, an ignored button, an image button and a text. */
    public static class ShopActivity extends Activity {
        /**
         * Counts runs of the page's own listener, so a test can show that tracking leaves the
         * app's listener in place whether clicks are tracked or not.
         */
        int buyClicks;
        Button buy;
        Button hidden;
        ImageButton image;
        TextView total;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This title is the value the tests expect in _page_title.
            setTitle("Shop");
            LinearLayout layout = new LinearLayout(this);
            buy = new Button(this);
            buy.setText("Buy");
            buy.setOnClickListener(v -> buyClicks++);
            hidden = new Button(this);
            // The empty listeners give hidden and image click listeners too, so only the ignore
            // rules can keep their clicks out.
            hidden.setOnClickListener(v -> { });
            image = new ImageButton(this);
            image.setOnClickListener(v -> { });
            layout.addView(buy);
            layout.addView(hidden);
            layout.addView(image);
            total = new TextView(this);
            // The manual click on this TextView expects this text back as _element_content.
            total.setText("Total 3");
            layout.addView(total);
            setContentView(layout);
        }
    }

    /** A button that counts how often the layout walk looks for its click listener. */
    public static class CountingButton extends Button {
        int walks;

        public CountingButton(Context context) {
            super(context);
        }

        @Override
        public boolean hasOnClickListeners() {
            // Counts every call, so the test can tell how many times one layout pass checked this
            // button.
            walks++;
            return super.hasOnClickListeners();
        }
    }

    /**
     * The page passed to ignoreAutoTrackActivity. It needs no content, because only its page view
     * matters.
     */
    public static class IgnoredActivity extends Activity {
    }

    @TrackPage
    public static class UntrackedPageActivity extends Activity {
    }

    @Before
    public void initSdk() throws Exception {
        TestSdk.reset();
        AutoTrackManager.getInstance().disableAutoTrack();
        // Clears ignore rules that an earlier test left on the shared manager.
        AutoTrackManager.getInstance().ignoredActivityHashes = null;
        AutoTrackManager.getInstance().ignoredViewClasses.clear();
        server = TestSdk.startServer(null);
        server.failRequests("");
        // Init must answer 0 here. Every test relies on the SDK being ready before it switches
        // anything on.
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pageViewPostedUnlessPageIsIgnoredOrMarked() throws Exception {
        SolarEngine.getInstance().enableAutoTrack();
        // The ignore rule is registered before the page opens, so it is in force when the page
        // view would be posted.
        SolarEngine.getInstance().ignoreAutoTrackActivity(IgnoredActivity.class);
        Robolectric.buildActivity(IgnoredActivity.class).setup();
        Robolectric.buildActivity(UntrackedPageActivity.class).setup();
        // Three pages are opened, but exactly one row is expected below: the ignored page and the
        // marked page must add nothing.
        Robolectric.buildActivity(ShopActivity.class).setup();

        TestSdk.awaitTrue("page view stored", () -> !TestSdk.storedEvents(context, "_appViewScreen").isEmpty());
        List<ContentValues> rows = TestSdk.storedEvents(context, "_appViewScreen");
        assertEquals(1, rows.size());
        JSONObject properties = new JSONObject(rows.get(0).getAsString("event_property"));
        assertEquals("Shop", properties.getString("_page_title"));
        // The page name is the canonical class name, here autotrack.AutoTrackTest.ShopActivity,
        // not the simple name.
        assertEquals(ShopActivity.class.getCanonicalName(), properties.getString("_page_name"));
    }

    @Test
    public void clickOnWrappedViewPostedWithIdAndPropertiesUnlessIgnoredOrOff() throws Exception {
        // Only the click switch is on, which is why page views are expected to stay empty at the
        // end.
        SolarEngine.getInstance().enableAutoTrackAppClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        SolarEngine.getInstance().ignoreView(shop.hidden);
        // Ignoring a type covers every ImageButton, including image, which is already in the
        // layout.
        SolarEngine.getInstance().ignoreViewType(ImageButton.class);
        SolarEngine.getInstance().setViewId(shop.buy, "buy-button");
        SolarEngine.getInstance().setViewProperties(shop.buy, new JSONObject().put("price", 3));

        // Four clicks: an ignored view, an ignored type, buy with clicks switched off, and buy
        // with clicks back on. Only the last one may be stored, while buyClicks counts both buy
        // clicks.
        shop.hidden.performClick();
        shop.image.performClick();
        SolarEngine.getInstance().disableAutoTrackAppClick();
        shop.buy.performClick();
        SolarEngine.getInstance().enableAutoTrackAppClick();
        shop.buy.performClick();

        assertEquals(2, shop.buyClicks);
        TestSdk.awaitTrue("click stored", () -> !TestSdk.storedEvents(context, "_applicationClick").isEmpty());
        List<ContentValues> rows = TestSdk.storedEvents(context, "_applicationClick");
        assertEquals(1, rows.size());
        JSONObject properties = new JSONObject(rows.get(0).getAsString("event_property"));
        // The id comes from setViewId and the content from the button text. The price comes from
        // setViewProperties and lands in custom_property.
        assertEquals("buy-button", properties.getString("_element_id"));
        assertEquals("Buy", properties.getString("_element_content"));
        assertEquals(3, new JSONObject(rows.get(0).getAsString("custom_property")).getInt("price"));
        assertTrue("page views stay off with only clicks on", TestSdk.storedEvents(context, "_appViewScreen").isEmpty());
    }

    @Test
    public void clickOnButtonAddedToPageOpenedFromAnotherIsPosted() throws Exception {
        SolarEngine.getInstance().enableAutoTrackAppClick();
        ActivityController<ShopActivity> first = Robolectric.buildActivity(ShopActivity.class).setup();
        // Pausing the first page, resuming the second, and only then stopping the first follows
        // the order of opening one page from another. The button is added to the second page after
        // that.
        first.pause();
        ShopActivity second = Robolectric.buildActivity(ShopActivity.class).setup().get();
        first.stop();

        Button more = new Button(second);
        more.setText("More");
        more.setOnClickListener(v -> { });
        ((LinearLayout) second.buy.getParent()).addView(more);
        // Runs the pending main-looper work, such as the layout pass, so the new button is seen
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        more.performClick();

        TestSdk.awaitTrue("click stored", () -> !TestSdk.storedEvents(context, "_applicationClick").isEmpty());
        ContentValues click = TestSdk.storedEvents(context, "_applicationClick").get(0);
        assertEquals("More", new JSONObject(click.getAsString("event_property")).getString("_element_content"));
    }

    @Test
    public void pageResumedWithoutStopIsWalkedOncePerLayout() throws Exception {
        SolarEngine.getInstance().enableAutoTrackAppClick();
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).setup();
        // Pauses and resumes without a stop. A second walk registered on resume would make the
        // count below 2 instead of 1.
        shop.pause().resume();
        CountingButton counted = new CountingButton(shop.get());
        ((LinearLayout) shop.get().buy.getParent()).addView(counted);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, counted.walks);
    }

    @Test
    public void manualClickAndPageViewPosted() throws Exception {
        // No auto-track switch is on, because initSdk turned them off. Manual tracking is expected
        // to work without them.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The JSON given to ViewEventModel ends up in custom_property, while the view itself
        // supplies _element_content.
        SolarEngine.getInstance().trackAppClick(new ViewEventModel(shop.buy, new JSONObject().put("step", 1)));
        SolarEngine.getInstance().trackAppViewScreen(shop, new JSONObject().put("step", 2));

        TestSdk.awaitTrue("manual events stored", () -> TestSdk.storedEvents(context, "_applicationClick").size() == 1
                && TestSdk.storedEvents(context, "_appViewScreen").size() == 1);
        ContentValues click = TestSdk.storedEvents(context, "_applicationClick").get(0);
        assertEquals("Buy", new JSONObject(click.getAsString("event_property")).getString("_element_content"));
        assertEquals(1, new JSONObject(click.getAsString("custom_property")).getInt("step"));
        ContentValues page = TestSdk.storedEvents(context, "_appViewScreen").get(0);
        assertEquals("Shop", new JSONObject(page.getAsString("event_property")).getString("_page_title"));
        assertEquals(2, new JSONObject(page.getAsString("custom_property")).getInt("step"));
        // Tracked after the first click is stored, as the tracker's threads may store two clicks in either order.
        SolarEngine.getInstance().trackAppClick(new ViewEventModel(shop.total, null));
        TestSdk.awaitTrue("text click stored", () -> TestSdk.storedEvents(context, "_applicationClick").size() == 2);
        // The click with null properties still takes its content from the TextView's text, giving
        // Total 3.
        JSONObject text = new JSONObject(TestSdk.storedEvents(context, "_applicationClick").get(1).getAsString("event_property"));
        assertEquals("Total 3", text.getString("_element_content"));
    }
}
