/*
 * Fetches the OAID from an optional plugin that is reached only through reflection, so the app
 * runs whether or not the plugin is bundled. getOaidByLibrary blocks its thread through up to a
 * configured number of attempts. Each attempt calls getOaidByReflect, which invokes the plugin's
 * doGetOaid with a dynamic proxy; handleReflectCallback turns the proxy's calls into OaidListener
 * events. Each attempt waits on its own latch, and shared fields collect the outcome. Separately,
 * whichever comes first of the first callback or a timer marks "oaid_first_call" ready once,
 * guarded by an AtomicBoolean.
 */
package app.oaid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tracking.SolarEngine;
import tracking.Dependency;
import tracking.LogReporter;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import app.util.ReflectUtil;
import setting.SettingManager;

public class OaidPluginBridge {
    public static final String TAG = "OaidManager";
    /**
     * These class and method names must match the plugin exactly. A wrong class name makes the
     * plugin look absent, and a wrong method name makes getOaidByReflect fail with [exception].
     */
    public static final String GET_OAID_MANAGER_CLASS_NAME = "com.reyun.plugin.oaid.GetOaidManager";
    public static final String OAID_CALLBACK_CLASS_NAME = "com.reyun.plugin.oaid.OaidResultCallback";
    public static final String METHOD_GET_INSTANCE = "getInstance";
    public static final String METHOD_DO_GET_OAID = "doGetOaid";
    public static final String METHOD_DO_GET_SUCCESS = "doGetSuccess";
    public static final String METHOD_DO_GET_FAILED = "doGetFailed";
    public static volatile OaidPluginBridge instance;

    /**
     * Used when the configured timeout is not positive; a positive setting is read in seconds and
     * multiplied by MS_PER_SECOND.
     */
    public static final long DEFAULT_TIMEOUT_MS = 3 * 1000L;
    public static final long MS_PER_SECOND = 1000L;
    public static final int DEFAULT_RETRY_TIMES = 3;

    /**
     * Set by the first fetch that gets past the guards. When retry is disabled, any later fetch
     * fails at once with [retryDisabled].
     */
    public static boolean fetchAttempted;

    /**
     * Entry point for an id supplied from outside; it bypasses the plugin and goes straight to
     * OaidManager.updateOaid.
     */
    public void setOaid(String oaid) {
        SdkLogger.debug(TAG, "trigger setOaid oaid:" + oaid);
        OaidManager.getInstance().updateOaid(oaid);
    }

