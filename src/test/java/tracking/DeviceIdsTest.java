/*
 * Checks that device identifiers and install facts reach what the SDK sends. The first test puts
 * an Android id into secure settings and installs a store package whose install-referrer service
 * answers through a shadow binding. It then inits and reads the _appInstall event. The other two
 * use startWithStored to write a value into the SDK's preferences between pre-init and init, as an
 * earlier start would leave it. They read it back from the install event or from the attribution
 * request. Each test resets the SDK itself, and stopServer stops the server it started.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.reyun.plugin.oaid.GetOaidManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.config.SharedPreferenceManager;
import net.dalvenia.DeviceIpv6Util;
import server.BackendServer;
import testsupport.TestSdk;

/**
 * The device's ids and facts reach the install event: the Android id, the OAID from the OAID
 * plugin, the WebView's user agent, the IPv6 address of this machine and the store's install
 * referrer, and an app-set id only as stored, since this app bundles no app-set client; a second
 * IMEI known from an earlier start goes into the attribution request.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deviceIdsAndInstallReferrerReachTheInstallEvent() throws Exception {
        // Written before init so the SDK reads this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Registered before init so the referrer client finds the service when the SDK starts.
        installStoreWithReferrer("utm_source=shop", 1_700_000_000L);
        TestSdk.reset();
        server = TestSdk.startServer(null);
        assertEquals(0, TestSdk.init(context, "app-key", TestSdk.config(server).build()));

        JSONObject install = TestSdk.awaitEvent(server, "_appInstall");
        assertEquals("a1b2c3d4e5f60718", install.getString("_android_id"));
        // The OAID must equal the plugin's DEVICE_OAID constant.
        assertEquals(GetOaidManager.DEVICE_OAID, install.getString("_oaid"));
        // Compared with a new WebView's user agent in the same environment rather than a fixed
        // string.
        assertEquals(new WebView(context).getSettings().getUserAgentString(), install.getString("_ua"));
        String ipv6 = DeviceIpv6Util.getDeviceIpv6();
        // Example: with no IPv6 address the util gives an empty string, and the event must then
        // have no _ipv6 key at all, since opt returns null for a missing key.
        assertEquals(ipv6.isEmpty() ? null : ipv6, install.opt("_ipv6"));
        JSONObject properties = install.getJSONObject("properties");
        // The referrer and click time from the service's bundle reach the event's properties under
        // keys with a leading underscore.
        assertEquals("utm_source=shop", properties.getString("_install_referrer"));
        assertEquals(1_700_000_000L, properties.getLong("_referrer_click_timestamp_seconds"));
        // The service's bundle sets no instant flag, and the event carries false.
        assertFalse(properties.getBoolean("_google_play_instant"));
        // This app bundles no app-set client, so the install event goes without an app-set id.
        assertFalse(install.has("_appset_id"));
    }

    @Test
    public void appSetIdStoredAtAnEarlierStartStillGoesIntoEvents() throws Exception {
        startWithStored("appset_id", "stored-app-set-id");
        assertEquals("stored-app-set-id", TestSdk.awaitEvent(server, "_appInstall").getString("_appset_id"));
    }

    @Test
    public void secondImeiKnownFromAnEarlierStartGoesIntoTheAttributionRequest() throws Exception {
        startWithStored("imei2", "860000000000002");
        // Polled until the server has recorded the attribution request that follows init.
        TestSdk.awaitTrue("attribution asked", () -> !server.received(BackendServer.ATTRIBUTION).isEmpty());
        assertEquals("860000000000002", ((JSONObject) server.received(BackendServer.ATTRIBUTION).get(0)).getString("_imei2"));
    }

    /** A new process, pre-initialized, whose store holds a value from an earlier start, then init. */
    private void startWithStored(String key, String value) throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer(null);
        // The value is written between pre-init and init, where an earlier start's value would
        // already be in storage.
        sdk.engine.SolarEngine.getInstance().initialize(context, "app-key");
        SharedPreferenceManager.getInstance().putString(key, value);
        // initCode rather than init, since init would run the pre-init step again.
        assertEquals(0, TestSdk.initCode(context, "app-key", TestSdk.config(server).build()));
    }

    /** The device gets a store whose install-referrer service answers with this referrer. */
    private void installStoreWithReferrer(String referrer, long clickSeconds) {
        PackageInfo store = new PackageInfo();
        // The Play Store package, which the install-referrer client binds to.
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(context.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // Resolve info lets the package manager find the service for this intent, and the bind
        // mapping below returns the stub for it.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = service.getPackageName();
        resolved.serviceInfo.name = service.getClassName();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        // The stub answers every request with the given referrer and click time.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_seconds", clickSeconds);
                return details;
            }
        });
    }
}
