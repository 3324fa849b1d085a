/*
 * Runs the engine's start-up and then holds its shared state as one process-wide singleton.
 * preInit must first store a per-appId flag in SharedPreferenceManager, because init fails with
 * code 101 without it. init checks its inputs and records process, session and first-start facts
 * on the calling thread, then hands off to initInBackground on a new single thread. That thread
 * starts the subsystems and waits on the "sdk_init" dependency group. When the group is ready,
 * onDependencyReady marks success and flushes events queued by postTask. Managers, loggers and IDs
 * are created lazily on this instance, and most hold no state outside it.
 */
package tracking;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.engine.ConfigCallback;
import sdk.engine.InitCallback;
import sdk.engine.ReportCallback;
import sdk.engine.ResultCallback;
import sdk.engine.RetryCallback;
import sdk.engine.SdkSource;
import sdk.engine.SolarEngineConfig;

import analytics.event.DeepLinkResult;
import analytics.config.DatabaseRestorer;
import analytics.config.EngineUtils;
import analytics.config.PresetProperties;
import analytics.config.SharedPreferenceManager;
import analytics.config.SdkLogger;
import analytics.config.TimerScheduler;
import analytics.config.ThreadPools;
import analytics.config.ValueUtil;
import analytics.config.DefaultProvider;

import app.database.EngineEventListener;
import app.database.ReportDecorator;
import app.database.TrackConfig;
import app.network2.NetworkStackManager;
import app.network2.RequestQueues;
import app.oaid.OaidManager;

import appexit.AppExitMonitor;
import velvotor.AppSetIdManager;
import autotrack.AutoTrackManager;
import reyun.crash.CrashHandler;
import deviceid.DeviceIdManager;
import game.analytics.PartnerManager;
import app.network.RequestQueue;
import idprovider.IdProvider;
import referrer.InstallReferrer;
import remote.CustomIdInfo;
import remoteconfig.RemoteConfigManager;
import setting.SettingManager;
import web.bridge.AppDataJsInterface;
import web.bridge.WebViewJsUtil;

import org.json.JSONObject;

/**
 * 太阳引擎接口
 */
public class SolarEngine {
    /**
     * Log tag for general engine messages; TAG_INIT below tags the start-up trace and failure
     * codes.
     */
    public static final String TAG_SOLAR_ENGINE = "SolarEngine";
    public static final String TAG_INIT = "Init";
    /**
     * Static and so shared by the process, not per instance; getStartTime fills it from the boot
     * time on first use when it is zero or negative.
     */
    public static long startTime;
    @SuppressLint("StaticFieldLeak")
    public static volatile SolarEngine instance;
    public String appId;
    public String accountId;
    public String visitorId;
    public String channel;
    public long initDuration = 0L;
    public String packageName;
    public boolean mainProcess;
    public String processName;
    public JSONObject attributionIds;
    /**
     * The volatile managers below are created on first use by their getters; several of those
     * getters lock on SolarEngine.class before building one.
     */
    public volatile UserInfoManager userInfo;
    public volatile DeviceInfoManager idCollector;
    public volatile DeviceIdManager deviceIdManager;
    public volatile EventProperty userPropertyStore;
    public String sessionId;
    /**
     * Null until the first success or failure report; isInitSuccess treats null as false.
     */
    public volatile AtomicBoolean initSuccess;
    /**
     * Set to true before the context check in init and cleared by both notifyInitFailed and
     * notifyInitSuccess, so a second init call during that window returns at once.
     */
    public volatile AtomicBoolean initInProgress;
    /**
     * MIN_VALUE means no outcome yet; notifyInitSuccess sets 0 and notifyInitFailed sets the
     * failure code, and a value of 120 makes the pending-queue adders drop work.
     */
    public volatile int initCode = Integer.MIN_VALUE;
    public Context appContext;
    public volatile NetworkStackManager requestConfig;
    public SolarEngineConfig initParams;
    public volatile TimerScheduler timerScheduler;
    public ResultCallback deepLinkCallback;
    /**
     * A Boolean rather than boolean so that null can mean "not yet read from initParams" in
     * isIpv6Enabled; the two flags below use null as "not yet computed" in the same way.
     */
    public Boolean ipv6Enabled;
    public Boolean reportEventEnabled;
    public Boolean recordLogEnabled;
    public volatile AttributionManager attribution;
    public volatile app.database.TrackManager eventLogger;
    public volatile app.database.TrackManager logger;
    public volatile EventQueue eventQueue;
    public RetryCallback delayDeepLinkCallback;
    public ReportCallback deferredDeepLinkCallback;
    public AppDataJsInterface jsInterface;
    /**
     * Only true on the run where the stored "is_first_sdk_start" flag was still missing or true;
     * init flips the stored value to false.
     */
    public boolean firstSdkStart = false;
    /**
     * Regenerated on every init and also written under "UUID", where getVisitorId reads it as its
     * last fallback.
     */
    public String uuid;
    /**
     * Tasks queued for runPendingTasks, which runs them inline on the caller's thread whenever
     * preferences get initialised by preInit or init.
     */
    public CopyOnWriteArrayList<Runnable> pendingTasks;
    /**
     * Event dispatches queued by postTask while init has not succeeded; runPendingCallbacks hands
     * them to the common pool once the dependency group is ready.
     */
    public CopyOnWriteArrayList<Runnable> pendingCallbacks;
    /**
     * Ensures the "sdk_init" ready listener is registered once per instance, even if
     * initInBackground runs again after a failed init.
     */
    public boolean listenerRegistered = false;
    public OnceInitCallback initCallback;
    public SdkSource sdkSource;
    /**
     * Guards initLifecycle so the activity callbacks and exit monitor are installed at most once.
     */
    public boolean lifecycleRegistered = false;
    public volatile PresetEventPropertyManager presetEventProperties;
    public volatile DistinctIdManager distinctIdManager;
    /**
     * The "sdk_init" dependency group fetched in initInBackground; notifyInitSuccess reports
     * nothing while this is null or not fully ready.
     */
    public DependencyProxy initDependencies;
    public volatile DependConfigManager dependConfigManager;
    /**
     * Makes handleAttribution a one-shot; later calls only log an error.
     */
    public boolean attributionHandled = false;

