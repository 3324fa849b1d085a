/*
 * Static helpers for the reporting pipeline, and the class keeps no state of its own.
 * buildSignedBody assembles the request JSON and an HMAC-MD5 signature over the appkey and
 * timestamp. The build*Request methods turn a domain type's configuration into HTTP or TCP network
 * stacks, and buildRequestPlan combines these into one manager based on the enableTcp,
 * receiverTimeout and tcpTimeout settings. Other helpers copy JSON keys into an event's property
 * groups, find the current process among running processes, wrap SQLite transaction and cursor
 * calls so failures are logged instead of thrown, and gather common parameters and attribution
 * IDs.
 */
package analytics.config;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.network2.JsonSocketTransport;
import app.network2.NetworkStackManager;
import app.oaid.OaidManager;
import attribution.bd.BdAttributionReader;
import attribution.tx.TxAttributionReader;
import remote.CustomDomainConfig;
import net.dalvenia.Ipv6Manager;
import sdk.engine.SdkSource;
import setting.SettingManager;
import tracking.DomainNameManager;
import tracking.SecurityUtils;
import tracking.SolarEngine;
import tracking.SolarEngineEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class EngineUtils {

    /**
     * Selects which property group of an event fillProperties writes into.
     */
    public enum PropertyType {
        PROPERTY,
        CUSTOM_PROPERTY,
        EVENT_PROPERTY;

        /**
         * Builds a fresh array on each call, so a caller may change its copy without affecting any
         * other caller.
         */
        public static PropertyType[] allTypes() {
            return new PropertyType[]{PROPERTY, CUSTOM_PROPERTY, EVENT_PROPERTY};
        }
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Returns the body paired with its signature. The signed text covers only the appkey (when
     * non-empty) and the timestamp, for example "_appkey=K&_ts=1700000000000", so the device
     * fields added afterwards are not signed. An exception is logged, and the partly filled body
     * is still returned with whatever sign had been computed by then; the pair itself is never
     * null.
     */
    public static Pair<JSONObject, String> buildSignedBody() {
        String sign = "";
        JSONObject body = new JSONObject();
        StringBuilder builder = new StringBuilder();
        try {
            Context context = SolarEngine.getInstance().getAppContext();
            String appKey = SolarEngine.getInstance().getAppId();

            if (ValueUtil.isNotEmpty(appKey)) {
                body.put("_appkey", appKey);
                builder.append("_appkey").append("=").append(appKey).append("&");
            }
            body.put("_package_type", 1);
            // The body stores _ts as a string while the signed text appends the same long, so both
            // carry identical digits.
            long reportTime = System.currentTimeMillis();
            body.put("_ts", String.valueOf(reportTime));
            builder.append("_ts").append("=").append(reportTime);
            sign = SecurityUtils.hmacMd5Hex(new String(builder), SecurityUtils.getSeedName());

            String key;
            // Account and device identifiers are added only when ID reporting is allowed; _ipv6
            // and _ua below sit outside this gate.
            if (SolarEngine.getInstance().canReportIds()) {
                String accountId = SolarEngine.getInstance().getAccountId();
                if (ValueUtil.isNotEmpty(accountId)) {
                    body.put("", accountId);
                }

                String androidId = SolarEngine.getInstance().getIdCollector().getAndroidId(context);
                if (ValueUtil.isNotEmpty(androidId)) {
                    body.put("_android_id", androidId);
                }

                String oaid = OaidManager.getInstance().getOaidIfAllowed();
                // _oaid is put even when empty, and org.json's put with a null value removes the
                // key rather than storing null.
                body.put("_oaid", oaid);

                key = "_imei";
                if (!TextUtils.isEmpty(key)) {
                    String imeiValue = SolarEngine.getInstance().getIdCollector().getImei(SolarEngine.getInstance().getAppContext());
                    if (!TextUtils.isEmpty(imeiValue)) {
                        body.put(key, imeiValue);
                    }
                }
                key = "_imei2";
                if (!TextUtils.isEmpty(key)) {
                    String imeiValue = SolarEngine.getInstance().getIdCollector().getImei2(SolarEngine.getInstance().getAppContext());
                    if (!TextUtils.isEmpty(imeiValue)) {
                        body.put(key, imeiValue);
                    }
                }
            }

            key = "_ipv6";
            if (!TextUtils.isEmpty(key)) {
                String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    body.put(key, ipv6);
                }
            }

            // Whether _ua is sent depends on the init parameters, not on ID-reporting consent.
            if (SolarEngine.getInstance().getInitParams().isUserAgentEnabled()) {
                body.put("_ua", SolarEngine.getInstance().getIdCollector().getUserAgent());
            }
        } catch (Exception e) {
            SdkLogger.error("SolarEngineUtils", "composeBody Exception:" + e);
        }

        return new Pair<>(body, sign);
    }

    /**
     * Looks up the HTTP domain and path for the given domain type and returns null when no domain
     * is configured, which lets buildRequestPlan leave that transport out. The request method is
     * fixed at 1 here, whereas buildRequest takes it from the caller.
     */
    public static NetworkStackManager.NetworkStack buildReceiverRequest(int type, int timeout) {
        DomainNameManager.DomainConfig config = DomainNameManager.getInstance().getDomain(type);
        String domain = config.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        NetworkStackManager.NetworkStack stack = new NetworkStackManager.NetworkStack(domain, config.getPath(), 1);
        stack.setTimeout(timeout);
        return stack;
    }

    /**
     * Same lookup as buildReceiverRequest, with the request method supplied by the caller.
     */
    public static NetworkStackManager.NetworkStack buildRequest(int type, int method, int timeout) {
        DomainNameManager.DomainConfig config = DomainNameManager.getInstance().getDomain(type);
        String domain = config.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        NetworkStackManager.NetworkStack stack = new NetworkStackManager.NetworkStack(domain, config.getPath(), method);
        stack.setTimeout(timeout);
        return stack;
    }

    /**
     * Builds a manager with up to two stacks for the debug receiver type. Timeouts are read from
     * settings in seconds and converted to milliseconds, so receiverTimeout=5 gives 5000. When
     * both stacks exist, the flag passed to addNetworkStack is true for TCP if enableTcp is 1 and
     * true for HTTP otherwise. A lone stack gets true, and null is returned when neither stack can
     * be built.
     */
    public static NetworkStackManager buildRequestPlan() {
        NetworkStackManager.Builder builder = new NetworkStackManager.Builder();
        boolean httpIsPrimary = !isTcpEnabled();
        int timeout = SettingManager.getInstance().getInt("receiverTimeout", 60) * 1000;

        // This check also catches a product that overflows int: 3000000 * 1000 wraps to
        // -1294967296 and is replaced by 60000.
        if (timeout <= 0) {
            timeout = 60000;
        }
        NetworkStackManager.NetworkStack httpStack = buildReceiverRequest(DomainNameManager.TYPE_RECEIVER_DEBUG, timeout);
        // timeout is reused for TCP; the HTTP stack has already received its own value through
        // setTimeout.
        timeout = SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;

        if (timeout <= 0) {
            timeout = 30000;
        }
        NetworkStackManager.NetworkStack tcpStack = buildTcpRequest(DomainNameManager.TYPE_RECEIVER_DEBUG, timeout);
        if (httpStack == null || tcpStack == null) {
            if (tcpStack == null) {
                if (httpStack == null) {
                    return null;
                }
                builder = builder.addNetworkStack(httpStack, true);
            } else {
                builder = builder.addNetworkStack(tcpStack, true);
            }
        } else {
            builder = builder.addNetworkStack(httpStack, httpIsPrimary);
            builder = builder.addNetworkStack(tcpStack, !httpIsPrimary);
        }

        return builder.build();
    }

    /**
     * Uses the config's TCP host and port instead of its domain and sends over a JSON socket
     * transport. Returns null when no TCP host is configured, which makes buildRequestPlan fall
     * back to HTTP alone.
     */
    public static NetworkStackManager.NetworkStack buildTcpRequest(int type, int timeout) {
        DomainNameManager.DomainConfig config = DomainNameManager.getInstance().getDomain(type);
        String domain = config.getTcpHost();
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        NetworkStackManager.NetworkStack stack = new NetworkStackManager.NetworkStack(new JsonSocketTransport(), domain, config.getPath(), config.getPort());
        stack.setTimeout(timeout);
        return stack;
    }

    /**
     * Copies each non-empty key of jsonObject into the event group chosen by type; a null event or
     * a null object does nothing. An exception stops the loop partway and is logged, and keys
     * already copied stay in the event.
     */
    public static void fillProperties(EngineUtils.PropertyType type, SolarEngineEvent event, JSONObject jsonObject) {
        if (event != null && jsonObject != null) {
            try {
                Iterator<String> iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        Object value = jsonObject.get(key);
                        switch (type) {
                            case PROPERTY:
                                event.putBaseProperty(key, value);
                                break;
                            case CUSTOM_PROPERTY:
                                event.putCustomProperty(key, value);
                                break;
                            case EVENT_PROPERTY:
                                event.putEventProperty(key, value);
                                break;
                            default:
                                SdkLogger.error("SolarEngineUtils", "mergeJSON type error");
                                return;
                        }
                    }
                }
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineUtils", "mergeJSON error", e);
            }

        }
    }

    /**
     * Returns null instead of throwing when the context is null, the service is unavailable or the
     * query fails. getProcessName and isMainProcess take such a null list and fall back to their
     * defaults.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (context == null) {
            return null;
        } else {
            ActivityManager activityManager;
            try {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineUtils", "getRunningTasks error", e);
                return null;
            }

            if (activityManager == null) {
                return null;
            } else {
                List<ActivityManager.RunningAppProcessInfo> list;
                try {
                    list = activityManager.getRunningAppProcesses();
                } catch (Exception e) {
                    SdkLogger.errorWithException("SolarEngineUtils", "getRunningTasks error", e);
                    return null;
                }

                return list;
            }
        }
    }

    /**
     * A null or empty list falls back to packageName. Otherwise this returns the name of the first
     * entry whose pid matches. An empty string comes back when no entry matches, when the matching
     * entry has no name, or when iteration fails; for example, a pid of 1234 absent from the list
     * yields "" and not packageName.
     */
    public static String getProcessName(List<ActivityManager.RunningAppProcessInfo> processList, int pid, String packageName) {
        if (processList != null && !processList.isEmpty()) {
            try {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    if (processInfo.pid == pid) {
                        String processName = processInfo.processName;
                        if (!TextUtils.isEmpty(processName)) {
                            return processName;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineUtils", "getProcessName error", e);
            }

            return "";
        } else {
            return packageName;
        }
    }

    /**
     * True only when some entry has the given pid and a process name equal to packageName. A null
     * or empty list counts as the main process, so an unknown state defaults to true.
     */
    public static boolean isMainProcess(List<ActivityManager.RunningAppProcessInfo> processList, int pid, String packageName) {
        if (processList != null && !processList.isEmpty()) {
            try {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                    if (processInfo.pid == pid && TextUtils.equals(processInfo.processName, packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                SdkLogger.errorWithException("SolarEngineUtils", "isMainProcess error", e);
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean isOptedOut() {
        return false;
    }

    /**
     * Boot time in wall-clock milliseconds is the current time minus the time elapsed since boot,
     * e.g. 1000000 - 400000 = 600000. The result moves if the system clock is changed.
     */
    public static long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Ignores a null database and logs failures rather than throwing, so a caller can still go on
     * to endTransaction, which checks inTransaction itself.
     */
    public static void beginTransaction(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            database.beginTransaction();
        } catch (Exception e) {
            SdkLogger.errorWithException("DatabaseManager", "beginTransaction", e);
        }

    }

    /**
     * Checking inTransaction first allows an unconditional call, for example from a finally block,
     * even after beginTransaction failed.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database != null && database.inTransaction()) {
            try {
                database.endTransaction();
            } catch (Exception e) {
                SdkLogger.errorWithException("DatabaseManager", "endTransaction", e);
            }

        }
    }

    /**
     * Must run between beginTransaction and endTransaction for the changes to be committed;
     * without it, endTransaction rolls them back.
     */
    public static void markTransactionSuccess(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        try {
            database.setTransactionSuccessful();
        } catch (Exception e) {
            SdkLogger.errorWithException("DatabaseManager", "transactionSuccess", e);
        }

    }

    /**
     * True when writes cannot be made: no database, a closed one, or one opened read-only.
     */
    public static boolean isDatabaseUnusable(SQLiteDatabase database) {
        return database == null || !database.isOpen() || database.isReadOnly();
    }

    /**
     * Accepts a config only when it is non-null, enabled and has a non-empty receiver domain. The
     * disabled and missing-domain cases log a reason before returning false, while the null case
     * returns without logging.
     */
    public static boolean isDomainAllowed(CustomDomainConfig config) {
        String hint = "";
        if (ValueUtil.isNull(config)) {
            return false;
        } else if (!config.isEnabled()) {
            hint = "customDomain getEnable is false";
        } else {
            if (!ValueUtil.isEmpty(config.getReceiverDomain())) {
                return true;
            }

            hint = "receiverDomain not found !";
        }

        SdkLogger.error("SolarEngineUtils", hint);
        return false;
    }

    /**
     * _appkey and _lib_version are always present. Without an SDK source, the third entry is
     * _sdk_type=android. With a source, _sdk_type comes from it and the reused key/value pair adds
     * _sub_lib_version instead, giving four entries.
     */
    public static Map<String, String> getCommonParams() {
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("_appkey", SolarEngine.getInstance().getAppId());
        commonParams.put("_lib_version", "1.3.2");
        SdkSource sdkSource = SolarEngine.getInstance().getSdkSource();
        String key = "_sdk_type";
        String value = "android";
        if (sdkSource != null) {
            commonParams.put(key, sdkSource.getSdkType());
            value = sdkSource.getSubLibVersion();
            key = "_sub_lib_version";
        }

        commonParams.put(key, value);
        return commonParams;
    }

    /**
     * TCP counts as enabled only when the setting is exactly 1, which is also its default; any
     * other value, such as 0 or 2, turns it off.
     */
    public static boolean isTcpEnabled() {
        int enabled = SettingManager.getInstance().getInt("enableTcp", 1);
        return enabled == 1;
    }

    /**
     * Closes only a non-null cursor that reports itself open. The isClosed check and the close
     * each have their own try, so a failure in either is logged and never thrown.
     */
    public static void closeCursor(Cursor cursor) {
        boolean result = false;
        if (cursor != null) {
            try {
                if (!cursor.isClosed()) {
                    result = true;
                }
            } catch (Exception e) {
                SdkLogger.errorWithException("DatabaseManager", "closeCurse", e);
            }
        }

        if (result) {
            try {
                cursor.close();
            } catch (Exception e) {
                SdkLogger.errorWithException("DatabaseManager", "closeCurse", e);
            }

        }
    }

    /**
     * On API 28 and above, each non-main process gets its own WebView data directory through the
     * suffix, because Android does not let several processes of one app share that directory. The
     * call has to happen before any WebView is created in the process.
     */
    public static void setWebViewDataSuffix(boolean isMainProcess, String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                SdkLogger.debugWithException("SolarEngineUtils", "setDataDirectorySuffix  Exception: ", e);
            }

        }
    }

    /**
     * Each attribution ID is added only when non-empty, so the result may be an empty object; it
     * is null only when a JSON put fails.
     */
    public static JSONObject getAttributionIds(Context context) {
        String txAttributionId = TxAttributionReader.getAttributionId(context);
        String bdAttributionId = BdAttributionReader.getAttributionId(context);
        JSONObject ids = null;

        try {
            ids = new JSONObject();
            if (!TextUtils.isEmpty(txAttributionId)) {
                ids.put("tx_attribution_id", txAttributionId);
            }

            if (!TextUtils.isEmpty(bdAttributionId)) {
                ids.put("bd_attribution_id", bdAttributionId);
            }
        } catch (JSONException e) {
            ids = null;
        }

        return ids;
    }
}
