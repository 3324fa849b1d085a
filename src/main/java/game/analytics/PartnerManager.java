/*
 * Routes game analytics events to partner SDK adapters and to SolarEngine. Each event carries its
 * own per-platform report strategy inside its JSON. Each report method builds that JSON and calls
 * dispatchEvent, which runs executeStrategy for each platform and then hands the event, with the
 * per-platform results, to the SolarEngine adapter through dispatchAdapter. Events whose
 * Attributed strategy meets an undecided attribution are queued in memory and in
 * PendingEventCache. loadAttribution, the attribution callbacks or the 4-second timeout then
 * decide the result, and handlePendingEvents replays the queue. initialize must run first: it
 * restores the queue, registers the adapters and then loads attribution.
 */
package game.analytics;

import android.content.Context;
import android.util.Pair;

import analytics.event.AdButtonClickEventModel;
import analytics.event.AdShowEndEventModel;
import analytics.event.AdShowStartEventModel;
import analytics.event.AppCostCoinsEventModel;
import analytics.event.EndPlayModel;
import analytics.event.GameInitInfoModel;
import analytics.event.GetCoinsModel;
import analytics.event.StartPlayModel;
import analytics.event.UpdateLevelModel;

import sdk.adapter.DummySdkAdapter;
import sdk.adapter.ReflectiveSdkAdapter;
import sdk.adapter.SdkAdapter;
import sdk.adapter.SolarEngineAdapter;

import config.SdkConfig;

import sdk.engine.AdType;

import analytics.config.NoopLogger;
import analytics.config.SdkLogger;