    private SolarEngine() {
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each building
     * one.
     */
    public static SolarEngine getInstance() {
        if (instance == null) {
            synchronized (SolarEngine.class) {
                if (instance == null) {
                    instance = new SolarEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Only the main process registers lifecycle tracking, and only once. The context is cast to
     * Application, so callers must pass the application context, which init stores via
     * getApplicationContext.
     */
    public static void initLifecycle(Context appContext) {
        if (!getInstance().isMainProcess()) {
            return;
        }
        if (getInstance().lifecycleRegistered) {
            return;
        }
        getInstance().lifecycleRegistered = true;
        ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // 初始化 APP 退出事件监听
        new AppExitMonitor(getInstance().isAppExitTimeout());
    }

    /**
     * Builds the callback given to AttributionManager.initWithCallback. Success and failure are
     * forwarded to the event listener in the init config, and are only logged when no listener is
     * set. It reads getInitParams, so it is only valid after init has stored the config.
     */
    public static AttributionManager.AttributionCallback createAttributionCallback() {
        return new AttributionManager.AttributionCallback() {

            @Override
            public void onSuccess(JSONObject info) {
                ConfigCallback attributionCb = SolarEngine.getInstance().getInitParams().getEventListener();
                if (attributionCb != null) {
                    attributionCb.onConfig(info);
                } else {
                    SdkLogger.debug("AttributionManager", "OnAttributionCallback onAttributionSuccess.");
                }
            }

            @Override
            public void onFail(int code) {
                ConfigCallback attributionCb = SolarEngine.getInstance().getInitParams().getEventListener();
                if (attributionCb != null) {
                    attributionCb.onStatus(code);
                } else {
                    SdkLogger.debug("AttributionManager", "OnAttributionCallback onAttributionFail.");
                }
            }
        };
    }

    /**
     * Does nothing when the config lists no partners. Any Throwable from partner setup is logged
     * and swallowed, so a failing partner SDK cannot abort initInBackground.
     */
    public static void initPartnerSdks(Context context, SolarEngineConfig initParams) {
        if (initParams.getPartners() == null || initParams.getPartners().isEmpty()) {
            return;
        }
        try {
            PartnerManager.getInstance().initialize(context, initParams.getPartners());
        } catch (Throwable e) {
            SdkLogger.errorWithException("SE.%s", "Error in initializePartnerSDKs", e);
        }
    }

    /**
     * Routes a deep-link outcome to the callback set by setDeepLinkCallback; with none set the
     * result is logged and dropped.
     */
    public static void dispatchDeepLink(int code, DeepLinkResult result) {
        if (ValueUtil.isNotNull(getInstance().deepLinkCallback)) {
            getInstance().deepLinkCallback.onResult(code, result);
        } else {
            SdkLogger.error("SE.%s", "not found deepLinkCallBack.");
        }
    }

    /**
     * Listener for the "sdk_init" group; the state map is unused. Pending callbacks are flushed
     * after notifyInitSuccess has had its chance to mark success, but they are flushed either way.
     */
    private void onDependencyReady(ConcurrentHashMap state) {
        SdkLogger.debug(TAG_INIT, "init dependency success");
        notifyInitSuccess();
        runPendingCallbacks();
    }

    /**
     * Background half of init. Every step runs in order on the executor thread, and any exception
     * not caught locally turns into failure code 105. Success is not reported here; it comes later
     * through the dependency listener once all parts of "sdk_init" are ready.
     */
    private void initInBackground(final SolarEngineConfig initParams, Context appContext, String uuid) {
        try {
            SdkLogger.debug(TAG_SOLAR_ENGINE, "initByThread called .");
            // The distinct id is loaded first because later steps, such as the log dump in
            // logInitInfo, read it.
            getDistinctIdManager().loadDistinctId();
            // Custom domains are applied before they are validated; when the check fails, init
            // stops with code 110 before any logger or timer is touched.
            DomainNameManager.getInstance().applyCustomDomains(initParams.getCustomDomain());
            if (!DomainNameManager.getInstance().isCustomConfigValid(initParams.getCustomDomain())) {
                notifyInitFailed(110);
                return;
            }
            getTimerScheduler().start();
            startEventLogger();
            initPartnerSdks(appContext, initParams);
            getDependConfigManager().init(initParams.isDebugModel());
            // The group must be fetched after getDependConfigManager().init, and the listener is
            // keyed by this run's uuid.
            DependencyProxy dependencyGroup = initDependencies = getDependConfigManager().getDependencyGroup("sdk_init");
            if (!listenerRegistered) {
                listenerRegistered = true;
                dependencyGroup.registerListenersByName(uuid, state -> onDependencyReady(state));
            }
            InstallReferrer.getInstance().init(appContext);
            // Device-id and database-restore failures are caught on their own so that init
            // continues without them instead of falling to the outer catch.
            try {
                getDeviceIdManager().init(appContext);
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG_INIT, "DeviceIDManager init failed, continue without OAID/GAID", e);
            }
            try {
                new DatabaseRestorer(appContext).start();
            } catch (Exception e) {
                SdkLogger.errorWithException(TAG_INIT, "DatabaseRestore failed, continue", e);
            }
            InstallManager.getInstance().init();
            getIdCollector().requestAndroidId(appContext);
            // The user agent is requested only when the config enables it; the Android id and IMEI
            // requests are always issued here.
            if (initParams.isUserAgentEnabled()) {
                getIdCollector().requestUserAgent(appContext);
            }
            getIdCollector().requestImeis(appContext);
            initLifecycle(appContext);
            // initRemoteConfig marks "remote_config_init" ready on every path, so remote config
            // can never hold back the "sdk_init" group.
            initRemoteConfig();
            new CrashHandler().install();
            startLogger();
            handleAttribution();
            getJsInterface();
            logInitInfo(initParams, uuid);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG_INIT, "init exception", e);
            notifyInitFailed(105);
        }
    }

    /**
     * The queue that the facade's events go through to their trackers.
     */
    public EventQueue getEventQueue() {
        if (eventQueue == null) {
            synchronized (SolarEngine.class) {
                if (eventQueue == null) {
                    eventQueue = new EventQueue();
                }
            }
        }
        return eventQueue;
    }

    public DependConfigManager getDependConfigManager() {
        if (dependConfigManager == null) {
            synchronized (SolarEngine.class) {
                if (dependConfigManager == null) {
                    dependConfigManager = new DependConfigManager();
                }
            }
        }
        return dependConfigManager;
    }

    /**
     * Starts the event tracker only if getEventLogger built one; it returns null while event
     * reporting is disabled in settings.
     */
    public final void startEventLogger() {
        app.database.TrackManager eventLogger = getEventLogger();
        if (eventLogger != null) {
            eventLogger.start();
        }
    }

    /**
     * Same pattern for the log tracker, which exists only when isRecordLogEnabled holds.
     */
    public final void startLogger() {
        app.database.TrackManager logger = getLogger();
        if (logger == null) {
            return;
        }
        logger.start();
    }

    /**
     * Hands AttributionManager its callback, then chooses a request. With attribution disabled in
     * the config, requestAttribution(false) is sent. With it enabled, requestAttribution(true) is
     * sent only once the stored "install_send" flag is true. Otherwise nothing is requested here.
     */
    public final void handleAttribution() {
        if (attributionHandled) {
            SdkLogger.error(TAG_SOLAR_ENGINE, "repeat call handlerAttribution !");
            return;
        }
        attributionHandled = true;
        getAttributionManager().initWithCallback(createAttributionCallback());

        if (!getInitParams().isEnableAttribution()) {
            getAttributionManager().requestAttribution(false);
            return;
        }
        if (SharedPreferenceManager.getInstance().getBoolean("install_send", false)) {
            getAttributionManager().requestAttribution(true);
        }
    }

    /**
     * Every path, including disabled analytics, disabled remote config and a thrown exception,
     * ends in notifyRemoteConfigReady, so a remote-config problem never blocks init.
     */
    public final void initRemoteConfig() {
        try {
            if (!getInitParams().isEnableAnalytics() || !getRemoteConfig().isEnabled()) {
                notifyRemoteConfigReady();
                return;
            }

            RemoteConfigManager.getInstance().init();
            notifyRemoteConfigReady();
            SdkLogger.debug(TAG_SOLAR_ENGINE, "rcInitialize success");
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG_SOLAR_ENGINE, "handlerRemoteConfig exception : ", e);
            notifyRemoteConfigReady();
        }
    }

    /**
     * Failures while signalling readiness are logged, not thrown, so callers in catch blocks
     * cannot be interrupted by them.
     */
    public final void notifyRemoteConfigReady() {
        try {
            getDependConfigManager().notifyReady("remote_config_init");
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG_SOLAR_ENGINE, "notice remote_config_init ready exception : ", e);
        }
    }

    /**
     * Runs each queued task on the calling thread and then removes it. CopyOnWriteArrayList
     * iterates over a snapshot, so removing during the loop does not throw.
     */
    public final void runPendingTasks() {
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            for (Runnable runnable : pendingTasks) {
                runnable.run();
                pendingTasks.remove(runnable);
            }
        }
    }

