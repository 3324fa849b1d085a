/*
 * One test starts the SDK with settings already stored that point its receiver and rule domains at
 * a local BackendServer, then tracks an ad impression. It checks that a sesdk_recordLog event for
 * that impression reaches the server. The settings go both into settings.json in the server's data
 * directory and into SharedPreferenceManager under setting_data before initCode runs.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.config.SharedPreferenceManager;
import sdk.engine.SolarEngineConfig;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The SDK's own log events: with the SDK's default domains (no custom domain) and no setting
 * that disables them, LogReporter records are sent as sesdk_recordLog events. The receiver
 * domain comes from settings a previous run stored, pointing at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logRecordsAreSentWhenRecordingIsOn() throws Exception {
        TestSdk.reset();
        // The same directory is handed to the server and receives settings.json, so both read one
        // location.
        File dataDir = TestSdk.dataDir();
        server = TestSdk.startServer(dataDir);
        // Both domains use the port the server actually bound, with a trailing slash.
        String local = "http://localhost:" + server.http.getAddress().getPort() + "/";
        JSONObject settings = new JSONObject().put("receiverDomain", local).put("ruleDomain", local)
                .put("tcpGatewayDomain", "").put("tcpReceiverDomain", "").put("tcpRuleDomain", "");
        Files.write(new File(dataDir, "settings.json").toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        // The facade is initialized before setting_data is written and before initCode, so the
        // stored settings are in place when the SDK starts.
        sdk.engine.SolarEngine.getInstance().initialize(context, "log-key");
        SharedPreferenceManager.getInstance().putString("setting_data", settings.toString());
        // A default config from the builder sets no custom domain, so only the stored settings
        // choose where events go.
        assertEquals(0, TestSdk.initCode(context, "log-key", new SolarEngineConfig.SolarEngineConfigBuilder().build()));

        // A tracked ad impression is recorded (type 20024) with its currency and eCPM.
        sdk.engine.SolarEngine.getInstance().trackAdNetworkImpression("admob", "max", 1, "app-1", "ad-1", 0.8, "USD", true, null);
        // A record counts only if it has type 20024, the test's app key, and a record_msg whose
        // JSON text contains the currency, matched as an exact substring.
        TestSdk.awaitTrue("impression record received", () -> TestSdk.receivedEvents(server).stream()
                .filter(event -> event.optString("_event_name").equals("sesdk_recordLog"))
                .map(event -> event.optJSONObject("custom_properties"))
                .anyMatch(record -> record.optInt("record_type") == 20024 && record.optString("user_appkey").equals("log-key")
                        && record.optString("record_msg").contains("\"_currency_type\":\"USD\"")));
    }
}