import tracking.AttributionManager;
import tracking.SolarEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerManager {

    /**
     * Holds the GameEventType code of the event; handlePendingEvents reads it back to know which
     * event type a queued entry is.
     */
    public static final String EVENT_TYPE_KEY = "SolarEngine_EventTypeName";

    /**
     * Holds the strategy map as encoded by StrategyCodec; dispatchEvent decodes it, and an event
     * without it goes to SolarEngine alone.
     */
    public static final String STRATEGY_KEY = "SolarEngine_reporting_strategy";

    /**
     * Its object is the source of every typed argument dispatchAdapter passes; an event without it
     * reaches no adapter.
     */
    public static final String PROPERTIES_KEY = "properties_key";

    /**
     * Optional; dispatchAdapter passes an empty object to the adapter when it is absent.
     */
    public static final String CUSTOM_PROPERTIES_KEY = "customProperties_key";

    public static final String LOG_TAG = "SolarEnginePartnerManager";

    /**
     * Created lazily by getInstance; executeStrategy and handlePendingEvents reach the queue and
     * the attribution result through it.
     */
    public static PartnerManager instance;
    /**
     * Static, so the adapters registered by initPartnerSdks are shared process-wide; registering
     * the same platform again replaces the earlier adapter.
     */
    public static final Map<AnalyticsPlatform, SdkAdapter> partnersMap = new HashMap<>();


    /**
     * Weak so the manager does not keep the Context alive; it is only read when the queue is
     * persisted.
     */
    public WeakReference<Context> contextRef;

    /**
     * Guarded by synchronizing on the list itself; each change is followed by
     * PendingEventCache.save, so the cache mirrors the memory queue.
     */
    public final List<JSONObject> pendingEvents = new LinkedList<>();

    /**
     * UNDEFINED means attribution is undecided, which makes Attributed events queue; any other
     * value lets them through.
     */
    public AttributionResult attributionResult = AttributionResult.UNDEFINED;

    /**
     * Set only after initialize finishes without an exception, so a failed initialize can be
     * retried; every report method does nothing until it is set.
     */
    public boolean initialized = false;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static PartnerManager getInstance() {
        if (instance == null) {
            instance = new PartnerManager();
        }
        return instance;
    }

    /**
     * Runs on the scheduler thread 4 seconds after scheduleTimeout. It acts only while the result
     * is still UNDEFINED, so a result already set by parseAttribution or the failure callback is
     * never overwritten.
     */
    private void onAttributionTimeout() {
        SdkLogger.debug(LOG_TAG, "ScheduledExecutorService timeout, current attributedResult: " + attributionResult);
        if (attributionResult == AttributionResult.UNDEFINED) { // 归因仍未返回，标记为超时
            attributionResult = AttributionResult.UNKNOWN_TIMEOUT;
            SdkLogger.debug(LOG_TAG, "ScheduledExecutorService AttributedSDK.UNKNOWN_TIMEOUT");
            handlePendingEvents();
        }
    }

    /**
     * Registers with the attribution manager of tracking.SolarEngine. On success it does not parse
     * the object it is given but calls loadAttribution, which rereads the cached attribution; if
     * that is still null, a new callback and a new timeout are set up.
     */
    public final void requestAttribution() {
        // 注册归因回调
        SolarEngine.getInstance().getAttributionManager().registerCallback(new AttributionManager.AttributionCallback() {
            @Override
            public void onSuccess(JSONObject attribution) {
                SdkLogger.debug(LOG_TAG, "onAttributionSuccess");
                loadAttribution();
            }

            @Override
            public void onFail(int errorCode) {
                // Failure resolves the result to OTHER, so the queued and later Attributed events
                // go to SolarEngine only; the timeout then finds the result set and does nothing.
                attributionResult = AttributionResult.OTHER;
                SdkLogger.debug(LOG_TAG, "onAttributionFail, errorCode: " + errorCode);
                handlePendingEvents();
            }

        });

    }

    /**
     * Called from initialize after the adapters are registered, and from the success callback.
     * With a cached attribution the result is decided and the queue is replayed synchronously;
     * without one, the result stays UNDEFINED until a callback or the timeout sets it.
     */
    public final void loadAttribution() {

        // Reads the attribution cached by sdk.engine.SolarEngine; null means none is stored yet.
        JSONObject attribution = sdk.engine.SolarEngine.getInstance().getAttribution();
        if (attribution == null) {
            // 无缓存，注册归因回调
            requestAttribution();

            // 启动超时机制，超时后将 attributionResult 设置为 UNKNOWN_TIMEOUT
            scheduleTimeout();

        } else {
            //有缓存信息，直接解析转化
            parseAttribution(attribution);
            // 处理pendingEvent中的事件
            handlePendingEvents();

        }
    }

    /**
     * Unpacks the event's properties into the typed arguments of the adapter method that matches
     * eventType. A missing string becomes "", a missing int -1 and a missing ad type AdType.OTHER;
     * for example, endPlay with properties {"_ectype_name":"boss","_result":"win"} calls
     * endPlay("boss", "win", -1, {}). Any exception, such as a property that getInt cannot read as
     * a number, is logged and the adapter is not called.
     */
    public final void dispatchAdapter(SdkAdapter adapter, GameEventType eventType, JSONObject eventData) {
        try {
            // A null adapter comes from partnersMap.get for a platform that initPartnerSdks did
            // not register, for example an ALL strategy for DUMMY when DUMMY was not in the list.
            if (adapter == null) {
                SdkLogger.error(LOG_TAG, "dispatchAdapters, adapter is null");
                return;
            }
            SdkLogger.debug(LOG_TAG, "eventType: " + eventType.toString() + " adapter: " + adapter);

            // Without properties no adapter is called at all, even though dispatchEvent has
            // already run the strategies and recorded their results.
            if (!eventData.has(PROPERTIES_KEY)) {
                return;
            }
            JSONObject props = eventData.getJSONObject(PROPERTIES_KEY);
            JSONObject customProps;
            if (eventData.has(CUSTOM_PROPERTIES_KEY)) {
                customProps = eventData.getJSONObject(CUSTOM_PROPERTIES_KEY);
            } else {
                customProps = new JSONObject();
            }
            switch (eventType) {
                case startPlay:
                    adapter.startPlay(
                            props.has("_ectype_name") ? props.getString("_ectype_name") : "",
                            customProps
                    );
                    break;

                case endPlay:
                    adapter.endPlay(
                            props.has("_ectype_name") ? props.getString("_ectype_name") : "",
                            props.has("_result") ? props.getString("_result") : "",
                            props.has("_duration") ? props.getInt("_duration") : -1,
                            customProps
                    );
                    break;

                case getCoins:
                    // getCoins and costCoins read the same three keys and differ only in the
                    // adapter method they call.
                    adapter.getCoins(
                            props.has("_coin_type") ? props.getString("_coin_type") : "",
                            props.has("_method") ? props.getString("_method") : "",
                            props.has("_coin_num") ? props.getInt("_coin_num") : -1,
                            customProps
                    );
                    break;

                case costCoins:
                    adapter.costCoins(
                            props.has("_coin_type") ? props.getString("_coin_type") : "",
                            props.has("_method") ? props.getString("_method") : "",
                            props.has("_coin_num") ? props.getInt("_coin_num") : -1,
                            customProps
                    );
                    break;

                case levelUp:
                    // For example, properties {"_before_upgrade":3,"_after_upgrade":4} with no
                    // other keys give levelUp(3, -1, "", 4, customProps).
                    adapter.levelUp(
                            props.has("_before_upgrade") ? props.getInt("_before_upgrade") : -1,
                            props.has("_get_exp") ? props.getInt("_get_exp") : -1,
                            props.has("_method") ? props.getString("_method") : "",
                            props.has("_after_upgrade") ? props.getInt("_after_upgrade") : -1,
                            customProps
                    );
                    break;

                case gameInitInfo:
                    adapter.gameInitInfo(
                            props.has("_level") ? props.getInt("_level") : -1,
                            props.has("_coin_type") ? props.getString("_coin_type") : "",
                            props.has("_coin_left") ? props.getInt("_coin_left") : -1,
                            customProps
                    );
                    break;

                case adButtonClick:
                    adapter.adButtonClick(
                            props.has("_ad_type") ? AdType.fromCode(props.getInt("_ad_type")) : AdType.OTHER,
                            props.has("_ad_position_type") ? props.getString("_ad_position_type") : "",
                            props.has("_ad_position") ? props.getString("_ad_position") : "",
                            customProps
                    );
                    break;

                case adShowEnd:
                    // Same keys as adShow, plus _result.
                    adapter.adShowEnd(
                            props.has("_ad_type") ? AdType.fromCode(props.getInt("_ad_type")) : AdType.OTHER,
                            props.has("_ad_position_type") ? props.getString("_ad_position_type") : "",
                            props.has("_ad_position") ? props.getString("_ad_position") : "",
                            props.has("_result") ? props.getString("_result") : "",
                            customProps
                    );
                    break;

                case adShow:
                    adapter.adShow(
                            props.has("_ad_type") ? AdType.fromCode(props.getInt("_ad_type")) : AdType.OTHER,
                            props.has("_ad_position_type") ? props.getString("_ad_position_type") : "",
                            props.has("_ad_position") ? props.getString("_ad_position") : "",
                            customProps
                    );
                    break;

                // Event types without a case here reach no adapter and are not logged as errors.
                default:
                    break;
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "_dispatchAdapters exception ", e);
        }
    }

    /**
     * Runs each platform's strategy, Attributed ones first, then reports to SolarEngine unless a
     * strategy withheld it, which also stops the strategies after it.
     * The first element of a strategy result gates SolarEngine; the second is recorded per
     * platform in resultMap.
     */
    public final void dispatchEvent(GameEventType eventType, JSONObject eventData) {
        try {
            HashMap<AnalyticsPlatform, Boolean> resultMap = new HashMap<>();

            // Stays true when the strategy key is missing or when every strategy lets the event
            // through; only a strategy result whose first element is false clears it.
            boolean shouldSendSolarEngine = true;
            if (eventData.has(STRATEGY_KEY)) {
                String encodedStrategy = eventData.getString(STRATEGY_KEY);
                Map<AnalyticsPlatform, ReportStrategy> decodedStrategy = StrategyCodec.decode(encodedStrategy);
                // Attributed platforms run first, so that an event queued while attribution is
                // pending has reached no other platform yet.
                List<Map.Entry<AnalyticsPlatform, ReportStrategy>> entries = new ArrayList<>(decodedStrategy.entrySet());
                // The comparator puts an Attributed entry before a non-Attributed one: for a
                // Attributed and b ALL, Boolean.compare(false, true) is -1, so a sorts first.
                // List.sort is stable, so the other entries keep the decoded map's iteration
                // order.
                entries.sort((a, b) -> Boolean.compare(b.getValue() == ReportStrategy.Attributed, a.getValue() == ReportStrategy.Attributed));

                for (Map.Entry<AnalyticsPlatform, ReportStrategy> entry : entries) {
                    // For example, strategies {BYTEDANCE_RANGERS_APP_LOG: ALL, DUMMY: ONLY_SOLAR}
                    // give the pairs (true, true) and (true, false), so resultMap becomes
                    // {BYTEDANCE_RANGERS_APP_LOG=true, DUMMY=false} and SolarEngine is reported.
                    Pair<Boolean, Boolean> pair = executeStrategy(entry.getKey(), entry.getValue(), eventType, eventData);
                    resultMap.put(entry.getKey(), pair.second);
                    // If one platform withholds the event, SolarEngine is skipped for the whole
                    // event. This happens when an Attributed event is queued while attribution is
                    // pending; it is queued once, the other platforms are left to the replay from
                    // the queue, and the replay sends it later.
                    if (!pair.first) {
                        // resultMap then holds entries only for the platforms run so far, the
                        // withholding one included.
                        shouldSendSolarEngine = false;
                        break;
                    }
                }
            } else {
                // The event still goes to SolarEngine below, with an empty result map.
                SdkLogger.error(LOG_TAG, "strategy_key not found in eventData");
            }

            if (!shouldSendSolarEngine) {
                return;
            }
            NoopLogger.logConditional(partnersMap != null, "partnersMap is null");

            if (partnersMap == null) {
                SdkLogger.debug(LOG_TAG, "partnersMap is null");
                return;
            }

            // initPartnerSdks registers a SolarEngineAdapter under this key; a null here means
            // initPartnerSdks has not run.
            SolarEngineAdapter solarEngineAdapter = (SolarEngineAdapter) partnersMap.get(AnalyticsPlatform.SOLAR_ENGINE);
            if (solarEngineAdapter != null) {
                SdkLogger.debug(LOG_TAG, "SolarEngine adapter will report");
                SdkLogger.debug(LOG_TAG, "resultMap: " + resultMap);
                // The result map is set only around this one dispatch and then reset, under the
                // adapter's lock since a replay may run on another thread, so a later event never
                // carries another event's partner results.
                synchronized (solarEngineAdapter) {
                    solarEngineAdapter.setResultMap(resultMap);
                    dispatchAdapter(solarEngineAdapter, eventType, eventData);
                    solarEngineAdapter.setResultMap(new HashMap<>());
                }
            } else {
                SdkLogger.error(LOG_TAG, "SolarEngine adapter is null");
            }


        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "_dispatchEvent exception : ", e);
        }
    }

    /**
     * Returns (report to SolarEngine, reported to partner) for one platform and dispatches to that
     * platform's adapter itself when the strategy and the attribution allow. ONLY_SOLAR gives
     * (true, false), and ALL always calls dispatchAdapter and gives (true, true). Attributed
     * depends on attributionResult, and only UNDEFINED makes the first element false. Any
     * exception gives (true, false), so a failing strategy never blocks SolarEngine.
     */
    public final Pair<Boolean, Boolean> executeStrategy(AnalyticsPlatform targetPlatform, ReportStrategy reportStrategy, GameEventType eventType, JSONObject eventData) {
        try {
            boolean shouldSendPartner = false;
            boolean shouldSendSolarEngine = true;
            // Read once before the switch, so a result decided during the call takes effect from
            // the next event.
            AttributionResult attributedResult = PartnerManager.getInstance().attributionResult;

            switch (reportStrategy) {
                case ALL:
                    SdkLogger.debug(LOG_TAG, "Event reported to " + eventType + " with ALL strategy.");
                    dispatchAdapter(partnersMap.get(targetPlatform), eventType, eventData);
                    shouldSendPartner = true;
                    shouldSendSolarEngine = true;
                    break;

                case ONLY_SOLAR:
                    break;

                case Attributed:
                    SdkLogger.debug(LOG_TAG, "Event conditionally reported to " + eventType);
                    if (attributedResult == AttributionResult.UNDEFINED) {
                        SdkLogger.debug(LOG_TAG, "Attribution result not available yet, adding event to pending queue");
                        // The add and the save run under the queue's lock, the same one
                        // handlePendingEvents takes, so the list is changed by one thread at a
                        // time and the cache is written from a consistent list.
                        synchronized (PartnerManager.getInstance().pendingEvents) {
                            PartnerManager.getInstance().pendingEvents.add(eventData);
                            PendingEventCache.save(PartnerManager.getInstance().contextRef.get(), PartnerManager.getInstance().pendingEvents);
                            shouldSendPartner = false;
                            shouldSendSolarEngine = false;
                        }

                    } else if (attributedResult == AttributionResult.UNKNOWN_TIMEOUT || attributedResult == AttributionResult.NORMAL || attributedResult == AttributionResult.OTHER) {
                        SdkLogger.debug(LOG_TAG, "Not attributed to specified platform or timeout, reporting only to SE");
                        shouldSendSolarEngine = true;
                        shouldSendPartner = false;

                    } else if (attributedResult == AttributionResult.BYTEDANCE_RANGERS_APP_LOG && targetPlatform == AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG) {
                        SdkLogger.debug(LOG_TAG, "Attributed to ByteDance, reporting to both SE and ByteDance");
                        dispatchAdapter(partnersMap.get(targetPlatform), eventType, eventData);
                        shouldSendPartner = true;
                        shouldSendSolarEngine = true;
                    } else if (attributedResult == AttributionResult.DUMMY && targetPlatform == AnalyticsPlatform.DUMMY) {
                        SdkLogger.debug(LOG_TAG, "Attributed to Dummy, reporting to both SE and Dummy");
                        dispatchAdapter(partnersMap.get(targetPlatform), eventType, eventData);
                        shouldSendPartner = true;
                        shouldSendSolarEngine = true;
                    } else {
                        SdkLogger.error(LOG_TAG, "result is unknown");
                    }

                    break;

            }
            return new Pair<>(shouldSendSolarEngine, shouldSendPartner);

        } catch (Exception e) {
            SdkLogger.errorWithException(LOG_TAG, "_executeStrategy exception : ", e);
            return new Pair<>(true, false);
        }
    }

    /**
     * Replays every queued event through dispatchEvent, then drops the replayed ones from both the
     * in-memory queue and the persisted cache.
     */
    public final void handlePendingEvents() {
        List<JSONObject> pendingEventsCopy;
        synchronized (PartnerManager.getInstance().pendingEvents) {
            // Working on a copy lets dispatchEvent queue entries during the replay without
            // changing the list being iterated, and without holding the lock across adapter calls.
            pendingEventsCopy = new ArrayList<>(pendingEvents);
        }
        for (JSONObject item : pendingEventsCopy) {
            try {
                // With attributionResult now decided, an Attributed strategy no longer queues, so
                // the replayed event reaches its partners and SolarEngine.
                dispatchEvent(GameEventType.fromCode(item.getInt(EVENT_TYPE_KEY)), item);
            } catch (JSONException e) {
                // An unreadable entry is skipped here and is still dropped below.
                SdkLogger.error(LOG_TAG, "_serialize PendingEventData error: " + e);
            }
        }

        SdkLogger.debug(LOG_TAG, "_handle PendingEventData, will delete cached event data.");
        synchronized (PartnerManager.getInstance().pendingEvents) {
            // Runs after the replay. The replayed entries are dropped, including those that failed
            // to parse; an event queued meanwhile, or queued again because attribution is still
            // pending, is added after them and stays, in memory and in the cache.
            for (JSONObject item : pendingEventsCopy) {
                pendingEvents.remove(item);
            }
            // contextRef is set in initialize before loadAttribution, which is the first step that
            // can queue or replay.
            PendingEventCache.save(contextRef.get(), pendingEvents);
        }
    }

    public final void initPartnerSdks(Context context, List<AnalyticsPlatform> thirdPartySdkList) {
        // Only BYTEDANCE_RANGERS_APP_LOG and DUMMY create adapters, and other keys in the list are
        // skipped. A duplicate key creates and initializes a new adapter that replaces the
        // previous one in partnersMap.
        for (AnalyticsPlatform key : thirdPartySdkList) {

            PlatformEvent route = AnalyticsPlatform.getRoute(key);
            // A route is optional (the app sets one with AnalyticsPlatform.setRoute): without it
            // the adapter starts with no config, and only the reflective one needs a config.
            SdkConfig sdkConfig = route != null ? route.getEvent() : null;
            SdkLogger.debug(LOG_TAG, "Will initiate SDK: " + key);
            switch (key) {
                //初始化SDK
                case BYTEDANCE_RANGERS_APP_LOG:
                    ReflectiveSdkAdapter rangersSdk = new ReflectiveSdkAdapter();
                    rangersSdk.initSdk(context, sdkConfig);
                    SdkLogger.debug(LOG_TAG, "RangersAppLogSDK initialized.");
                    partnersMap.put(AnalyticsPlatform.BYTEDANCE_RANGERS_APP_LOG, rangersSdk);
                    break;
                case DUMMY:
                    DummySdkAdapter dummySdkAdapter = new DummySdkAdapter();
                    dummySdkAdapter.initSdk(context, sdkConfig);
                    SdkLogger.debug(LOG_TAG, "Dummy_SDK initialized.");
                    partnersMap.put(AnalyticsPlatform.DUMMY, dummySdkAdapter);
                    break;

                default:
                    break;
            }
        }
        // The SolarEngine adapter is registered whatever the list holds, an empty one included.
        SolarEngineAdapter solarEngine = new SolarEngineAdapter();
        SdkLogger.debug(LOG_TAG, "SolarEngine adapter initialized.");
        partnersMap.put(AnalyticsPlatform.SOLAR_ENGINE, solarEngine);


    }

    /**
     * Maps the attribution's channel_id to an AttributionResult. A null attribution leaves UNDEFINED.
     * A missing channel_id, like any value other than the two matched ones, gives OTHER: the
     * attribution names no partner.
     */
    public final void parseAttribution(JSONObject attribution) {

        if (attribution == null) {
            attributionResult = AttributionResult.UNDEFINED;
            SdkLogger.debug(LOG_TAG, "_parse AttributeSDK,attribution is null");
            return;
        }
        // 解析渠道id
        if (attribution.has("channel_id")) {
            // The two matched channel ids are compared as exact strings against this value.
            String channelId = attribution.optString("channel_id");
            SdkLogger.debug(LOG_TAG, "_parse AttributeSDK,channel_id: " + channelId);
            if (Objects.equals(channelId, "514")) {
                attributionResult = AttributionResult.BYTEDANCE_RANGERS_APP_LOG;
            } else if (Objects.equals(channelId, "-1")) {
                attributionResult = AttributionResult.NORMAL;
            } else {
                attributionResult = AttributionResult.OTHER;
            }
        } else {
            SdkLogger.debug(LOG_TAG, "_parse AttributeSDK,channel_id not exist");
            attributionResult = AttributionResult.OTHER;
        }

        SdkLogger.debug(LOG_TAG, "_parse AttributeSDK, attributedSDK: " + attributionResult);
    }

    /**
     * Gives attribution 4 seconds; each call starts its own single-thread scheduler, which ends
     * once its one task has run.
     */
    public final void scheduleTimeout() {

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // The delay counts from this call; a success or failure that arrives within it turns the
        // timeout into a no-op.
        scheduler.schedule(this::onAttributionTimeout, 4, TimeUnit.SECONDS);
        // shutdown only refuses new tasks; under the executor's default policy, the timeout that
        // is already scheduled still runs.
        scheduler.shutdown();
    }

    /**
     * Guarded by initialized, so calls after a successful one return at once. contextRef is set
     * first because queuing saves through it. The cached queue is restored before loadAttribution,
     * so a decided attribution also replays events left from an earlier run.
     */
    public void initialize(Context context, List<AnalyticsPlatform> thirdPartySdkList) {
        if (initialized) {
            SdkLogger.debug(LOG_TAG, "PartnerSDKs  has been initialized, should not initialize again");
            return;
        }
        try {
            // 使用弱引用保存 context
            this.contextRef = new WeakReference<>(context);
            // 初始化时加载持久化的 pendingEvent 数据
            List<JSONObject> cachedEvents = PendingEventCache.load(context);
            synchronized (pendingEvents) {
                // 清空当前的 pendingEvents，并从缓存中加载事件
                pendingEvents.clear();
                pendingEvents.addAll(cachedEvents);
            }

            //初始合作方SDK
            initPartnerSdks(context, thirdPartySdkList);
            // After the adapters, since a cached attribution replays the queue at once.
            //读取归因结果
            loadAttribution();

            // Reached only if nothing above threw.
            initialized = true;

        } catch (Exception e) {
            // 捕获所有异常并处理
            SdkLogger.errorWithException(LOG_TAG, "initialize PartnerSDKs", e);
        }
    }

    /**
     * Packs the model into the event JSON that dispatchEvent and the queue use: the event code,
     * the encoded strategy, and the model's properties and data when they are non-null. Null
     * properties leave the event without PROPERTIES_KEY, so the strategies still run but no
     * adapter is called.
     */
    public void reportAdButtonClick(AdButtonClickEventModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "adButtonClick");
        // A null model is dropped here, after the initialized check.
        if (eventModel == null) {
            return;
        }

        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.adButtonClick.getCode());
            // The strategy is encoded into the event itself, so a queued and persisted event is
            // replayed with the same routing.
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.adButtonClick, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }


    }

    /**
     * Same packing as reportAdButtonClick, for an ad-show-end event.
     */
    public void reportAdShowEnd(AdShowEndEventModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "adShowEnd");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.adShowEnd.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.adShowEnd, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

    /**
     * Same packing as reportAdButtonClick, for an ad-show event.
     */
    public void reportAdShow(AdShowStartEventModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "adShow");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.adShow.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.adShow, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Same packing, for a cost-coins event; dispatchAdapter reads coin type, method and amount
     * from its properties.
     */
    public void reportCostCoins(AppCostCoinsEventModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "costCoins");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.costCoins.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.costCoins, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }


    }

    /**
     * Same packing, for an end-play event; dispatchAdapter reads the name, result and duration
     * from its properties.
     */
    public void reportEndPlay(EndPlayModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "endPlay");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.endPlay.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.endPlay, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

    /**
     * Same packing, for a game-init event carrying level, coin type and coins left.
     */
    public void reportGameInitInfo(GameInitInfoModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "gameInitInfo");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.gameInitInfo.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.gameInitInfo, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

    /**
     * Same packing, for a get-coins event with the same property keys as cost-coins.
     */
    public void reportGetCoins(GetCoinsModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "getCoins");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.getCoins.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.getCoins, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

    /**
     * Same packing, for a start-play event; only _ectype_name is read from its properties.
     */
    public void reportStartPlay(StartPlayModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "startPlay");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.startPlay.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.startPlay, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

    /**
     * Same packing, for a level-up event carrying the levels before and after, the experience
     * gained and the method.
     */
    public void reportLevelUp(UpdateLevelModel eventModel, StrategyBuilder strategyBuilder) {
        if (!initialized) {
            SdkLogger.error(LOG_TAG, "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SdkLogger.debug(LOG_TAG, "appUpdateLevel");
        JSONObject eventData;
        try {
            eventData = new JSONObject();
            eventData.put(EVENT_TYPE_KEY, GameEventType.levelUp.getCode());
            eventData.put(STRATEGY_KEY, StrategyCodec.encode(strategyBuilder));
            JSONObject properties = eventModel.getProperties();
            JSONObject customProperties = eventModel.getData();

            if (properties != null) {
                eventData.put(PROPERTIES_KEY, properties);
            }

            if (customProperties != null) {
                eventData.put(CUSTOM_PROPERTIES_KEY, customProperties);
            }
            dispatchEvent(GameEventType.levelUp, eventData);
        } catch (JSONException e) {
            SdkLogger.error(LOG_TAG, e.toString());
        }

    }

}