    public static OaidPluginBridge getInstance() {
        if (instance == null) {
            synchronized (OaidPluginBridge.class) {
                if (instance == null) {
                    instance = new OaidPluginBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all attempts of the current getOaidByLibrary call. A non-null success sets
     * oaidFetched, which ends the loop; a failure keeps only its own message.
     */
    public volatile boolean oaidFetched = false;
    public volatile OaidInfo oaidInfo = null;
    public volatile String failureMessage = null;

    public void getOaidByLibrary(Context context, final OaidListener listener) {
        SdkLogger.debug(TAG, "getOAIDByLibrary start");

        // These early exits release "oaid_first_call" directly, since no timer has been started
        // yet.
        if (ValueUtil.isNull(context)) {
            notifyDependencyReady();
            if (listener != null) {
                listener.onFailure("Failed to get OAID: context is null. [contextNull]");
            }
            return;
        }

        if (!isPluginAvailable()) {
            notifyDependencyReady();
            if (listener != null) {
                listener.onFailure("Failed to get OAID: not_support_oaid_plugin_lib.");
            }
            return;
        }

        // Reset for each fetch, so a result or reason of an earlier fetch is not reported again.
        // The loop below stops as soon as any attempt's callback sets oaidFetched.
        oaidFetched = false;
        oaidInfo = null;
        failureMessage = null;
        // Timeout in seconds, default 3. For example, 3 becomes 3000 ms below, while 0 or less
        // falls back to DEFAULT_TIMEOUT_MS.
        long oaidTimeout = SettingManager.getInstance()
                .getInt("oaidTimeout", 3);
        int oaidRetryTimes = SettingManager.getInstance()
                .getInt("oaidRetryTimes", DEFAULT_RETRY_TIMES);

        Boolean retryDisabled;
        if (SolarEngine.getInstance().getInitParams() == null) {
            retryDisabled = null;
        } else {
            retryDisabled = SolarEngine.getInstance().getInitParams().getDisableOaidRetry();
        }
        // With retry disabled, only the first fetch in the process runs, and it gets a single
        // attempt. A null Boolean or missing params keep the configured retry count.
        if (retryDisabled != null && retryDisabled) {
            if (fetchAttempted) {
                SdkLogger.debug(TAG, "OAID retry is disabled, but OAID has already been fetched.");
                notifyDependencyReady();
                if (listener != null) {
                    listener.onFailure(
                            "OAID retry is disabled and already attempted. [retryDisabled]");
                }
                return;
            } else {
                oaidRetryTimes = 1;
            }
        }

        if (oaidTimeout <= 0L) {
            oaidTimeout = DEFAULT_TIMEOUT_MS;
        } else {
            oaidTimeout = oaidTimeout * MS_PER_SECOND;
        }

        if (oaidRetryTimes <= 0) {
            oaidRetryTimes = DEFAULT_RETRY_TIMES;
        }

        SdkLogger.debug(TAG, "getOaidBylib getOaidTimeOut:" + oaidTimeout
                + " getOaidRetryTimes:" + oaidRetryTimes
                + " isGetOaidSuccess:" + oaidFetched);

        // The timer uses the base timeout only, so "oaid_first_call" is released after at most
        // oaidTimeout even while later retries continue. The random suffix keeps each call's timer
        // id distinct.
        fetchAttempted = true;
        long start = SystemClock.elapsedRealtime();
        final AtomicBoolean dependencyReported = new AtomicBoolean(false);
        final String timeoutTaskId = "oaid_first_call_timeout_" + UUID.randomUUID();
        scheduleTimeout(timeoutTaskId, oaidTimeout, dependencyReported);

        for (int currentAttempt = 1; currentAttempt <= oaidRetryTimes
                && !oaidFetched; currentAttempt++) {
            SdkLogger.debug(TAG, "getOaidBylib for start currentAttempt:"
                    + currentAttempt + " isGetOaidSuccess:" + oaidFetched);

            // Each attempt gets a fresh latch, so a late callback from an earlier attempt releases
            // only its own latch, though it still writes the shared fields.
            final CountDownLatch latch = new CountDownLatch(1);
            final int attempt = currentAttempt;

            OaidListener attemptListener = new OaidListener() {
                @Override
                public void onSuccess(OaidInfo oaidInfoData) {
                    // Whichever of the callbacks and the timer runs first releases
                    // "oaid_first_call"; later ones are ignored.
                    completeFirstCall(
                            dependencyReported,
                            timeoutTaskId,
                            "success"
                    );

                    SdkLogger.debug(TAG, "getOaidBylib for onGetSuccess oaidInfo: "
                            + (oaidInfoData == null ? "null" : oaidInfoData.oaid));

                    // A null result still releases the latch but leaves oaidFetched false, so the
                    // loop tries again.
                    if (oaidInfoData != null) {
                        oaidInfo = oaidInfoData;
                        oaidInfo.attemptTimes = attempt;
                        // Total time since this fetch began, across all attempts, unlike
                        // currentDuration, which covers only this attempt.
                        oaidInfo.allDuration = SystemClock.elapsedRealtime() - start;
                        oaidFetched = true;
                    }

                    latch.countDown();
                }

                @Override
                public void onFailure(String errMsg) {
                    completeFirstCall(
                            dependencyReported,
                            timeoutTaskId,
                            "failed"
                    );
                    // Only the latest failure survives. It is appended to the final error so
                    // updateLimitState can read its bracketed tag.
                    failureMessage = errMsg;

                    SdkLogger.debug(TAG, "getOaidBylib for onGetFailed errMsg:"
                            + errMsg);
                    latch.countDown();
                }
            };

            // If the plugin class or the context is missing, getOaidByReflect returns without
            // calling the listener, so this attempt waits out its full latch time.
            getOaidByReflect(context, attemptListener);

            // Each retry waits longer than the previous one.
            long waitTime = oaidTimeout * attempt;
            // With a 3000 ms timeout and 3 attempts, the waits are 3000, 6000 and 9000 ms, up to
            // 18000 ms in total.
            try {
                latch.await(waitTime, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                SdkLogger.error(TAG, "getOaidBylib awaiterr getOaidTimeOut:" + oaidTimeout
                        + " getOaidRetryTimes:" + oaidRetryTimes
                        + " isGetOaidSuccess:" + oaidFetched
                        + " err:" + e.getMessage());
            }
        }

        // Success requires a non-empty id. Otherwise the failure is logged and reported, but only
        // when a listener exists.
        if (oaidInfo != null && ValueUtil.isNotEmpty(oaidInfo.oaid)) {
            SdkLogger.debug(TAG, "getOaidBylib getSuccess oaid:" + oaidInfo.oaid);
            if (listener != null) {
                listener.onSuccess(oaidInfo);
            }
        } else {
            if (listener != null) {
                String errorMsg = "Failed to get OAID:maximum number of retries has been "
                        + "exceeded.";
                if (failureMessage != null) {
                    errorMsg += " Original reason: " + failureMessage;
                }

                LogReporter.create(20022)
                        .putString("class_name", "OaidPluginBridge")
                        .putString("function_name", "getOAIDByLibrary()")
                        .putString("record_msg", errorMsg)
                        .putInt("retry", oaidRetryTimes)
                        .report();
                listener.onFailure(errorMsg);
            }
        }
    }

    /**
     * Looks up getInstance and doGetOaid on the plugin manager, builds a proxy for the plugin's
     * callback interface and invokes doGetOaid. Reflection errors reach the listener tagged
     * [exception].
     */
    public final void getOaidByReflect(Context context, final OaidListener listener) {
        Class<?> getOaidManagerClass;
        Class<?> oaidResultCallbackClass;

        try {
            SdkLogger.debug(TAG, "getOaidByReflect start");
            enableOaidLog();
            getOaidManagerClass = ReflectUtil.loadClassLogged(GET_OAID_MANAGER_CLASS_NAME);
            oaidResultCallbackClass = ReflectUtil.loadClassLogged(OAID_CALLBACK_CLASS_NAME);
            if (ValueUtil.isNull(getOaidManagerClass) || !ValueUtil.isNotNull(context)) {
                return;
            }

            final Method getInstanceMethod =
                    getOaidManagerClass.getDeclaredMethod(METHOD_GET_INSTANCE);
            final Method getOaidMethod = getOaidManagerClass.getDeclaredMethod(
                    METHOD_DO_GET_OAID, Context.class, oaidResultCallbackClass);
            // Captured before the plugin call, so currentDuration in a success covers only this
            // attempt.
            final long start = SystemClock.elapsedRealtime();

            Object callbackInstance = Proxy.newProxyInstance(
                    oaidResultCallbackClass.getClassLoader(),
                    new Class[]{oaidResultCallbackClass},
                    (proxy, method, args) ->
                            handleReflectCallback(start, listener, proxy, method, args)
            );

            Object getOaidManagerInstance = getInstanceMethod.invoke(null);
            getOaidMethod.invoke(getOaidManagerInstance, context, callbackInstance);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getOaidByReflect end err", e);
            if (listener != null) {
                listener.onFailure("getOaidByReflect end [exception] err:"
                        + e.getMessage());
            }
        }
    }

    /**
     * Turns on the plugin's own logging by setting its static "enable" field. Failures, including
     * an absent class, are only logged and do not stop the fetch.
     */
    public static void enableOaidLog() {
        try {
            Class<?> logClass = ReflectUtil.loadClassLogged("com.reyun.plugin.oaid.OAIDLog");
            Field enableField = logClass.getDeclaredField("enable");
            enableField.setAccessible(true);
            enableField.set(logClass, true);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "configOAIDLogEnable error", e);
        }
    }

    // Handles calls the plugin makes on the proxied OaidResultCallback.
    public static Object handleReflectCallback(long start,
                                               OaidListener listener,
                                               Object proxy,
                                               Method method,
                                               Object[] args) {
        // Always returns null, which suits the plugin's void callback methods; method names other
        // than the two handled ones are ignored.
        try {
            // Calls without an argument array return at once without touching the listener.
            if (!(ValueUtil.isNotNull(method) && ValueUtil.isNotNull(args))) {
                return null;
            }

            // The result object's getOaid is read reflectively because its class is known only at
            // run time. An empty id counts as a failure tagged [empty].
            if (METHOD_DO_GET_SUCCESS.equals(method.getName())) {
                Object oaidResult = args[0];
                Method getOaid = oaidResult.getClass().getMethod("getOaid");
                String oaid = (String) getOaid.invoke(oaidResult);
                if (TextUtils.isEmpty(oaid)) {
                    if (listener != null) {
                        listener.onFailure("getOaidByReflect failed: oaid is empty"
                                + ", [empty] ");
                    }
                    return null;
                }

                SdkLogger.debug(TAG, "getOaidByReflect invoke get success oaid:" + oaid);

                OaidInfo info = new OaidInfo();
                info.oaid = oaid;
                // "close" matches the state OaidManager records whenever an id is known.
                info.limitState = "close";
                info.currentDuration = SystemClock.elapsedRealtime() - start;
                if (listener != null) {
                    listener.onSuccess(info);
                }
            } else if (METHOD_DO_GET_FAILED.equals(method.getName())) {
                String msg = "";
                // The reason is appended by string concatenation, so a null argument becomes
                // "null". The [pluginFailed] tag is what updateLimitState later extracts.
                if (args != null && args.length > 0) {
                    msg += args[0];
                }
                if (listener != null) {
                    listener.onFailure("getOaidByReflect failed, [pluginFailed]"
                            + " reason:" + msg);
                }
            }
        } catch (Exception e) {
            // Exceptions raised here, including any thrown by the listener's onSuccess, become a
            // failure tagged [exception].
            if (listener != null) {
                listener.onFailure("getOaidByReflect invoke [exception] failed:"
                        + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Availability means only that the plugin manager class loads; its methods are not checked
     * until a fetch runs.
     */
    public boolean isPluginAvailable() {
        return ValueUtil.isNotNull(ReflectUtil.loadClassLogged(GET_OAID_MANAGER_CLASS_NAME));
    }

    public static void scheduleTimeout(String taskId,
                                       long itemTimeOut,
                                       final AtomicBoolean dependencyReported) {
        // An empty id or a null flag starts no timer, so only a callback can then release
        // "oaid_first_call".
        if (TextUtils.isEmpty(taskId) || dependencyReported == null) {
            return;
        }
        SolarEngine.getInstance().getTimerScheduler().startTimeout(taskId, itemTimeOut,
                expiredId -> onFirstCallTimeout(dependencyReported, expiredId));
    }

    public static void onFirstCallTimeout(final AtomicBoolean dependencyReported, String taskId) {
        // Timer path: it notifies only if no callback has set the flag yet.
        if (!dependencyReported.compareAndSet(false, true)) {
            SdkLogger.debug(TAG, "oaid_first_call timeout ignored, already completed");
            return;
        }
        SdkLogger.debug(TAG, "oaid_first_call timeout, notice dependency ready");
        notifyDependencyReady();
    }

    public static void completeFirstCall(final AtomicBoolean dependencyReported,
                                         String taskId,
                                         String reason) {
        // Callback path: a null flag notifies directly. Otherwise only the first caller cancels
        // the timer and notifies.
        if (dependencyReported == null) {
            notifyDependencyReady();
            return;
        }
        if (!dependencyReported.compareAndSet(false, true)) {
            SdkLogger.debug(TAG, "oaid_first_call already completed, reason: " + reason);
            return;
        }
        if (!TextUtils.isEmpty(taskId)) {
            SolarEngine.getInstance().getTimerScheduler().cancelTimeout(taskId);
        }
        SdkLogger.debug(TAG, "oaid_first_call complete by " + reason);
        notifyDependencyReady();
    }

    public static void notifyDependencyReady() {
        Dependency dependency = SolarEngine.getInstance().getDependConfigManager()
                .getDependency("oaid_first_call");
        // Notifies only when "oaid_first_call" is registered and not yet ready, so calls made
        // after it is ready do nothing.
        if (dependency == null || dependency.isReady()) {
            return;
        }
        SolarEngine.getInstance().getDependConfigManager().notifyReady("oaid_first_call");
    }
}
