/*
 * Each test starts the SDK with a BackendServer, attaches a WebView to an Activity, and hands that
 * view to the facade's setJsBridge. The tests then call the registered AppDataJsInterface
 * directly, as page script would. Answers are read by idling the main looper and taking the last
 * script the WebView shadow recorded. A valid query must produce app.onData("…") with a JSON
 * string argument; a bad one must log an error under "SE." plus the interface TAG and evaluate
 * nothing.
 */
package web.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.engine.SolarEngine;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The WebView bridge as an app and its page use it: the app hands its WebView to the facade, the
 * page asks the "SE_APP_JS_Bridge" interface for the app's data and names a callback, and the SDK
 * answers by evaluating that callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    /**
     * funcName names the page callback, app.onData, which lastCallbackArgument expects to find in
     * the evaluated script.
     */
    private static final String SCHEME = "sesdk://interface/getSEAppData?funcName=app.onData";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * The view is built in setup and shared by the test, so the bridge is registered on the same
     * instance the test inspects.
     */
    private WebView webView;

    @Before
    public void initSdkWithBridge() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        assertEquals(0, TestSdk.init(context, "bridge-key", TestSdk.config(server).build()));
        // The page is shown: a view posts its work only once it is in a window.
        webView = new WebView(context);
        // The view is attached to the content of an Activity that has gone through setup(), which
        // puts it in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(webView);
        SolarEngine.getInstance().setJsBridge(webView);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void setJsBridgeRegistersTheInterfaceUnderItsName() {
        Object bridge = shadowOf(webView).getJavascriptInterface("SE_APP_JS_Bridge");
        // The WebView must hold the very interface object that tracking.SolarEngine exposes, not
        // merely one of the same type.
        assertSame(tracking.SolarEngine.getInstance().getJsInterface(), bridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void getSEAppDataAnswersTheCallbackWithTheSdksIds() throws Exception {
        // The test logs in first so that the answer carries an account id to compare.
        SolarEngine.getInstance().login("account-1");
        page().getSEAppData(SCHEME);
        JSONObject data = new JSONObject(lastCallbackArgument());
        assertEquals(SolarEngine.getInstance().getDistinctId(), data.getString("_distinct_id"));
        assertEquals(SolarEngine.getInstance().getAccountId(), data.getString("_account_id"));
        assertEquals(SolarEngine.getInstance().getVisitorId(), data.getString("_visitor_id"));
        // The app key comes from the init in setup.
        assertEquals("bridge-key", data.getString("_appkey"));
    }

    @Test
    public void getSEAppDataAnswersBeforeTheSdkIsInitialized() throws Exception {
        // The app pre-initializes and shows its page, and initializes the SDK only later.
        TestSdk.reset();
        SolarEngine.getInstance().initialize(context, "bridge-key");
        SolarEngine.getInstance().setJsBridge(webView);
        page().getSEAppData(SCHEME);
        JSONObject properties = new JSONObject(lastCallbackArgument()).getJSONObject("properties");
        // Even without init, the answer holds a properties object whose _language equals the JVM's
        // default locale language.
        assertEquals(java.util.Locale.getDefault().getLanguage(), properties.getString("_language"));
    }

    @Test
    public void schemesItCannotParseAreLoggedAndNotAnswered() {
        ShadowLog.clear();
        // The three calls give, in order, a wrong scheme, a function name that is not a plain
        // name, and an empty scheme; each must log exactly one error, in that order.
        page().getSEAppData("http://example.org/getSEAppData?funcName=app.onData");
        page().getSEAppData("sesdk://interface/getSEAppData?funcName=alert(1)");
        page().getSEAppData("");
        // Idling first runs anything the SDK posted, so the null check also covers script that
        // would only run later.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("[scheme is illegal, js function is null, get Js scheme is null]",
                errorsOf("SE." + AppDataJsInterface.TAG).toString());
    }

    @Test
    public void loginAndSetVisitorIdPushTheNewIdsToThePage() throws Exception {
        // The page names its callback first; the later login and setVisitorId must push their new
        // ids to that same callback.
        page().getSEAppData(SCHEME);
        SolarEngine.getInstance().login("account-2");
        assertEquals("account-2", new JSONObject(lastCallbackArgument()).getString("_account_id"));
        SolarEngine.getInstance().setVisitorId("visitor-2");
        assertEquals("visitor-2", new JSONObject(lastCallbackArgument()).getString("_visitor_id"));
    }

    /** The interface as the page sees it. */
    private AppDataJsInterface page() {
        return (AppDataJsInterface) shadowOf(webView).getJavascriptInterface("SE_APP_JS_Bridge");
    }

    /** Runs what the SDK posted to the view; returns the string passed to app.onData. */
    private String lastCallbackArgument() throws Exception {
        // Evaluation is posted to the main looper, so it must run before the last script can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("app.onData(\"") && js.endsWith("\")"));
        // The argument is a JS string literal; wrapping it in brackets lets JSONArray unescape it,
        // so app.onData("{\"_appkey\":\"bridge-key\"}") yields the array
        // ["{\"_appkey\":\"bridge-key\"}"] and getString(0) gives {"_appkey":"bridge-key"}.
        return new JSONArray("[" + js.substring("app.onData(".length(), js.length() - 1) + "]").getString(0);
    }

    private static List<String> errorsOf(String tag) {
        List<String> errors = new ArrayList<>();
        // Only ERROR-level messages for the tag are kept, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == Log.ERROR) {
                errors.add(item.msg);
            }
        }
        return errors;
    }
}