    /**
     * Null events are ignored. After a successful init the event is tracked on the tracker pool at
     * once; before that it waits in pendingCallbacks, and it is discarded if the init code is 120.
     */
    public void postTask(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        Runnable task = () -> dispatchTask(event);
        if (isInitSuccess()) {
            ThreadPools.executeTracker(task);
        } else {
            addPendingCallback(task);
        }
    }

    public static void dispatchTask(SolarEngineEvent event) {
        event.getTracker().track(event);
    }

    /**
     * Both adders drop the work when init failed with code 120, and both create their list lazily
     * on first use.
     */
    public void addPendingTask(Runnable runnable) {
        if (isDataReportDisabled()) {
            return;
        }
        if (pendingTasks == null) {
            pendingTasks = new CopyOnWriteArrayList<>();
        }
        pendingTasks.add(runnable);
    }

    public void addPendingCallback(Runnable runnable) {
        if (isDataReportDisabled()) {
            return;
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new CopyOnWriteArrayList<>();
        }
        pendingCallbacks.add(runnable);
    }

    /**
     * Unlike runPendingTasks, each queued runnable is submitted to the common pool rather than run
     * inline, so the order in which they finish is not guaranteed.
     */
    public void runPendingCallbacks() {
        if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
            for (Runnable runnable : pendingCallbacks) {
                ThreadPools.executeCommon(runnable);
                pendingCallbacks.remove(runnable);
            }
        }
    }

    /**
     * Synchronous half of start-up. The order of checks decides the failure code: null context
     * gives 103, empty appId gives 102, both attribution and analytics off gives 120, and a
     * missing preInit gives 101. A call after success reports 0 again through the new callback. A
     * call while init is in progress returns without a report.
     */
    public void init(Context context, final String appId, final SolarEngineConfig initParams, InitCallback initCallback) {
        boolean debugLog = initParams.isDebugLog();
        SdkLogger.init(debugLog, context);
        SdkLogger.setLoggingFlag(new AtomicBoolean(debugLog));

        // The wrapper replaces any earlier callback on every call, including the repeat and
        // in-progress calls handled just below.
        this.initCallback = new OnceInitCallback(initCallback);
        if (isInitSuccess()) {
            SdkLogger.debug(TAG_INIT, "Initialization of SolarEngineSDK has already been completed. Please avoid repeated initialization.");
            this.initCallback.onInitializationCompleted(0);
            return;
        }
        if (isInitInProgress()) {
            SdkLogger.debug(TAG_INIT, "solar engine sdk is initializing");
            return;
        }

        long beginTime = SystemClock.elapsedRealtime();
        this.initInProgress = new AtomicBoolean(true);
        if (context == null) {
            SdkLogger.error(TAG_INIT, "context can not be null");
            notifyInitFailed(103);
            return;
        }
        this.appContext = context.getApplicationContext();
        // Preferences are initialised before the appId check so that stored state and queued tasks
        // are ready even when init then fails.
        SharedPreferenceManager.getInstance().init(getAppContext(), appId);
        SharedPreferenceManager.getInstance().migrateLegacyData();
        runPendingTasks();
        if (TextUtils.isEmpty(appId)) {
            SdkLogger.error(TAG_INIT, "advertiserID appID userId or token can not be empty");
            notifyInitFailed(102);
            return;
        }
        this.appId = appId;
        this.initParams = initParams;
        if (!initParams.isEnableAttribution() && !initParams.isEnableAnalytics()) {
            SdkLogger.error(TAG_INIT, "data report disable !");
            notifyInitFailed(120);
            return;
        }
        // Example: preInit(context, "abc") stores true under "is_pre_init-abc", and only a later
        // init with the same appId passes this check.
        if (!SharedPreferenceManager.getInstance().getBoolean(getPreInitKey(appId), false)) {
            SdkLogger.error(TAG_INIT, "please preInit first !");
            notifyInitFailed(101);
            return;
        }
        new InstallStateManager().checkInstallTime(context);
        this.packageName = context.getPackageName();
        final List<ActivityManager.RunningAppProcessInfo> processes = EngineUtils.getRunningProcesses(context);
        // mainProcess must be set before loadSessionId on the next line, which branches on it.
        this.mainProcess = EngineUtils.isMainProcess(processes, android.os.Process.myPid(), packageName);
        this.sessionId = loadSessionId(false);
        this.uuid = generateUuid();
        setIpv6Enabled(initParams.isEnableIpv6Address());
        this.attributionIds = EngineUtils.getAttributionIds(context);
        // Reads true on the very first run and then stores false, so isFirstSdkStart is true only
        // in that one process run.
        firstSdkStart = SharedPreferenceManager.getInstance().getBoolean("is_first_sdk_start", true);
        if (this.firstSdkStart) {
            SharedPreferenceManager.getInstance().putBoolean("is_first_sdk_start", false);
        }
        this.processName = EngineUtils.getProcessName(processes, android.os.Process.myPid(), this.packageName);
        // Measures only the synchronous steps since beginTime; the background work started below
        // is not included.
        this.initDuration = SystemClock.elapsedRealtime() - beginTime;
        EngineUtils.setWebViewDataSuffix(isMainProcess(), processName);
        SettingManager.getInstance().init(EngineUtils.isDomainAllowed(initParams.getCustomDomain()));
        // Passes the application context stored above, not the caller's context.
        startInitThread(getAppContext(), initParams, uuid);
    }

    public final void startInitThread(final Context appContext, final SolarEngineConfig initParams, final String uuid) {
        // Creates a fresh single-thread executor on every call; it ends once the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> initInBackground(initParams, appContext, uuid));
        executor.shutdown();
    }

    /**
     * A new random id on each call, persisted so that getVisitorId can fall back to it.
     */
    public final String generateUuid() {
        String string = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("UUID", string);
        return string;
    }

    /**
     * With no recorded exit the stored time defaults to 0, so the difference is the full current
     * epoch time and the result is true.
     */
    public boolean isAppExitTimeout() {
        long lastExitTime = SharedPreferenceManager.getInstance().getLong("app_exit_time", 0L);
        return System.currentTimeMillis() - lastExitTime > AppExitMonitor.APP_EXIT_TIMEOUT_MS;
    }

    /**
     * Does nothing except log a warning when the context is null or the appId is empty. On success
     * it initialises preferences, runs queued tasks and stores the flag that init requires.
     */
    public void preInit(Context context, String appId) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            SharedPreferenceManager.getInstance().init(context, appId);
            SharedPreferenceManager.getInstance().migrateLegacyData();
            runPendingTasks();
            SharedPreferenceManager.getInstance().putBoolean(getPreInitKey(appId), true);
            SdkLogger.debug(TAG_SOLAR_ENGINE, "solar engine sdk preInit success!");
            return;
        }
        SdkLogger.warn(TAG_SOLAR_ENGINE, "solar engine sdk preInit failed!");
    }

    /**
     * Also records which kind of process created the id; loadSessionId in the main process only
     * reuses or rotates ids that carry the main-process mark.
     */
    public final void generateSessionId(boolean fromMainProcess) {
        this.sessionId = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("session_id", sessionId);
        SharedPreferenceManager.getInstance().putBoolean("session_id_by_main_process", fromMainProcess);
    }

    /**
     * Main process: with no stored id, a new one is made. A stored main-process id is replaced
     * when forceNew is set or the exit timeout has passed; otherwise it is adopted if the field is
     * still empty. A stored id from another process leaves the field unchanged. In other processes
     * the stored id is adopted, or a new one is made when none is stored. For example,
     * refreshSessionId in a secondary process with a stored id keeps that id.
     */
    public final String loadSessionId(boolean forceNew) {
        final String str = SharedPreferenceManager.getInstance().getString("session_id", "");
        if (isMainProcess()) {
            if (!TextUtils.isEmpty(str)) {
                boolean sessionFromMainProcess = SharedPreferenceManager.getInstance().getBoolean("session_id_by_main_process", true);
                if (sessionFromMainProcess) {
                    if (forceNew || isAppExitTimeout()) {
                        generateSessionId(true);
                    } else if (TextUtils.isEmpty(this.sessionId)) {
                        this.sessionId = str;
                    }
                }
            } else {
                generateSessionId(true);
            }
        } else {
            if (TextUtils.isEmpty(str)) {
                generateSessionId(false);
            } else {
                this.sessionId = str;
            }
        }
        return this.sessionId;
    }

    /**
     * When EngineUtils.isSupported is true, IDs may always be reported; otherwise any one of the
     * GDPR, COPPA or kids-app flags blocks them.
     */
    public boolean canReportIds() {
        if (EngineUtils.isSupported()) {
            return true;
        }
        return !isGdprArea() && !isCoppaEnabled() && !isKidsAppEnabled();
    }

    /**
     * Re-requests each device identifier, but only when canReportIds allows it.
     */
    public void recheckDeviceIds() {
        SdkLogger.debug(TAG_SOLAR_ENGINE, "reCheckID invoked");
        if (!canReportIds()) {
            SdkLogger.debug(TAG_SOLAR_ENGINE, "reCheckID isCanReportIDs is false, not request IDs");
            return;
        }
        getIdCollector().requestAndroidId(getAppContext());
        getIdProvider().refresh(getAppContext());
        OaidManager.getInstance().fetchOaid(getAppContext());
        DefaultProvider.getInstance().init(getAppContext());
        AppSetIdManager.getInstance().init(getAppContext());
    }

    /**
     * Creates the flags if they are missing, clears both, stores the code and reports it. It needs
     * initCallback, which init sets before any failure path can reach here.
     */
    public void notifyInitFailed(final int code) {
        if (initSuccess == null) {
            initSuccess = new AtomicBoolean();
        }
        initSuccess.set(false);

        if (initInProgress == null) {
            initInProgress = new AtomicBoolean();
        }
        initInProgress.set(false);

        SdkLogger.debug(TAG_INIT, "checkCallbackStatus callback init failed by code = " + code);
        this.initCode = code;
        initCallback.onInitializationCompleted(code);
    }

    /**
     * Does nothing until the dependency group exists and reports every part ready; this lets the
     * ready listener call it safely at any time.
     */
    public void notifyInitSuccess() {
        DependencyProxy initDependencies = this.initDependencies;
        if (initDependencies != null && initDependencies.isAllReady()) {
            if (initSuccess == null) {
                initSuccess = new AtomicBoolean();
            }
            initSuccess.set(true);

            if (initInProgress == null) {
                initInProgress = new AtomicBoolean();
            }
            initInProgress.set(false);

            this.initCode = 0;
            SdkLogger.debug(TAG_INIT, "will eject SDK initiate success callback");
            initCallback.onInitializationCompleted(0);
        }
    }

    public final String getPreInitKey(String appId) {
        return "is_pre_init-" + appId;
    }

    /**
     * Only logs the configuration and derived state, and any exception while reading it is
     * swallowed so logging cannot fail init. On the isSupported branch the privacy flags are
     * logged as warnings only when set, and the method returns early.
     */
    public final void logInitInfo(SolarEngineConfig initParams, String uuid) {
        try {
            SdkLogger.debug(TAG_INIT, "packageName = " + this.packageName + " isMainProcess = " + this.mainProcess + " processName = " + this.processName + " isSDKFirstStart = " + this.firstSdkStart + " sdkVersion = 1.3.2 packageType = cn");
            SdkLogger.debug(TAG_INIT, "isEnableImei = " + initParams.isImeiEnabled());
            SdkLogger.debug(TAG_INIT, "isEnableAndroidID = " + initParams.isAndroidIdEnabled());
            SdkLogger.debug(TAG_INIT, "isEnableOAID = " + initParams.isOaidEnabled());
            SdkLogger.debug(TAG_INIT, "isDebugModel = " + initParams.isDebugModel());
            SdkLogger.debug(TAG_INIT, "isDeferredDelayDeeplink = " + initParams.isEnableDeferredDeeplink());
            SdkLogger.debug(TAG_INIT, "isSupportMultiProcess = " + initParams.isSupportMultiProcess());
            SdkLogger.debug(TAG_INIT, "isDebugLog = " + initParams.isDebugLog());
            SdkLogger.debug(TAG_INIT, "isRemoteConfigEnable = " + initParams.getRemoteConfig().isEnabled());
            SdkLogger.debug(TAG_INIT, "enableLanguage = " + initParams.isLanguageEnabled());
            SdkLogger.debug(TAG_INIT, "enableLocale = " + initParams.isLocaleEnabled());
            SdkLogger.debug(TAG_INIT, "enableTimeZone = " + initParams.isTimeZoneEnabled());
            SdkLogger.debug(TAG_INIT, "enableScreenWH = " + initParams.isScreenSizeEnabled());
            SdkLogger.debug(TAG_INIT, "enableDensity = " + initParams.isDensityEnabled());
            SdkLogger.debug(TAG_INIT, "enableNetworkType = " + initParams.isNetworkTypeEnabled());
            SdkLogger.debug(TAG_INIT, "enableUA = " + initParams.isUserAgentEnabled());
            SdkLogger.debug(TAG_INIT, "enableAttribution = " + initParams.isEnableAttribution());
            SdkLogger.debug(TAG_INIT, "enableAnalytics = " + initParams.isEnableAnalytics());
            SdkLogger.debug(TAG_INIT, "sessionID = " + this.sessionId);
            SdkLogger.debug(TAG_INIT, "uuid = " + uuid);
            SdkLogger.debug(TAG_INIT, "isEnableAutoTrack = " + AutoTrackManager.getInstance().isAutoTrackEnabled());
            SdkLogger.debug(TAG_INIT, "isAutoTrackAppClick = " + AutoTrackManager.getInstance().isClickEnabled());
            SdkLogger.debug(TAG_INIT, "isFirstDay = " + FirstDayTracker.getInstance().checkFirstDay());
            SdkLogger.debug(TAG_INIT, "distinctID = " + getDistinctIdManager().getDistinctId());
            SdkLogger.debug(TAG_INIT, "isSupportIDLib = " + OaidManager.getInstance().isLibraryAvailable());
            SdkLogger.debug(TAG_INIT, "isAppExitTimeout = " + isAppExitTimeout());
            SdkLogger.debug(TAG_INIT, "isSupportVelvoTor = " + AppSetIdManager.getInstance().isAppSetSupported());
            if (EngineUtils.isSupported()) {
                if (isGdprArea()) {
                    SdkLogger.warn(TAG_INIT, "Warning isGDPRArea = " + isGdprArea() + ", CN invalid configuration");
                }
                if (isCoppaEnabled()) {
                    SdkLogger.warn(TAG_INIT, "Warning isCoppaEnabled = " + isCoppaEnabled() + ", CN invalid configuration");
                }
                if (isKidsAppEnabled()) {
                    SdkLogger.warn(TAG_INIT, "Warning isKidsAppEnabled = " + isKidsAppEnabled() + ", CN invalid configuration");
                }
                return;
            }
            SdkLogger.debug(TAG_INIT, "isGDPRArea = " + isGdprArea());
            SdkLogger.debug(TAG_INIT, "isCoppaEnabled = " + isCoppaEnabled());
            SdkLogger.debug(TAG_INIT, "isKidsAppEnabled = " + isKidsAppEnabled());
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG_INIT, "logMessageByInit error", e);
        }
    }

    /**
     * These three read initParams directly and so need init to have stored a config first.
     */
    public boolean isCoppaEnabled() {
        return initParams.isCoppaEnabled();
    }

    public boolean isKidsAppEnabled() {
        return initParams.isKidsAppEnabled();
    }

    public boolean isGdprArea() {
        return initParams.isGdprArea();
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public String getProcessName() {
        return processName;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Loads the session lazily if it was never set, using the same rules as loadSessionId without
     * forcing a new id.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(this.sessionId)) {
            this.sessionId = loadSessionId(false);
        }
        return sessionId;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Created on first call without the class lock, unlike the double-checked getters in this
     * class; getIdCollector, getUserPropertyStore, getPresetEventProperties and getJsInterface
     * follow the same pattern.
     */
    public UserInfoManager getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoManager();
        }
        return userInfo;
    }

    public DeviceInfoManager getIdCollector() {
        if (idCollector == null) {
            idCollector = new DeviceInfoManager();
        }
        return idCollector;
    }

    public DeviceIdManager getDeviceIdManager() {
        if (deviceIdManager == null) {
            synchronized (SolarEngine.class) {
                if (deviceIdManager == null) {
                    deviceIdManager = new DeviceIdManager();
                }
            }
        }
        return deviceIdManager;
    }

    public IdProvider getIdProvider() {
        return getDeviceIdManager().getProvider();
    }

    public String getAppId() {
        return appId;
    }

    public SolarEngineConfig getInitParams() {
        return initParams;
    }

    public JSONObject getAttributionIds() {
        return this.attributionIds;
    }

    public CustomIdInfo getRemoteConfig() {
        return initParams.getRemoteConfig();
    }

    /**
     * Falls back to the config value when setIpv6Enabled has not run yet; init sets it explicitly
     * from the same config.
     */
    public boolean isIpv6Enabled() {
        if (ipv6Enabled == null) {
            ipv6Enabled = initParams.isEnableIpv6Address();
        }
        return ipv6Enabled;
    }

    public void setIpv6Enabled(Boolean ipv6Enabled) {
        this.ipv6Enabled = ipv6Enabled;
    }

    public void setDeepLinkCallback(ResultCallback deepLinkCallback) {
        this.deepLinkCallback = deepLinkCallback;
    }

    /**
     * When a config exists with attribution disabled, the callback gets code 3 and a null result,
     * and the URI is not parsed. Before init the config is null, so the URI is still handed to
     * DeepLinkManager.
     */
    public void handleDeepLink(Uri uri) {
        if (getInitParams() != null && !getInitParams().isEnableAttribution()) {
            if (ValueUtil.isNotNull(getInstance().deepLinkCallback)) {
                getInstance().deepLinkCallback.onResult(3, null);
            }
            return;
        }
        DeepLinkManager.getInstance().handleUri(uri, (resultCode, result) -> {
            dispatchDeepLink(resultCode, result);
        });
    }

    public AttributionManager getAttributionManager() {
        if (attribution == null) {
            synchronized (SolarEngine.class) {
                if (attribution == null) {
                    attribution = new AttributionManager();
                }
            }
        }
        return attribution;
    }

    /**
     * Reads the fields directly rather than through the getters, so pausing never creates a
     * tracker or attribution manager that does not exist yet; resumeAllTimers does the same.
     */
    public void pauseAllTimers() {
        SdkLogger.debug(TAG_SOLAR_ENGINE, "pauseAllTimers invoked");
        if (eventLogger != null) {
            eventLogger.getComponents().getReportManager().stop();
        }
        if (logger != null) {
            logger.getComponents().getReportManager().stop();
        }
        if (attribution != null) {
            attribution.onEnterBackground();
        }
    }

    public void resumeAllTimers() {
        SdkLogger.debug(TAG_SOLAR_ENGINE, "resumeAllTimers invoked");
        if (eventLogger != null) {
            eventLogger.getComponents().getReportManager().resume();
        }
        if (logger != null) {
            logger.getComponents().getReportManager().resume();
        }
        if (attribution != null) {
            attribution.resumePolling();
        }
    }

    public boolean isInitSuccess() {
        return initSuccess != null && initSuccess.get();
    }

    public boolean isInitInProgress() {
        return initInProgress != null && initInProgress.get();
    }

    public boolean isFirstSdkStart() {
        return firstSdkStart;
    }

    /**
     * Example: with the debug model off and default settings, the batch size is 5 and the interval
     * 5 s becomes 5000 ms; with the debug model on, every event is its own batch of 1. The
     * realtime flag is true for the event tracker and false for the log tracker.
     */
    public final TrackConfig buildLoggerConfig(EngineEventListener dbListener, RequestQueue requestQueue, boolean realtime) {
        int bulkSize = getInitParams().isDebugModel() ? 1 : SettingManager.getInstance().getInt("flushBulkSize", 5);
        int flushInterval = SettingManager.getInstance().getInt("eventPollingInterval", 5);

        return new TrackConfig.Builder()
                .setListener(dbListener)
                .setRequestQueue(requestQueue)
                .setBatchSize(bulkSize)
                .setPayload(new ReportDecorator(realtime))
                .setReportIntervalMs(flushInterval * 1000)
                .setMaxCacheSize(TrackConfig.MAX_CACHE)
                .build();

    }

    /**
     * The static value is filled once from the boot time and then reused until reset.
     */
    public long getStartTime() {
        if (startTime <= 0L) {
            startTime = EngineUtils.getBootTime();
        }
        return startTime;
    }

    /**
     * Kept only in memory, not persisted; it is pushed to the web bridge only when non-empty.
     */
    public void setChannel(String channelId) {
        this.channel = channelId;
        if (!TextUtils.isEmpty(channelId)) {
            WebViewJsUtil.sendPropertiesToJs("_channel", channelId);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * null is stored as an empty string. Only a non-empty id is pushed to JS, whereas
     * clearAccountId pushes the empty value explicitly.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        SharedPreferenceManager.getInstance().putString("account_id", accountId == null ? "" : accountId);
        if (!TextUtils.isEmpty(accountId)) {
            WebViewJsUtil.sendJsonParamToJs("_account_id", accountId);
        }
    }

    /**
     * An empty field is re-read from preferences on each call, so a value saved by an earlier run
     * is picked up lazily.
     */
    public String getAccountId() {
        if (!TextUtils.isEmpty(this.accountId)) {
            return this.accountId;
        }
        this.accountId = SharedPreferenceManager.getInstance().getString("account_id", "");
        return accountId;
    }

    public void clearAccountId() {
        this.accountId = "";
        SharedPreferenceManager.getInstance().putString("account_id", "");
        WebViewJsUtil.sendJsonParamToJs("_account_id", "");
    }

    /**
     * Same storage and JS rules as setAccountId, under the "visitor_id" key.
     */
    public void setVisitorId(String caid) {
        this.visitorId = caid;
        SharedPreferenceManager.getInstance().putString("visitor_id", caid == null ? "" : caid);
        if (!TextUtils.isEmpty(caid)) {
            WebViewJsUtil.sendJsonParamToJs("_visitor_id", caid);
        }
    }

    /**
     * Only a stored visitor id is cached in the field; fallback results are recomputed on each
     * call.
     */
    public String getVisitorId() {
        if (!TextUtils.isEmpty(this.visitorId)) {
            return this.visitorId;
        }
        this.visitorId = SharedPreferenceManager.getInstance().getString("visitor_id", "");
        if (!TextUtils.isEmpty(this.visitorId)) {
            return this.visitorId;
        }
        // Fall back to the distinct id, then the Android id, then the stored UUID
        String distinctId = getDistinctIdManager().getDistinctId();
        if (TextUtils.isEmpty(distinctId)) {
            distinctId = getIdCollector().getAndroidId(getAppContext());
            if (TextUtils.isEmpty(distinctId)) {
                return SharedPreferenceManager.getInstance().getString("UUID", "");
            }
        }
        return distinctId;

    }

    public EventProperty getUserPropertyStore() {
        if (userPropertyStore == null) {
            userPropertyStore = new EventProperty("se_user_property");
        }
        return userPropertyStore;
    }

    public PresetEventPropertyManager getPresetEventProperties() {
        if (presetEventProperties == null) {
            presetEventProperties = new PresetEventPropertyManager();
        }
        return presetEventProperties;
    }

    /**
     * Returns null until init has succeeded, so callers must handle that case.
     */
    public JSONObject getPresetProperties() {
        if (getInstance().isInitSuccess()) {
            return PresetProperties.buildPresetProperties();
        }
        return null;
    }

    public void setGdprArea(boolean gdprArea) {
        getInitParams().setGdprArea(gdprArea);
    }

    public AppDataJsInterface getJsInterface() {
        if (jsInterface == null) {
            jsInterface = new AppDataJsInterface();
        }
        return jsInterface;
    }

    /**
     * Returns null while event reporting is disabled. The first successful call builds the
     * "se_event" tracker on the primary queue with a listener, and it must run after init has set
     * appContext and initParams.
     */
    public app.database.TrackManager getEventLogger() {
        if (eventLogger == null && isReportEventEnabled()) {
            synchronized (SolarEngine.class) {
                if (eventLogger == null) {
                    TrackConfig dbConfig = buildLoggerConfig(new EngineEventListener(), RequestQueues.getPrimaryQueue(), true);
                    eventLogger = app.database.TrackManager.getInstance("se_event", appContext, dbConfig);
                }
            }
        }
        return eventLogger;

    }

    /**
     * Builds the "se_log" tracker on the secondary queue with no listener; it stays null until
     * isRecordLogEnabled is true.
     */
    public app.database.TrackManager getLogger() {
        if (logger == null && isRecordLogEnabled()) {
            synchronized (SolarEngine.class) {
                if (logger == null) {
                    TrackConfig dbConfig = buildLoggerConfig(null, RequestQueues.getSecondaryQueue(), false);
                    logger = app.database.TrackManager.getInstance("se_log", appContext, dbConfig);
                }
            }
        }
        return logger;
    }

    public RetryCallback getDelayDeepLinkCallback() {
        return delayDeepLinkCallback;
    }

    public void setDelayDeepLinkCallback(RetryCallback delayDeepLinkCallback) {
        this.delayDeepLinkCallback = delayDeepLinkCallback;
    }

    public ReportCallback getDeferredDeepLinkCallback() {
        return deferredDeepLinkCallback;
    }

    public void setDeferredDeepLinkCallback(ReportCallback deferredDeepLinkCallback) {
        this.deferredDeepLinkCallback = deferredDeepLinkCallback;
    }

    public TimerScheduler getTimerScheduler() {
        if (timerScheduler == null) {
            synchronized (SolarEngine.class) {
                if (timerScheduler == null) {
                    timerScheduler = new TimerScheduler();
                }
            }
        }
        return timerScheduler;
    }

    // 120 is the init code for "data report disable"
    public boolean isDataReportDisabled() {
        return initCode == 120;
    }

    /**
     * Only warns; callers still decide whether to skip their work.
     */
    public void warnIfReportDisabled() {
        if (isDataReportDisabled()) {
            SdkLogger.warn(TAG_SOLAR_ENGINE, "waring: data report disable !");
        }
    }

    /**
     * True once preInit or init has initialised preferences.
     */
    public boolean isPersistenceEnabled() {
        return SharedPreferenceManager.getInstance().isInitialized();
    }

    public void setSdkSource(SdkSource sdkSource) {
        this.sdkSource = sdkSource;
    }

    public SdkSource getSdkSource() {
        return sdkSource;
    }

    public NetworkStackManager getRequestConfig() {
        if (this.requestConfig == null) {
            synchronized (SolarEngine.class) {
                if (this.requestConfig == null) {
                    this.requestConfig = EngineUtils.buildRequestPlan();
                }
            }
        }
        return this.requestConfig;
    }

    public void setDeviceId(String deviceId) {
        getIdProvider().setDeviceId(deviceId);
    }

    /**
     * Forces rotation of a main-process session; see loadSessionId for when the flag has no
     * effect.
     */
    public void refreshSessionId() {
        this.sessionId = loadSessionId(true);
    }

    /**
     * Read from settings on first use and cached; setReportEventEnabled overrides the cached value
     * afterwards.
     */
    public boolean isReportEventEnabled() {
        if (reportEventEnabled == null) {
            reportEventEnabled = !SettingManager.getInstance().getBoolean("disableReportEvent", false);
        }
        return reportEventEnabled;
    }

    /**
     * Settings switch reporting off for a blacklisted app version.
     */
    public void setReportEventEnabled(boolean reportEventEnabled) {
        this.reportEventEnabled = reportEventEnabled;
    }

    /**
     * Computed once and cached. It also requires event reporting, a non-allowed custom domain and
     * no debug model. Until initParams are set it is false and nothing is cached.
     */
    public boolean isRecordLogEnabled() {
        if (getInitParams() == null) {
            return false;
        }
        if (recordLogEnabled == null) {
            recordLogEnabled = SettingManager.getInstance().getInt("disableRecordLog", 0) == 0 && !EngineUtils.isDomainAllowed(getInitParams().getCustomDomain()) && isReportEventEnabled() && !getInitParams().isDebugModel();
        }
        return recordLogEnabled;
    }

    /**
     * Read by TrackerUtils only under blanked keys; this build sets no such value.
     */
    public String getPreloadSeq() {
        return "";
    }

    /**
     * Returns a constant empty string, like getPreloadSeq and getRc.
     */
    public String getPlanId() {
        return "";
    }

    public String getRc() {
        return "";
    }

    /**
     * Duration of the synchronous part of init in milliseconds, or 0 before init has run.
     */
    public long getInitDuration() {
        return initDuration;
    }

    public DistinctIdManager getDistinctIdManager() {
        if (distinctIdManager == null) {
            synchronized (SolarEngine.class) {
                if (distinctIdManager == null) {
                    distinctIdManager = new DistinctIdManager();
                }
            }
        }
        return distinctIdManager;
    }
}
