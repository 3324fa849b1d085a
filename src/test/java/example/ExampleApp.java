/*
 * Runs the SDK the way an app does and prints what comes back, in one test. Order matters: the
 * backend starts first so its port can go into the custom domain, and pre-init comes before init.
 * Tracking starts only after the init callback has answered. startEvent and finishEvent bracket a
 * clock advance. The ConfigCallback fills a shared queue that the final wait and the printout both
 * read. The test ends only when the backend holds every expected event name and an attribution
 * line exists.
 */
package example;

import android.content.Context;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import analytics.event.AdImpEventModel;
import analytics.event.GetCoinsModel;
import analytics.event.LoginEventModel;
import analytics.event.PurchaseEventModel;
import remote.CustomDomainConfig;
import sdk.engine.ConfigCallback;
import sdk.engine.SolarEngine;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The SDK's example, run under Robolectric as its Android host: it starts the stand-in backend,
 * then does what an app does (initialize with a custom domain pointing at the backend, track
 * events of several kinds, set user and super properties, flush) and prints the callbacks'
 * results and what the backend received. Run it with: mvn -B test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // Robolectric runs every test class in one process: the app starts as in a fresh one.
        TestSdk.reset();
        Context context = RuntimeEnvironment.getApplication();
        BackendServer backend = new BackendServer();
        String domain = "http://localhost:" + backend.start(new File("stubs/server/data")) + "/";
        // Filled from the attribution callbacks. The final wait looks here for a line starting
        // with "attribution".
        LinkedBlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

        // The app's part: pre-init, then init with the backend as custom domain.
        SolarEngine se = SolarEngine.getInstance();
        se.initialize(context, "example-app-key");
        SolarEngineConfig config = new SolarEngineConfig.SolarEngineConfigBuilder()
                .setCustomDomain(new CustomDomainConfig(true, domain, domain, "", "", ""))
                .build();
        config.setEventListener(new ConfigCallback() {
            @Override
            public void onStatus(int code) {
                callbacks.add("attribution callback code " + code);
            }

            @Override
            public void onConfig(JSONObject attribution) {
                callbacks.add("attribution callback: " + attribution);
            }
        });
        LinkedBlockingQueue<Integer> initCodes = new LinkedBlockingQueue<>();
        se.initializeWithConfigAndCallback(context, "example-app-key", "", config, initCodes::add);
        // The host runs the main looper until init has answered, as an app's first screen would.
        System.out.println("init callback code " + TestSdk.await(initCodes));
        // Set after init has answered, so the super property can go out with the events tracked
        // below.
        se.setSuperProperties(context, "app_theme", "dark");
        se.login("player-42");
        se.trackCustomEvent("level_finished", new JSONObject().put("level", 3));
        se.trackPurchase(new PurchaseEventModel("order-1", 6.0, "USD", "card", "gems-100", "100 gems", 1, 1, "", null));
        se.trackAppLogin(new LoginEventModel("email", "success", null));
        se.trackAdImpression(new AdImpEventModel("admob", "max", 1, "app-1", "banner-1", 0.8, "USD", true, null));
        // The builder form of an event model, unlike the constructors used for the other events.
        se.trackAppGetCoins(new GetCoinsModel.Builder().setCoinType("gold").setCoinNum(50).setMethod("quest").build());
        // Starts a timed event. It is finished under the same name after the clock has moved on.
        se.startEvent("watch_video");
        se.userUpdate(new JSONObject().put("vip_level", 2));
        // The host lets three seconds pass while the video plays.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Finished after the three-second advance, so the elapsed time between start and finish is
        // three seconds.
        se.finishEvent("watch_video", new JSONObject().put("video", "intro"));
        // Asks for an upload now rather than waiting for the SDK's own schedule.
        se.reportEventImmediately();

        // The host's part: run the main looper until the backend holds the events and the
        // attribution has answered.
        String[] names = {"_appInstall", "level_finished", "_appPur", "_appLogin", "_appImp", "_appGetCoins", "watch_video", "userUpdate"};
        TestSdk.awaitTrue("events received", () -> {
            for (String name : names) {
                if (TestSdk.event(backend, name) == null) {
                    return false;
                }
            }
            // Both onStatus and onConfig add a line starting with "attribution", so either kind of
            // answer ends the wait.
            return callbacks.stream().anyMatch(line -> line.startsWith("attribution"));
        });
        for (String line : callbacks) {
            System.out.println(line);
        }
        // Each batch received is a JSONArray of events, printed one line per event.
        List<Object> batches = backend.received(BackendServer.RECEIVER);
        System.out.println("the backend received " + batches.size() + " batches:");
        for (Object batch : batches) {
            System.out.println("  batch of " + ((JSONArray) batch).length() + " events");
            for (int i = 0; i < ((JSONArray) batch).length(); i++) {
                JSONObject event = ((JSONArray) batch).getJSONObject(i);
                // Events without _event_name, such as the user update, print their _userset_type
                // instead.
                System.out.println("    " + event.optString("_event_name", event.optString("_userset_type"))
                        + " properties=" + appProperties(event.optJSONObject("properties"))
                        + " custom_properties=" + event.optJSONObject("custom_properties"));
            }
        }
        backend.stop();
    }

    /** The event's own properties, without the device facts every event carries. */
    private static JSONObject appProperties(JSONObject properties) throws Exception {
        JSONObject own = new JSONObject();
        for (String key : new String[]{"_order_id", "_pay_amount", "_currency_type", "_login_type", "_ad_platform",
                "_ad_ecpm", "_coin_type", "_coin_num", "_duration"}) {
            // A null properties object or a missing key is skipped, so the output shows only the
            // keys the event has.
            if (properties != null && properties.has(key)) {
                own.put(key, properties.get(key));
            }
        }
        return own;
    }
}
