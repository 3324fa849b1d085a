/*
 * Public facade of an Android analytics SDK: one shared instance takes calls from the app, checks
 * arguments, logs the call and hands the work to the tracking core singleton
 * (tracking.SolarEngine), which holds the state, queues and readiness flags. Most event calls take
 * a path gated on isInitSuccess: run now on a ThreadPools executor, or park the Runnable with
 * addPendingCallback. Game and ad-show events take two hops, a common-pool Runnable followed by a
 * post* helper that gates again and ends on the tracker pool. The static send* helpers are the
 * last step: they build an event with EventFactory and enqueue it, while WithStrategy variants
 * report to PartnerManager instead. Identity and super-property setters are gated on
 * isPersistenceEnabled and deferred with addPendingTask; auto-track, deep-link and bridge settings
 * are forwarded at once.
 */
package sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import analytics.DeleteType;
import analytics.TrackEvent;
import analytics.TrackEventType;
import analytics.config.EngineUtils;
import analytics.config.OpenApiLogger;
import analytics.config.SdkLogger;
import analytics.config.ThreadPools;
import analytics.event.AppAchieveLevelEventModel;
import analytics.event.AppCostCoinsEventModel;
import analytics.event.AppLifecycleType;
import analytics.event.AdAttribution;
import analytics.event.AdClickEventModel;
import analytics.event.AdImpEventModel;
import analytics.event.AdButtonClickEventModel;
import analytics.event.AdShowEndEventModel;
import analytics.event.AdShowStartEventModel;
import analytics.event.AttrEventModel;
import analytics.event.CustomEventModel;
import analytics.event.EndPlayModel;
import analytics.event.GameInitInfoModel;
import analytics.event.GetCoinsModel;
import analytics.event.LoginEventModel;
import analytics.event.OrderEventModel;
import analytics.event.PurchaseEventModel;
import analytics.event.RegisterEventModel;
import analytics.event.StartPlayModel;
import analytics.event.TrackEventModel;
import analytics.event.UpdateLevelModel;
import analytics.event.ViewEventModel;
import analytics.event.ViewScreenEventModel;

import autotrack.AutoTrackManager;

import game.analytics.PartnerManager;
import game.analytics.StrategyBuilder;
import game.analytics.TaskResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tracking.AdDurationManager;
import tracking.EventFactory;
import tracking.TimingUtils;

import web.bridge.WebViewJsUtil;

/**
 * Final facade with one shared instance; its instance methods form the app-facing API, and its
 * public static send*, apply* and *Internal helpers are the bodies that the scheduled Runnables
 * run once the core is ready.
 */
public final class SolarEngine {
    /**
     * Log tag passed to every OpenApiLogger, SdkLogger.warn and SdkLogger.error call in this
     * class.
     */
    public static final String SDK_TAG = "SolarEngine";
    /**
     * Lazy-holder idiom: INSTANCE is built when this nested class is first initialised, which the
     * JVM does at most once and under its own class-init lock, so concurrent first callers get the
     * same object.
     */
    public static final class SingletonHolder {
        public static final SolarEngine INSTANCE = new SolarEngine();

        private SingletonHolder() {}

        public static SolarEngine getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Shared entry point; every caller receives the holder's single instance, so the constructor's
     * log line appears once per process.
     */
    public static SolarEngine getInstance() {
        return SolarEngine.SingletonHolder.getInstance();
    }

    /**
     * Private so only SingletonHolder can build the object; the constructor only writes a banner
     * line to logcat at debug level and sets up no state.
     */
    private SolarEngine() {
        Log.d("SE.SolarEngineSDK", "--------------- SDK version: 1.3.2 SDK package type: cn ---------------");
    }

    /**
     * Final step of the cost-coins path: builds the event with EventFactory and enqueues it on the
     * core's event queue. It does no null check, so callers must pass a non-null model, as
     * trackAppCostCoins ensures before scheduling.
     */
    public static void sendAppCostCoins(final AppCostCoinsEventModel appCostCoinsModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppCostCoinsEvent(appCostCoinsModel));
    }

    /**
     * Re-checks readiness because it can run from a pending callback; after init the send goes to
     * ThreadPools.executeTracker.
     */
    private void postAppCostCoins(final AppCostCoinsEventModel appCostCoinsModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppCostCoins(appCostCoinsModel);
            }
        });
    }

    /**
     * Strategy path: the model and strategy go to PartnerManager.reportCostCoins instead of the
     * event queue, and no second readiness check takes place before the report.
     */
    public static void sendAppCostCoinsWithStrategy(AppCostCoinsEventModel appCostCoinsModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportCostCoins(appCostCoinsModel, strategy);
    }

    /**
     * Final step of the end-play path; the model was rejected earlier if null, so it is used as
     * is.
     */
    public static void sendAppEndPlay(final EndPlayModel endPlayModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppEndPlayEvent(endPlayModel));
    }

    /**
     * Second hop of trackAppEndPlay: runs from the common pool (or from the pending queue) and
     * passes the enqueue to runWhenSdkReady, which sends it to the tracker pool or parks it again
     * if the core reports no successful init.
     */
    private void postAppEndPlay(final EndPlayModel endPlayModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppEndPlay(endPlayModel);
            }
        });
    }

    /**
     * Strategy variant for end-play; reaches PartnerManager directly from the first-hop Runnable
     * with no event-queue enqueue.
     */
    public static void sendAppEndPlayWithStrategy(EndPlayModel endPlayModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportEndPlay(endPlayModel, strategy);
    }

    /**
     * Final step of the game-init-info path; builds and enqueues the event on the core's event
     * queue.
     */
    public static void sendAppGameInitInfo(final GameInitInfoModel gameInitInfoModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppGameInitInfoEvent(gameInitInfoModel));
    }

    /**
     * Second hop of trackAppGameInitInfo, same shape as postAppEndPlay: re-gates through
     * runWhenSdkReady before the enqueue.
     */
    private void postAppGameInitInfo(final GameInitInfoModel gameInitInfoModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppGameInitInfo(gameInitInfoModel);
            }
        });
    }

    /**
     * Strategy variant for game-init info; reported through PartnerManager.reportGameInitInfo.
     */
    public static void sendAppGameInitInfoWithStrategy(GameInitInfoModel gameInitInfoModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportGameInitInfo(gameInitInfoModel, strategy);
    }

    /**
     * Final step of the get-coins path; builds and enqueues the event.
     */
    public static void sendAppGetCoins(final GetCoinsModel getCoinsModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppGetCoinsEvent(getCoinsModel));
    }

    /**
     * Second hop of trackAppGetCoins; re-gates through runWhenSdkReady so the enqueue runs on the
     * tracker pool.
     */
    private void postAppGetCoins(final GetCoinsModel getCoinsModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppGetCoins(getCoinsModel);
            }
        });
    }

    /**
     * Strategy variant for get-coins; reported through PartnerManager.reportGetCoins.
     */
    public static void sendAppGetCoinsWithStrategy(GetCoinsModel getCoinsModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportGetCoins(getCoinsModel, strategy);
    }

    /**
     * Body of trackAppLogin's single-hop Runnable; builds a login event from the model and
     * enqueues it.
     */
    public static void sendAppLogin(final LoginEventModel loginEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventLogin(loginEventModel));
    }

    /**
     * Body of trackAppReEngagementChecked's Runnable; the attribution-enabled check was already
     * made by that caller, not here.
     */
    public static void sendAppReEngagement(final AdAttribution adAttribution) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppReEngagementEvent(adAttribution));
    }

    /**
     * Body of trackAppRegister's Runnable; builds a register event and enqueues it.
     */
    public static void sendAppRegister(final RegisterEventModel registerEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventRegister(registerEventModel));
    }

    /**
     * Final step of the start-play path; builds and enqueues the event.
     */
    public static void sendAppStartPlay(final StartPlayModel startPlayModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppStartPlayEvent(startPlayModel));
    }

    /**
     * Second hop of trackAppStartPlay; re-gates through runWhenSdkReady before the enqueue.
     */
    private void postAppStartPlay(final StartPlayModel startPlayModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppStartPlay(startPlayModel);
            }
        });
    }

    /**
     * Strategy variant for start-play; reported through PartnerManager.reportStartPlay.
     */
    public static void sendAppStartPlayWithStrategy(StartPlayModel startPlayModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportStartPlay(startPlayModel, strategy);
    }

    /**
     * Final step of the update-level path; builds and enqueues the event.
     */
    public static void sendAppUpdateLevel(final UpdateLevelModel updateLevelModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppUpdateLevelEvent(updateLevelModel));
    }

    /**
     * Body of openDeeplink's Runnable; the URI is passed to the core unchanged, including a null
     * URI, since openDeeplink does not check it.
     */
    public static void handleDeeplink(final Uri uri) {
        tracking.SolarEngine.getInstance().handleDeepLink(uri);
    }

    /**
     * Second hop of trackAppUpdateLevel; re-gates through runWhenSdkReady before the enqueue.
     */
    private void postAppUpdateLevel(final UpdateLevelModel updateLevelModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppUpdateLevel(updateLevelModel);
            }
        });
    }

    /**
     * Strategy variant for update-level; reported through PartnerManager.reportLevelUp.
     */
    public static void sendAppUpdateLevelWithStrategy(UpdateLevelModel updateLevelModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportLevelUp(updateLevelModel, strategy);
    }

    /**
     * Body of the two-argument finishEvent's Runnable; the TrackEvent arrives with its duration
     * already set, and it is turned into a timer event by the same factory call as
     * sendTimerEventFinish and sendTimerEvent.
     */
    public static void sendFinishEvent(TrackEvent trackEvent) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineTimerEvent(trackEvent));
    }

    /**
     * Body of trackViewScreenModel's Runnable; the factory receives false as its second argument
     * for each manual view-screen event sent from this class.
     */
    public static void sendViewScreen(final ViewScreenEventModel viewScreenModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventViewScreen(viewScreenModel, false));
    }

    /**
     * Body of the three-argument finishEvent's Runnable; the TrackEvent carries the alias and
     * duration set before scheduling.
     */
    public static void sendTimerEventFinish(TrackEvent trackEvent) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineTimerEvent(trackEvent));
    }

    /**
     * Body of the deferred task queued by clearSuperProperties when persistence is not yet
     * enabled; it clears the same store as the direct branch.
     */
    public static void clearStoredSuperProperties() {
        tracking.SolarEngine.getInstance().getUserPropertyStore().clear();
    }

    /**
     * Body of trackAttr's Runnable; builds an attribution event from the model and enqueues it.
     */
    public static void sendAttrEvent(final AttrEventModel attrEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventAttr(attrEventModel));
    }

    /**
     * Records the start mark for eventName in TimingUtils; finishEvent and trackTimerEvent later
     * read the gap since this mark by the same name.
     */
    public static void markEventStart(final String eventName) {
        TimingUtils.markStart(eventName);
    }

    /**
     * Body of trackFirstEvent's Runnable; builds the first-event record and enqueues it.
     */
    public static void sendFirstEvent(final TrackEventModel firstEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventFirst(firstEventModel));
    }

    /**
     * Body of login's deferred task; makes the same setAccountId call as login's direct branch,
     * once the pending task runs.
     */
    public static void loginInternal(final String accountId) {
        tracking.SolarEngine.getInstance().setAccountId(accountId);
    }

    /**
     * Body of trackOrder's Runnable; builds an order event and enqueues it.
     */
    public static void sendOrderEvent(final OrderEventModel orderEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventOrder(orderEventModel));
    }

    /**
     * Body of setPresetEventProperties' deferred task; stores customProperties under the lifecycle
     * type, the same call as the direct branch.
     */
    public static void setPresetEventPropertiesInternal(final AppLifecycleType presetEventType, final JSONObject customProperties) {
        tracking.SolarEngine.getInstance().getPresetEventProperties().put(presetEventType, customProperties);
    }

    /**
     * Body of trackPurchase's Runnable; builds a purchase event and enqueues it.
     */
    public static void sendPurchaseEvent(final PurchaseEventModel purchaseEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventPurchase(purchaseEventModel));
    }

    /**
     * Ad-button click, two-hop path: a common-pool Runnable calls postAppAdButtonClick, which then
     * sends through the tracker pool.
     */
    public void trackAppAdButtonClick(final AdButtonClickEventModel adButtonClickModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdButtonClick", new OpenApiLogger.ParamBuilder()
                .append("appAdButtonClickModel", adButtonClickModel));
        // The null check runs before any Runnable is built, so a null model is neither queued nor
        // run later.
        if (adButtonClickModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // Two hops: this Runnable runs on the common pool (or waits for init), then
        // postAppAdButtonClick checks readiness again and passes the enqueue to
        // ThreadPools.executeTracker.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppAdButtonClick(adButtonClickModel);
            }
        };
        // Readiness is read once at call time: if init has succeeded the first hop runs on the
        // common pool, otherwise the Runnable waits among the core's pending callbacks.
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for the int setSuperProperties overload; writes the same value to the
     * user-property store.
     */
    public static void applySuperIntProperty(String key, int value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setInt(key, value);
    }

    /**
     * Body of the deprecated trackTimerEvent's Runnable; the event's duration was set before
     * scheduling.
     */
    public static void sendTimerEvent(final TrackEvent trackEvent) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineTimerEvent(trackEvent));
    }

    /**
     * Strategy variant of the ad-button click: one hop only, and the Runnable reports to
     * PartnerManager without the second runWhenSdkReady check of the plain path.
     */
    public void trackAppAdButtonClickWithStrategy(final AdButtonClickEventModel adButtonClickModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdButtonClick", new OpenApiLogger.ParamBuilder()
                .append("appAdButtonClickModel", adButtonClickModel).append("strategy", strategy));
        if (adButtonClickModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdButtonClickModel is null, [trackAppAdButtonClick] event will not be tracked.");
            return;
        }
        // The model and strategy are captured final, so the Runnable can run later from the
        // pending queue with the values passed now.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppAdButtonClickWithStrategy(adButtonClickModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for the long setSuperProperties overload.
     */
    public static void applySuperLongProperty(String key, long value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setLong(key, value);
    }

    /**
     * Deferred-task body for unsetSuperProperty; removes the key from the user-property store.
     */
    public static void unsetSuperPropertyInternal(final String key) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().remove(key);
    }

    /**
     * Ad show end: looks up how long the ad with this _ad_unique_id has been shown since
     * trackAppAdShowStart marked it, and when a positive time is found the model is rebuilt to
     * carry it before the usual two-hop send.
     */
    public void trackAppAdShowEnd(final AdShowEndEventModel adShowEndModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdShowEnd", new OpenApiLogger.ParamBuilder()
                .append("appAdShowEndModel", adShowEndModel));
        if (adShowEndModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }
        AdShowEndEventModel model = adShowEndModel;
        // getProperties() is dereferenced without a check, so a model whose properties are null
        // throws here; optString falls back to "" when the key is absent.
        JSONObject properties = adShowEndModel.getProperties();
        // The id must match the one used at show start; for example, start and end both carrying
        // "banner_1" give a measured time, while an end without the key looks up "", which only
        // matches a start that also lacked it.
        String adUniqueId = properties.optString("_ad_unique_id", "");
        // A result of zero or below leaves model pointing at the caller's object, so the event is
        // sent exactly as the caller built it.
        long duration = AdDurationManager.getInstance().getDuration(adUniqueId);
        // A measured show time is known: rebuild the model so it carries that time
        if (duration > 0) {
            // The rebuilt model keeps ad type, position type, position, result and getData() from
            // the original and sets the measured show time; other fields of the original are not
            // copied across.
            try {
                // A missing _result key yields ""; when fromLabel rejects the label with
                // IllegalArgumentException the catch below rebuilds the model with a default
                // result instead of dropping the event.
                TaskResult taskResult = TaskResult.fromLabel(properties.optString("_result", ""));
                model = new AdShowEndEventModel.AdShowEndBuilder()
                        .setAdType(properties.optInt("_ad_type", 0))
                        .setAdPositionType(properties.optString("_ad_position_type", ""))
                        .setAdPosition(properties.optString("_ad_position", ""))
                        .setResult(taskResult)
                        .setAdShowTime(duration)
                        .setCustomProperties(adShowEndModel.getData())
                        .build();
            } catch (IllegalArgumentException e) {
                // Same build as the try branch except the result is fixed to TaskResult.SUCCESS,
                // so the measured show time is still kept.
                SdkLogger.warn(SDK_TAG, "Invalid result string, using default result: " + e.getMessage());
                model = new AdShowEndEventModel.AdShowEndBuilder()
                        .setAdType(properties.optInt("_ad_type", 0))
                        .setAdPositionType(properties.optString("_ad_position_type", ""))
                        .setAdPosition(properties.optString("_ad_position", ""))
                        .setResult(TaskResult.SUCCESS)
                        .setAdShowTime(duration)
                        .setCustomProperties(adShowEndModel.getData())
                        .build();
            }
        }
        // The anonymous Runnable can only capture effectively final locals, and model may have
        // been reassigned above, so a final copy is taken here.
        final AdShowEndEventModel finalModel = model;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppAdShowEnd(finalModel);
            }
        };
        // Readiness decides between the common pool and the pending queue, as in the other two-hop
        // paths; the duration was already resolved above, at call time.
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for the float setSuperProperties overload.
     */
    public static void applySuperFloatProperty(String key, float value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setFloat(key, value);
    }

    /**
     * User-property events go to enqueueUserEvent rather than enqueue; this one builds a user-add
     * event from the given properties.
     */
    public static void sendUserAdd(final JSONObject properties) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserAdd(properties));
    }

    /**
     * Strategy variant of ad show end: the caller's model is reported through PartnerManager as
     * given, with no AdDurationManager lookup and no rebuilt show time.
     */
    public void trackAppAdShowEndWithStrategy(AdShowEndEventModel adShowEndModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdShowEnd", new OpenApiLogger.ParamBuilder()
                .append("appAdShowEndModel", adShowEndModel).append("strategy", strategy));
        if (adShowEndModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdShowEndModel is null, [trackAppAdShowEnd] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppAdShowEndWithStrategy(adShowEndModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for the double setSuperProperties overload.
     */
    public static void applySuperDoubleProperty(String key, double value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setDouble(key, value);
    }

    /**
     * Builds a user-append event and places it on the user-event queue.
     */
    public static void sendUserAppend(final JSONObject properties) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserAppend(properties));
    }

    /**
     * Ad show start: marks the start of the show for _ad_unique_id in AdDurationManager, then
     * sends the start event through the two-hop path.
     */
    public void trackAppAdShowStart(final AdShowStartEventModel adShowStartModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdShowStart", new OpenApiLogger.ParamBuilder()
                .append("appAdShowStartModel", adShowStartModel));
        if (adShowStartModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }
        // getProperties() is dereferenced without a check, so a model with null properties throws
        // before anything is scheduled.
        JSONObject properties = adShowStartModel.getProperties();
        String adUniqueId = properties.optString("_ad_unique_id", "");
        // The mark is taken at call time, even before init succeeds, so the time later read by
        // trackAppAdShowEnd counts from the app's call and not from when the queued event runs.
        AdDurationManager.getInstance().startAdShow(adUniqueId);
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppAdShowStart(adShowStartModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    public static void applySuperBooleanProperty(String key, boolean value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setBoolean(key, value);
    }

    /**
     * Builds a user-delete event of the given type and places it on the user-event queue.
     */
    public static void sendUserDelete(final DeleteType deleteType) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserDelete(deleteType));
    }

    /**
     * Strategy variant of ad show start: it does not call startAdShow, so no show time is started
     * here for a later trackAppAdShowEnd to find.
     */
    public void trackAppAdShowStartWithStrategy(AdShowStartEventModel adShowStartModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAdShowStart", new OpenApiLogger.ParamBuilder()
                .append("appAdShowStartModel", adShowStartModel).append("strategy", strategy));
        if (adShowStartModel == null) {
            SdkLogger.warn(SDK_TAG, "appAdShowStartModel is null, [trackAppAdShowStart] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppAdShowStartWithStrategy(adShowStartModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for the String setSuperProperties overload.
     */
    public static void applySuperStringProperty(String key, String value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setString(key, value);
    }

    /**
     * Builds a user-init event and places it on the user-event queue.
     */
    public static void sendUserInit(final JSONObject properties) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserInit(properties));
    }

    /**
     * Wraps the view and properties in a ViewEventModel and delegates; the model is never null
     * here, so trackAppClick's null check cannot stop it even for a null view, and the call is
     * logged twice.
     */
    public void trackAppClickView(View view, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppClick", new OpenApiLogger.ParamBuilder()
                .append("view", view).append("customProperties", customProperties));
        trackAppClick(new ViewEventModel(view, customProperties));
    }

    /**
     * Deferred-task body for the JSONArray setSuperProperties overload.
     */
    public static void applySuperArrayProperty(String key, JSONArray value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setArray(key, value);
    }

    /**
     * Builds a user-unset event from the key array and places it on the user-event queue.
     */
    public static void sendUserUnset(final String[] keys) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserUnset(keys));
    }

    /**
     * Manual click event, single hop: runWhenSdkReady sends it to the tracker pool or parks it
     * until init.
     */
    public void trackAppClick(final ViewEventModel appClickModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppClick", new OpenApiLogger.ParamBuilder()
                .append("seAppClickModel", appClickModel));
        if (appClickModel == null) {
            SdkLogger.warn(SDK_TAG, "seAppClickModel is null, [trackAppClick] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppClick(appClickModel);
            }
        });
    }

    /**
     * Deferred-task body for the JSONObject setSuperProperties overload.
     */
    public static void applySuperObjectProperty(String key, JSONObject value) {
        tracking.SolarEngine.getInstance().getUserPropertyStore().setObject(key, value);
    }

    /**
     * Builds a user-update event and places it on the user-event queue.
     */
    public static void sendUserUpdate(final JSONObject properties) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueueUserEvent(EventFactory.createSolarEngineEventUserUpdate(properties));
    }

    /**
     * Cost-coins event, two-hop path: common pool (or pending queue), then postAppCostCoins, then
     * the tracker pool.
     */
    public void trackAppCostCoins(final AppCostCoinsEventModel appCostCoinsModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppCostCoins", new OpenApiLogger.ParamBuilder()
                .append("appCostCoinsModel", appCostCoinsModel));
        if (appCostCoinsModel == null) {
            SdkLogger.warn(SDK_TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppCostCoins(appCostCoinsModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Deferred-task body for setVisitorId; makes the same core call as the direct branch.
     */
    public static void setVisitorIdInternal(final String visitorId) {
        tracking.SolarEngine.getInstance().setVisitorId(visitorId);
    }

    /**
     * The gate here is isPersistenceEnabled, not isInitSuccess: with persistence the id is stored
     * at once, otherwise the work goes to the core's pending-task queue, which is separate from
     * the pending-callback queue used by events. A null id is passed through unchanged.
     */
    public void login(final String accountId) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"login", new OpenApiLogger.ParamBuilder()
                .append("accountID", accountId));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().setAccountId(accountId);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    loginInternal(accountId);
                }
            });
        }
    }

    /**
     * Strategy variant of cost-coins; one hop, ending in PartnerManager.reportCostCoins.
     */
    public void trackAppCostCoinsWithStrategy(final AppCostCoinsEventModel appCostCoinsModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppCostCoins", new OpenApiLogger.ParamBuilder()
                .append("appCostCoinsModel", appCostCoinsModel).append("strategy", strategy));
        if (appCostCoinsModel == null) {
            SdkLogger.warn(SDK_TAG, "appCostCoinsModel is null, [trackAppCostCoins] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppCostCoinsWithStrategy(appCostCoinsModel, strategy);

            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Body of track's Runnable; builds a custom event from the model and enqueues it.
     */
    public static void sendCustomEvent(final CustomEventModel customEventModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createSolarEngineEventCustom(customEventModel));
    }

    /**
     * Clears the account id now when persistence is enabled, otherwise defers the same
     * clearAccountId call as a pending task.
     */
    public void logout() {
        OpenApiLogger.logOpenApi(SDK_TAG,"logout");
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().clearAccountId();
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    tracking.SolarEngine.getInstance().clearAccountId();
                }
            });
        }
    }

    /**
     * End-play event, two-hop path through postAppEndPlay.
     */
    public void trackAppEndPlay(final EndPlayModel endPlayModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppEndPlay", new OpenApiLogger.ParamBuilder()
                .append("appEndPlayModel", endPlayModel));
        if (endPlayModel == null) {
            SdkLogger.warn(SDK_TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppEndPlay(endPlayModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Body of the deprecated trackEvent's Runnable; uses createTrackEvent rather than the timer
     * factory.
     */
    public static void sendTrackEvent(final TrackEvent trackEvent) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createTrackEvent(trackEvent));
    }

    /**
     * Only calls the core's preInit with context and app key; no config or init callback is passed
     * here, unlike initializeInternal, which calls the core's init.
     */
    public void initialize(Context context, String appKey) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey));
        tracking.SolarEngine.getInstance().preInit(context, appKey);
    }

    /**
     * Strategy variant of end-play; one hop, ending in PartnerManager.reportEndPlay.
     */
    public void trackAppEndPlayWithStrategy(final EndPlayModel endPlayModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppEndPlay", new OpenApiLogger.ParamBuilder()
                .append("appEndPlayModel", endPlayModel).append("strategy", strategy));
        if (endPlayModel == null) {
            SdkLogger.warn(SDK_TAG, "appEndPlayModel is null, [trackAppEndPlay] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppEndPlayWithStrategy(endPlayModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Body of trackAbTestShunt's Runnable: enqueues the shunt event, then writes the assignment to
     * local storage; note the insert takes the group id before the experiment id.
     */
    public static void sendAbTestShunt(String experimentId, String experimentGroupId, int experimentStatus) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAbTestShuntEvent(experimentId, experimentGroupId, experimentStatus));
        // The shunt table keeps which group of which experiment this user (the distinct id) was in.
        storage.ShuntDbManager.getInstance().insertShunt(tracking.SolarEngine.getInstance().getDistinctIdManager().getDistinctId(),
                experimentGroupId, experimentId, tracking.SolarEngine.getInstance().getAppId());
    }

    /**
     * Flushes the event logger at once, but only after a successful init; before that it logs an
     * error and queues nothing, so the request is not replayed later.
     */
    public void reportEventImmediately() {
        OpenApiLogger.logOpenApi(SDK_TAG,"reportEventImmediately");
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            tracking.SolarEngine.getInstance().getEventLogger().flush();
        } else {
            SdkLogger.error(SDK_TAG, "SolarEngine SDK init is false");
        }
    }

    /**
     * Game-init-info event, two-hop path through postAppGameInitInfo.
     */
    public void trackAppGameInitInfo(final GameInitInfoModel gameInitInfoModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppGameInitInfo", new OpenApiLogger.ParamBuilder()
                .append("appGameInitInfoModel", gameInitInfoModel));
        if (gameInitInfoModel == null) {
            SdkLogger.warn(SDK_TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppGameInitInfo(gameInitInfoModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Acts immediately on AutoTrackManager, with no init gate; a null or empty list is rejected
     * with a warning before the manager is touched.
     */
    public void restoreAutoTrackActivities(List<Class<?>> restoredActivities) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"restoreAutoTrackActivities", new OpenApiLogger.ParamBuilder()
                .append("restoredActivities", restoredActivities));
        if (restoredActivities == null || restoredActivities.isEmpty()) {
            SdkLogger.warn(SDK_TAG, "restoredActivities is null, restoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().unignoreActivities(restoredActivities);
    }

    /**
     * Strategy variant of game-init info; one hop, ending in PartnerManager.reportGameInitInfo.
     */
    public void trackAppGameInitInfoWithStrategy(final GameInitInfoModel gameInitInfoModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppGameInitInfo", new OpenApiLogger.ParamBuilder()
                .append("appGameInitInfoModel", gameInitInfoModel).append("strategy", strategy));
        if (gameInitInfoModel == null) {
            SdkLogger.warn(SDK_TAG, "appGameInitInfoModel is null, [trackAppGameInitInfo] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppGameInitInfoWithStrategy(gameInitInfoModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Body of trackAdClick's Runnable; builds an ad-click event and enqueues it.
     */
    public static void sendAdClick(AdClickEventModel adClickModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAdClickEvent(adClickModel));
    }

    /**
     * Body of trackAdImpression's Runnable; builds an ad-impression event and enqueues it.
     */
    public static void sendAdImpression(AdImpEventModel adImpModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAdImpressionEvent(adImpModel));
    }

    /**
     * Removes one activity class from the auto-track ignore set straight away; a null class only
     * logs a warning.
     */
    public void restoreAutoTrackActivity(Class<?> restoredActivity) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"restoreAutoTrackActivity", new OpenApiLogger.ParamBuilder()
                .append("restoredActivity", restoredActivity));
        if (restoredActivity == null) {
            SdkLogger.warn(SDK_TAG, "restoredActivity is null, restoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().unignoreActivity(restoredActivity);
    }

    /**
     * Get-coins event, two-hop path through postAppGetCoins.
     */
    public void trackAppGetCoins(final GetCoinsModel getCoinsModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppGetCoins", new OpenApiLogger.ParamBuilder()
                .append("appGetCoinsModel", getCoinsModel));
        if (getCoinsModel == null) {
            SdkLogger.warn(SDK_TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppGetCoins(getCoinsModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Removes one view from the auto-track ignore set straight away; a null view only logs a
     * warning.
     */
    public void restoreView(View restoredView) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"restoreView", new OpenApiLogger.ParamBuilder()
                .append("restoredView", restoredView));
        if (restoredView == null) {
            SdkLogger.warn(SDK_TAG, "restoredView is null, restoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().unignoreView(restoredView);
    }

    /**
     * Strategy variant of get-coins; one hop, ending in PartnerManager.reportGetCoins.
     */
    public void trackAppGetCoinsWithStrategy(final GetCoinsModel getCoinsModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppGetCoins", new OpenApiLogger.ParamBuilder()
                .append("appGetCoinsModel", getCoinsModel).append("strategy", strategy));
        if (getCoinsModel == null) {
            SdkLogger.warn(SDK_TAG, "appGetCoinsModel is null, [trackAppGetCoins] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppGetCoinsWithStrategy(getCoinsModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Shared target of the initializeWith* overloads; a null config is replaced with a default
     * built by SolarEngineConfigBuilder, so the core's init always receives a config object, and
     * the callback may be null.
     */
    public final void initializeInternal(Context context, String appKey, String userId, SolarEngineConfig config, InitCallback onInitializationCallback) {
        tracking.SolarEngine.getInstance().init(context, appKey, config == null ? new SolarEngineConfig.SolarEngineConfigBuilder().build() : config, onInitializationCallback);
    }

    /**
     * Final step of the achieve-level path; builds and enqueues the event.
     */
    public static void sendAppAchieveLevel(final AppAchieveLevelEventModel appAchieveLevelModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppAchieveLevelEvent(appAchieveLevelModel));
    }

    /**
     * Second hop of trackAppAchieveLevel; re-gates through runWhenSdkReady before the enqueue.
     */
    private void postAppAchieveLevel(final AppAchieveLevelEventModel appAchieveLevelModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppAchieveLevel(appAchieveLevelModel);
            }
        });
    }

    /**
     * Removes a view class from the auto-track ignore set straight away; a null class only logs a
     * warning.
     */
    public void restoreViewType(Class<?> restoredViewType) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"restoreViewType", new OpenApiLogger.ParamBuilder()
                .append("restoredViewType", restoredViewType));
        if (restoredViewType == null) {
            SdkLogger.warn(SDK_TAG, "restoredViewType is null, restoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().unignoreViewClass(restoredViewType);
    }

    /**
     * Login event, single hop through runWhenSdkReady; this reports a login event and does not set
     * the account id, which login does.
     */
    public void trackAppLogin(final LoginEventModel loginEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppLogin", new OpenApiLogger.ParamBuilder()
                .append("seLoginEventModel", loginEventModel));
        if (loginEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seLoginEventModel is null, [trackAppLogin] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppLogin(loginEventModel);
            }
        });
    }

    /**
     * Deep-link handling has three branches: after init it runs on the common pool; before init
     * with data reporting disabled it runs on the calling thread at once; otherwise it waits among
     * the pending callbacks.
     */
    public void openDeeplink(final Uri uri) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"appDeeplinkOpenURI", new OpenApiLogger.ParamBuilder()
                .append("uri", uri));
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                handleDeeplink(uri);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else if (tracking.SolarEngine.getInstance().isDataReportDisabled()) {
            r.run(); // Handle the deeplink synchronously if data collection is disabled
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Body of the plain ad-button click path's second hop; builds and enqueues the event.
     */
    public static void sendAppAdButtonClickInternal(final AdButtonClickEventModel adButtonClickModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppAdButtonClickEvent(adButtonClickModel));
    }

    /**
     * Forwards the channel straight to the core with no init or persistence gate, so it can be
     * called before initialize.
     */
    public void setChannel(String channel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setChannel", new OpenApiLogger.ParamBuilder()
                .append("channel", channel));
        tracking.SolarEngine.getInstance().setChannel(channel);
    }

    /**
     * Deprecated shortcut: builds a LoginEventModel from the three arguments and goes through
     * trackAppLogin, so the event is logged and scheduled there as well.
     */
    @Deprecated
    public void trackLogin(String loginType, String status, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppLogin", new OpenApiLogger.ParamBuilder()
                .append("loginType", loginType)
                .append("status", status)
                .append("customProperties", customProperties));
        trackAppLogin(new LoginEventModel(loginType, status, customProperties));
    }

    /**
     * Clears stored super properties at once when persistence is enabled, otherwise defers
     * clearStoredSuperProperties as a pending task; the context argument is not read.
     */
    public void clearSuperProperties(Context context) {
        OpenApiLogger.logOpenApi(SDK_TAG,"clearSuperProperties");
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().clear();
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    SolarEngine.clearStoredSuperProperties();
                }
            });
        }
    }

    /**
     * Second hop of trackAppAdButtonClick; re-gates through runWhenSdkReady so the enqueue runs on
     * the tracker pool.
     */
    private void postAppAdButtonClick(final AdButtonClickEventModel adButtonClickModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppAdButtonClickInternal(adButtonClickModel);
            }
        });
    }

    /**
     * Hands the deep-link callback to the core at once; the core decides when it fires.
     */
    public void setDeepLinkCallback(ResultCallback listener) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .append("callback", listener));
        tracking.SolarEngine.getInstance().setDeepLinkCallback(listener);
    }

    /**
     * Re-engagement event: a null model is rejected, then the event is dropped only when init
     * params exist and say attribution is off. With init params still null (for example before
     * init) the check passes and the event is scheduled.
     */
    public void trackAppReEngagementChecked(final AdAttribution adAttribution) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppReEngagement", new OpenApiLogger.ParamBuilder()
                .append("seAppReEngagementModel", adAttribution));
        if (adAttribution == null) {
            SdkLogger.warn(SDK_TAG, "seAppReEngagementModel is null, [trackAppReEngagement] event will not be tracked.");
            return;
        }
        if (tracking.SolarEngine.getInstance().getInitParams() != null && !tracking.SolarEngine.getInstance().getInitParams().isEnableAttribution()) {
            SdkLogger.warn(SDK_TAG, "Attribution is disabled, [trackAppReEngagement] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppReEngagement(adAttribution);
            }
        });
    }

    /**
     * Starts timing under eventName and returns a timer-typed TrackEvent carrying eventData; an
     * empty or null name returns null, so callers must check the result before passing it to
     * trackTimerEvent.
     */
    public TrackEvent createTimerEvent(String eventName, JSONObject eventData) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"createTimerEvent", new OpenApiLogger.ParamBuilder()
                .append("eventName", eventName)
                .append("eventData", eventData));
        if (TextUtils.isEmpty(eventName)) {
            SdkLogger.warn(SDK_TAG, "eventName is null, [createTimerEvent] event will not be tracked.");
            return null;
        }
        // Goes through startEvent rather than markEventStart, so the start is logged as its own
        // open-API call as well.
        startEvent(eventName);
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, eventData);
    }

    /**
     * Hands the deferred deep-link callback to the core at once.
     */
    public void setDeferredDeepLinkCallback(ReportCallback callback) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setDeferredDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .append("callback", callback));
        tracking.SolarEngine.getInstance().setDeferredDeepLinkCallback(callback);
    }

    /**
     * Register event, single hop through runWhenSdkReady.
     */
    public void trackAppRegister(final RegisterEventModel registerEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppRegister", new OpenApiLogger.ParamBuilder()
                .append("seRegisterEventModel", registerEventModel));
        if (registerEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seRegisterEventModel is null, [trackAppRegister] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppRegister(registerEventModel);
            }
        });
    }

    /**
     * Switches automatic tracking off in AutoTrackManager straight away, with no init gate.
     */
    public void disableAutoTrack() {
        OpenApiLogger.logOpenApi(SDK_TAG,"disableAutoTrack");
        AutoTrackManager.getInstance().disableAutoTrack();
    }

    /**
     * Final step of the ad-show-end path; receives the model as rebuilt (or left unchanged) by
     * trackAppAdShowEnd.
     */
    public static void sendAppAdShowEnd(AdShowEndEventModel adShowEndModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppAdShowEndEvent(adShowEndModel));
    }

    /**
     * Deprecated; stores the listener through the core's setDelayDeepLinkCallback at once.
     */
    @Deprecated
    public void setDelayDeepLinkCallback(RetryCallback listener) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setDelayDeepLinkCallback", new OpenApiLogger.ParamBuilder()
                .append("callback", listener));
        tracking.SolarEngine.getInstance().setDelayDeepLinkCallback(listener);
    }

    /**
     * Deprecated shortcut: builds a RegisterEventModel and goes through trackAppRegister.
     */
    @Deprecated
    public void trackRegister(String regType, String status, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppRegister", new OpenApiLogger.ParamBuilder()
                        .append("regType", regType)
                        .append("status", status)
                        .append("customProperties", customProperties));
        trackAppRegister(new RegisterEventModel(regType, status, customProperties));
    }

    /**
     * Turns off automatic page-view tracking in AutoTrackManager straight away.
     */
    public void disableAutoTrackApViewScreen() {
        OpenApiLogger.logOpenApi(SDK_TAG,"disableAutoTrackApViewScreen");
        AutoTrackManager.getInstance().disablePageViewTracking();
    }

    /**
     * Second hop of trackAppAdShowEnd; re-gates through runWhenSdkReady before the enqueue.
     */
    private void postAppAdShowEnd(final AdShowEndEventModel adShowEndModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppAdShowEnd(adShowEndModel);
            }
        });
    }

    /**
     * When EngineUtils.isSupported() is true a warning is logged, but the value is forwarded to
     * the core in both cases.
     */
    public void setGdprArea(boolean isGDPRArea) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setGDPRArea", new OpenApiLogger.ParamBuilder()
                .append("isGDPRArea", isGDPRArea));
        if (EngineUtils.isSupported()) {
            SdkLogger.warn(SDK_TAG, "isGDPRArea is true, CN invalid configuration");
        }
        tracking.SolarEngine.getInstance().setGdprArea(isGDPRArea);
    }

    /**
     * Start-play event, two-hop path through postAppStartPlay.
     */
    public void trackAppStartPlay(final StartPlayModel startPlayModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppStartPlay", new OpenApiLogger.ParamBuilder()
                .append("appStartPlayModel", startPlayModel));
        if (startPlayModel == null) {
            SdkLogger.warn(SDK_TAG,"appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppStartPlay(startPlayModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Turns off automatic click tracking in AutoTrackManager straight away.
     */
    public void disableAutoTrackAppClick() {
        OpenApiLogger.logOpenApi(SDK_TAG,"disableAutoTrackAppClick");
        AutoTrackManager.getInstance().disableClickTracking();
    }

    /**
     * Strategy variant of ad show end; reported through PartnerManager.reportAdShowEnd.
     */
    public static void sendAppAdShowEndWithStrategy(AdShowEndEventModel adShowEndModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportAdShowEnd(adShowEndModel, strategy);
    }

    /**
     * The value is stored through the core's setDeviceId at once, with no init gate or null check.
     */
    public void setGaid(String gaid) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setGaid", new OpenApiLogger.ParamBuilder()
                .append("gaid", gaid));
        tracking.SolarEngine.getInstance().setDeviceId(gaid);
    }

    /**
     * Strategy variant of start-play; one hop, ending in PartnerManager.reportStartPlay.
     */
    public void trackAppStartPlayWithStrategy(final StartPlayModel startPlayModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppStartPlay", new OpenApiLogger.ParamBuilder()
                .append("appStartPlayModel", startPlayModel).append("strategy", strategy));
        if (startPlayModel == null) {
            SdkLogger.warn(SDK_TAG,"appStartPlayModel is null, [trackAppStartPlay] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppStartPlayWithStrategy(startPlayModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Turns automatic tracking on in AutoTrackManager straight away.
     */
    public void enableAutoTrack() {
        OpenApiLogger.logOpenApi(SDK_TAG,"enableAutoTrack");
        AutoTrackManager.getInstance().enableAutoTrack();
    }

    /**
     * Final step of the ad-show-start path; builds and enqueues the event.
     */
    public static void sendAppAdShowStart(AdShowStartEventModel adShowStartModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppAdShowStartEvent(adShowStartModel));
    }

    /**
     * Installs the JavaScript bridge on the given WebView at once, with no init gate; a null
     * WebView only logs a warning.
     */
    public void setJsBridge(WebView webView) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setJsBridge", new OpenApiLogger.ParamBuilder()
                .append("webView", webView));
        if (webView == null) {
            SdkLogger.warn(SDK_TAG, "webView is null, setJsBridge will not work.");
            return;
        }
        // Use WebViewJsUtil to initialize the WebView bridge
        WebViewJsUtil.initWebView(webView);
    }

    /**
     * Update-level event, two-hop path through postAppUpdateLevel.
     */
    public void trackAppUpdateLevel(final UpdateLevelModel updateLevelModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppUpdateLevel", new OpenApiLogger.ParamBuilder()
                .append("appUpdateLevelModel", updateLevelModel));
        if (updateLevelModel == null) {
            SdkLogger.warn(SDK_TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppUpdateLevel(updateLevelModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Turns automatic page-view tracking on in AutoTrackManager straight away.
     */
    public void enableAutoTrackApViewScreen() {
        OpenApiLogger.logOpenApi(SDK_TAG,"enableAutoTrackApViewScreen");
        AutoTrackManager.getInstance().enablePageViewTracking();
    }

    /**
     * Second hop of trackAppAdShowStart; re-gates through runWhenSdkReady before the enqueue.
     */
    private void postAppAdShowStart(final AdShowStartEventModel adShowStartModel) {
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAppAdShowStart(adShowStartModel);
            }
        });
    }

    /**
     * Takes the web view as a plain Object and passes it unchanged to
     * WebViewJsUtil.setupX5JsBridge; it is logged under the same API name as setJsBridge, and a
     * null only logs a warning.
     */
    public void setX5JsBridge(Object x5WebView) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setJsBridge", new OpenApiLogger.ParamBuilder()
                .append("x5WebView", x5WebView));
        if (x5WebView == null) {
            SdkLogger.warn(SDK_TAG, "x5WebView is null, setJsBridge will not work.");
            return;
        }
        WebViewJsUtil.setupX5JsBridge(x5WebView);
    }

    /**
     * Strategy variant of update-level; one hop, ending in PartnerManager.reportLevelUp.
     */
    public void trackAppUpdateLevelWithStrategy(final UpdateLevelModel updateLevelModel, final StrategyBuilder strategy) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppUpdateLevel", new OpenApiLogger.ParamBuilder()
                .append("appUpdateLevelModel", updateLevelModel).append("strategy", strategy));
        if (updateLevelModel == null) {
            SdkLogger.warn(SDK_TAG, "appUpdateLevelModel is null, [trackAppUpdateLevel] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendAppUpdateLevelWithStrategy(updateLevelModel, strategy);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Turns automatic click tracking on in AutoTrackManager straight away.
     */
    public void enableAutoTrackAppClick() {
        OpenApiLogger.logOpenApi(SDK_TAG,"enableAutoTrackAppClick");
        AutoTrackManager.getInstance().enableClickTracking();
    }

    /**
     * Strategy variant of ad show start; reported through PartnerManager.reportAdShow.
     */
    public static void sendAppAdShowStartWithStrategy(AdShowStartEventModel adShowStartModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportAdShow(adShowStartModel, strategy);
    }

    /**
     * Sets the extra properties attached to one preset lifecycle event type: stored at once when
     * persistence is enabled, otherwise deferred as a pending task.
     */
    public void setPresetEventProperties(final AppLifecycleType presetEventType, final JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setPresetEventProperties", new OpenApiLogger.ParamBuilder()
                .append("presetEventType", presetEventType)
                .append("customProperties", customProperties));
        // Only the type is checked; a null customProperties passes through to the store.
        if (presetEventType == null) {
            SdkLogger.warn(SDK_TAG, "presetEventType is null, [setPresetEventProperties] event will not be tracked.");
            return;
        }
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getPresetEventProperties().put(presetEventType, customProperties);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    setPresetEventPropertiesInternal(presetEventType, customProperties);
                }
            });
        }
    }

    /**
     * Wraps the activity and properties in a ViewScreenEventModel and delegates, so the model is
     * never null at trackViewScreenModel's check.
     */
    public void trackAppViewScreen(Activity activity, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppViewScreen", new OpenApiLogger.ParamBuilder()
                .append("activity", activity).append("customProperties", customProperties));
        trackViewScreenModel(new ViewScreenEventModel(activity, customProperties));
    }

    /**
     * Ends a timed event: the duration is read now and stored on a new timer TrackEvent before
     * scheduling. For example, a startEvent mark at time T and this call at T + 2500 give 2500, in
     * TimingUtils' units, however long the event later waits before it is sent.
     */
    public void finishEvent(final String eventName, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"eventFinish", new OpenApiLogger.ParamBuilder()
                .append("eventName", eventName)
                .append("customProperties", customProperties));
        if (TextUtils.isEmpty(eventName)) {
            SdkLogger.warn(SDK_TAG, "eventName is null, [eventFinish] event will not be tracked.");
            return;
        }
        final TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties);
        // Reading the gap here, not inside the Runnable, keeps any wait in the pending queue out
        // of the reported duration.
        trackEvent.setDuration(TimingUtils.elapsedSince(eventName));
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendFinishEvent(trackEvent);
            }
        });
    }

    /**
     * Body of trackAppClick's Runnable; like sendViewScreen it passes false as the factory's
     * second argument.
     */
    public static void sendAppClick(ViewEventModel appClickModel) {
        tracking.SolarEngine.getInstance().getEventQueue().enqueue(EventFactory.createAppClickEvent(appClickModel, false));
    }

    /**
     * Hands the SDK-source info to the core at once, with no init gate.
     */
    public void setSdkSource(SdkSource sdkInfo) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSeSdkSource", new OpenApiLogger.ParamBuilder()
                .append("seSdkSource", sdkInfo));
        tracking.SolarEngine.getInstance().setSdkSource(sdkInfo);
    }

    /**
     * View-screen event, single hop through runWhenSdkReady.
     */
    public void trackViewScreenModel(final ViewScreenEventModel viewScreenModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppViewScreen", new OpenApiLogger.ParamBuilder()
                .append("seViewScreenModel", viewScreenModel));
        if (viewScreenModel == null) {
            SdkLogger.warn(SDK_TAG, "seViewScreenModel is null, [trackAppViewScreen] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendViewScreen(viewScreenModel);
            }
        });
    }

    /**
     * Same as the two-argument finishEvent, but also sets customEventAlias on the event before its
     * duration, and sends through sendTimerEventFinish.
     */
    public void finishEvent(final String eventName, JSONObject customProperties, String customEventAlias) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"eventFinish", new OpenApiLogger.ParamBuilder()
                .append("eventName", eventName)
                .append("customProperties", customProperties)
                .append("customEventAlias", customEventAlias));
        if (TextUtils.isEmpty(eventName)) {
            SdkLogger.warn(SDK_TAG, "eventName is null, [eventFinish] event will not be tracked.");
            return;
        }
        final TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT, eventName, null, null, customProperties);
        trackEvent.setCustomEventAlias(customEventAlias);
        // Read at call time for the same reason as the two-argument overload, so queue delay is
        // not counted.
        trackEvent.setDuration(TimingUtils.elapsedSince(eventName));
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendTimerEventFinish(trackEvent);
            }
        });
    }

    /**
     * Each setSuperProperties overload follows this shape: written to the user-property store now
     * when persistence is enabled, otherwise wrapped in a pending task that calls the matching
     * apply* helper; the context argument is not read.
     */
    public void setSuperProperties(Context context, final String key, final double value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setDouble(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperDoubleProperty(key, value);
                }
            });
        }
    }

    /**
     * Attribution event, single hop through runWhenSdkReady.
     */
    public void trackAttr(final AttrEventModel attrEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAttr", new OpenApiLogger.ParamBuilder()
                .append("seAttrEventModel", attrEventModel));
        if (attrEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seAttrEventModel is null, [trackAttr] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAttrEvent(attrEventModel);
            }
        });
    }

    /**
     * Marks the start time for eventName; a null or empty name is rejected, so no mark is taken.
     */
    public void startEvent(final String eventName) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"eventStart", new OpenApiLogger.ParamBuilder()
                .append("eventName", eventName));
        if (TextUtils.isEmpty(eventName)) {
            SdkLogger.warn(SDK_TAG, "eventName is null, [eventStart] event will not be tracked.");
            return;
        }
        // The mark is taken at this call even before init, since finishEvent reads it at once; the
        // preference store keeps it until init can write it.
        markEventStart(eventName);
    }

    /**
     * Float overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final float value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setFloat(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperFloatProperty(key, value);
                }
            });
        }
    }

    /**
     * First-event record, single hop through runWhenSdkReady.
     */
    public void trackFirstEvent(final TrackEventModel firstEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackFirstEvent", new OpenApiLogger.ParamBuilder()
                .append("seBaseFirstEventModel", firstEventModel));
        if (firstEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seBaseFirstEventModel is null, [trackFirstEvent] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendFirstEvent(firstEventModel);
            }
        });
    }

    /**
     * Returns an empty string rather than null while persistence is not enabled; afterwards it
     * returns what the core holds.
     */
    public String getAccountId() {
        OpenApiLogger.logOpenApi(SDK_TAG,"getAccountID");
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            return tracking.SolarEngine.getInstance().getAccountId();
        }
        return "";
    }

    /**
     * Int overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final int value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setInt(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperIntProperty(key, value);
                }
            });
        }
    }

    /**
     * Order event, single hop through runWhenSdkReady.
     */
    public void trackOrder(final OrderEventModel orderEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackOrder", new OpenApiLogger.ParamBuilder()
                .append("seOrderEventModel", orderEventModel));
        if (orderEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seOrderEventModel is null, [trackOrder] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendOrderEvent(orderEventModel);
            }
        });
    }

    /**
     * Returns the attribution held in the core's attribution manager cache at the moment of the
     * call; no init gate is applied.
     */
    public JSONObject getAttribution() {
        OpenApiLogger.logOpenApi(SDK_TAG,"getAttribution");
        return tracking.SolarEngine.getInstance().getAttributionManager().getCachedAttribution();
    }

    /**
     * Long overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final long value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setLong(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperLongProperty(key, value);
                }
            });
        }
    }

    /**
     * Purchase event, single hop through runWhenSdkReady.
     */
    public void trackPurchase(final PurchaseEventModel purchaseEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackPurchase", new OpenApiLogger.ParamBuilder()
                .append("sePurchaseEventModel", purchaseEventModel));
        if (purchaseEventModel == null) {
            SdkLogger.warn(SDK_TAG, "sePurchaseEventModel is null, [trackPurchase] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendPurchaseEvent(purchaseEventModel);
            }
        });
    }

    /**
     * Reads the distinct id from the core's manager at call time, with no init or persistence
     * gate.
     */
    public String getDistinctId() {
        OpenApiLogger.logOpenApi(SDK_TAG,"getDistinctId");
        return tracking.SolarEngine.getInstance().getDistinctIdManager().getDistinctId();
    }

    /**
     * String overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final String value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setString(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperStringProperty(key, value);
                }
            });
        }
    }

    /**
     * Deprecated timer send: takes the event's own custom name, sets the duration since that
     * name's start mark on the caller's TrackEvent object, then schedules it.
     */
    @Deprecated
    public void trackTimerEvent(final TrackEvent trackEvent) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackTimerEvent", new OpenApiLogger.ParamBuilder()
                .append("trackEvent", trackEvent));
        if (trackEvent == null) {
            SdkLogger.warn(SDK_TAG, "trackEvent is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        // A TrackEvent with no custom name is rejected here, since the duration is keyed by that
        // name.
        String eventName = trackEvent.getCustomEventName();
        if (TextUtils.isEmpty(eventName)) {
            SdkLogger.warn(SDK_TAG, "eventName is null, [trackTimerEvent] event will not be tracked.");
            return;
        }
        trackEvent.setDuration(TimingUtils.elapsedSince(eventName));
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendTimerEvent(trackEvent);
            }
        });
    }

    /**
     * JSONArray overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final JSONArray value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setArray(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperArrayProperty(key, value);
                }
            });
        }
    }

    /**
     * Removes one key from the super properties now when persistence is enabled, otherwise defers
     * unsetSuperPropertyInternal; the context argument is not read.
     */
    public void unsetSuperProperty(Context context, final String key) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"unsetSuperProperty", new OpenApiLogger.ParamBuilder()
                .append("key", key));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().remove(key);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    unsetSuperPropertyInternal(key);
                }
            });
        }
    }

    /**
     * Returns the core's preset properties at call time, with no gate.
     */
    public JSONObject getPresetProperties() {
        OpenApiLogger.logOpenApi(SDK_TAG,"getPresetProperties");
        return tracking.SolarEngine.getInstance().getPresetProperties();
    }

    /**
     * JSONObject overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final JSONObject value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setObject(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperObjectProperty(key, value);
                }
            });
        }
    }

    // Runs now if the SDK is initialized, otherwise queues until it is
    public final void runUserTask(Runnable runnable) {
        // Same routing as runWhenSdkReady, tracker pool after init and pending callbacks before,
        // used here for the user-property operations.
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeTracker(runnable);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(runnable);
        }
    }

    /**
     * Returns an empty string rather than null while persistence is not enabled.
     */
    public String getVisitorId() {
        OpenApiLogger.logOpenApi(SDK_TAG,"getVisitorID");
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            return tracking.SolarEngine.getInstance().getVisitorId();
        }
        return "";
    }

    /**
     * Boolean overload of setSuperProperties; persistence gate as in the double overload.
     */
    public void setSuperProperties(Context context, final String key, final boolean value) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setSuperProperties", new OpenApiLogger.ParamBuilder()
                .append("key", key).append("value", value));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().getUserPropertyStore().setBoolean(key, value);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    applySuperBooleanProperty(key, value);
                }
            });
        }
    }

    /**
     * User-add operation scheduled through runUserTask; properties are not checked, so a null
     * object reaches the factory.
     */
    public void userAdd(final JSONObject properties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userAdd", new OpenApiLogger.ParamBuilder()
                .append("properties", properties));
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserAdd(properties);
            }
        });
    }

    /**
     * Adds activity classes to the auto-track ignore set straight away; a null or empty list only
     * logs a warning.
     */
    public void ignoreAutoTrackActivities(List<Class<?>> ignoredActivities) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"ignoreAutoTrackActivities", new OpenApiLogger.ParamBuilder()
                .append("ignoredActivities", ignoredActivities));
        if (ignoredActivities == null || ignoredActivities.isEmpty()) {
            SdkLogger.warn(SDK_TAG, "ignoredActivities is null, ignoreAutoTrackActivities will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreActivities(ignoredActivities);
    }

    /**
     * Assigns a custom id to a view in AutoTrackManager straight away; only the view is checked,
     * so a null id is passed on.
     */
    public void setViewId(View view, String viewId) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setViewId", new OpenApiLogger.ParamBuilder()
                .append("view", view).append("viewId", viewId));
        if (view == null) {
            SdkLogger.warn(SDK_TAG, "view is null, setViewId will not work.");
            return;
        }
        AutoTrackManager.getInstance().setViewId(view, viewId);
    }

    /**
     * User-append operation scheduled through runUserTask; properties are not checked.
     */
    public void userAppend(final JSONObject properties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userAppend", new OpenApiLogger.ParamBuilder()
                .append("properties", properties));
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserAppend(properties);
            }
        });
    }

    /**
     * Adds one activity class to the auto-track ignore set straight away; a null class only logs a
     * warning.
     */
    public void ignoreAutoTrackActivity(Class<?> ignoredActivity) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"ignoreAutoTrackActivity", new OpenApiLogger.ParamBuilder()
                .append("ignoredActivity", ignoredActivity));
        if (ignoredActivity == null) {
            SdkLogger.warn(SDK_TAG, "ignoredActivity is null, ignoreAutoTrackActivity will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreActivity(ignoredActivity);
    }

    /**
     * Attaches custom properties to a view in AutoTrackManager straight away; only the view is
     * checked.
     */
    public void setViewProperties(View view, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setViewProperties", new OpenApiLogger.ParamBuilder()
                .append("view", view).append("customProperties", customProperties));
        if (view == null) {
            SdkLogger.warn(SDK_TAG, "view is null, setViewProperties will not work.");
            return;
        }
        AutoTrackManager.getInstance().setViewProperties(view, customProperties);
    }

    /**
     * User-delete operation; unlike the other user operations a null argument is rejected before
     * scheduling.
     */
    public void userDelete(final DeleteType deleteType) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userDelete", new OpenApiLogger.ParamBuilder()
                .append("seUserDeleteType", deleteType));
        if (deleteType == null) {
            SdkLogger.warn(SDK_TAG, "seUserDeleteType is null, [userDelete] event will not be tracked.");
            return;
        }
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserDelete(deleteType);
            }
        });
    }

    /**
     * Adds one view to the auto-track ignore set straight away; a null view only logs a warning.
     */
    public void ignoreView(View ignoredView) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"ignoreView", new OpenApiLogger.ParamBuilder()
                .append("ignoredView", ignoredView));
        if (ignoredView == null) {
            SdkLogger.warn(SDK_TAG, "ignoredView is null, ignoreView will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreView(ignoredView);
    }

    /**
     * Visitor id set now when persistence is enabled, otherwise deferred as a pending task calling
     * setVisitorIdInternal.
     */
    public void setVisitorId(final String visitorId) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"setVisitorID", new OpenApiLogger.ParamBuilder()
                .append("visitorID", visitorId));
        if (tracking.SolarEngine.getInstance().isPersistenceEnabled()) {
            tracking.SolarEngine.getInstance().setVisitorId(visitorId);
        } else {
            tracking.SolarEngine.getInstance().addPendingTask(new Runnable() {
                @Override
                public void run() {
                    setVisitorIdInternal(visitorId);
                }
            });
        }
    }

    /**
     * User-init operation scheduled through runUserTask; properties are not checked.
     */
    public void userInit(final JSONObject properties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userInit", new OpenApiLogger.ParamBuilder()
                .append("properties", properties));
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserInit(properties);
            }
        });
    }

    /**
     * Adds a view class to the auto-track ignore set straight away; a null class only logs a
     * warning.
     */
    public void ignoreViewType(Class<?> ignoredViewType) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"ignoreViewType", new OpenApiLogger.ParamBuilder()
                .append("ignoredViewType", ignoredViewType));
        if (ignoredViewType == null) {
            SdkLogger.warn(SDK_TAG, "ignoredViewType is null, ignoreViewType will not work.");
            return;
        }
        AutoTrackManager.getInstance().ignoreViewClass(ignoredViewType);
    }

    /**
     * Custom event, single hop through runWhenSdkReady; the name-plus-data shortcuts below all
     * land here.
     */
    public void track(final CustomEventModel customEventModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("seCustomEventModel", customEventModel));
        if (customEventModel == null) {
            SdkLogger.warn(SDK_TAG, "seCustomEventModel is null, [CustomEvent] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendCustomEvent(customEventModel);
            }
        });
    }

    /**
     * Varargs: a call with no keys gives an empty array, which is still scheduled; the array is
     * passed to the factory as received.
     */
    public void userUnset(final String... keys) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userUnset", new OpenApiLogger.ParamBuilder()
                .append("keys", keys));
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserUnset(keys);
            }
        });
    }

    /**
     * Deprecated; initialises with an empty user id, the default config and no callback.
     */
    @Deprecated
    public void initializeWithAppKey(Context context, String appKey) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey));
        initializeInternal(context, appKey, "", null, null);
    }

    // Runs now if the SDK is initialized, otherwise queues until it is
    public final void runWhenSdkReady(Runnable runnable) {
        // Before init the runnable goes to the pending-callback queue; after init it runs on
        // ThreadPools.executeTracker, not on the common pool used by the first hop of the game events.
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeTracker(runnable);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(runnable);
        }
    }

    /**
     * User-update operation scheduled through runUserTask; properties are not checked.
     */
    public void userUpdate(final JSONObject properties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"userUpdate", new OpenApiLogger.ParamBuilder()
                .append("properties", properties));
        runUserTask(new Runnable() {
            @Override
            public void run() {
                sendUserUpdate(properties);
            }
        });
    }

    /**
     * Deprecated; passes the user id on to initializeInternal with the default config and no
     * callback.
     */
    @Deprecated
    public void initializeWithUserId(Context context, String appKey, String userId) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("userId", userId));
        initializeInternal(context, appKey, userId, null, null);
    }

    /**
     * Flat-argument shortcut: builds a PurchaseEventModel in the same argument order and goes
     * through trackPurchase, so the model is never null at that check.
     */
    public void trackPurchaseDetailed(final String orderId, final double payAmount, final String currencyType, final String payType, final String productId, final String productName, final int productNum, final int status, final String payFailReason, final JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("orderId", orderId)
                .append("payAmount", payAmount).append("currencyType", currencyType).append("payType", payType)
                .append("productId", productId).append("productName", productName).append("productNum", productNum)
                .append("payStatus", status).append("failReason", payFailReason).append("customProperties", customProperties));
        trackPurchase(new PurchaseEventModel(orderId, payAmount, currencyType, payType, productId, productName, productNum, status, payFailReason, customProperties));
    }

    /**
     * Deprecated; a null config here is still replaced by the default inside initializeInternal.
     */
    @Deprecated
    public void initializeWithConfig(Context context, String appKey, String userId, SolarEngineConfig config) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("userId", userId)
                .append("config", config));
        initializeInternal(context, appKey, userId, config, null);
    }

    /**
     * Flat-argument shortcut: builds an OrderEventModel and goes through trackOrder.
     */
    public void trackOrderStatus(final String orderId, final double payAmount, final String currencyType, final String payType, final String status, final JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("orderId", orderId)
                .append("payAmount", payAmount).append("currencyType", currencyType).append("payType", payType)
                .append("status", status).append("customProperties", customProperties));
        trackOrder(new OrderEventModel(orderId, payAmount, currencyType, payType, status, customProperties));
    }

    /**
     * Full form of initialisation: all arguments are forwarded to initializeInternal.
     */
    public void initializeWithConfigAndCallback(Context context, String appKey, String userId, SolarEngineConfig config, InitCallback onInitializationCallback) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("userId", userId)
                .append("config", config)
                .append("onInitializationCallback", onInitializationCallback));
        initializeInternal(context, appKey, userId, config, onInitializationCallback);
    }

    /**
     * Flat-argument shortcut: builds an AdImpEventModel and goes through trackAdImpression.
     */
    public void trackAdNetworkImpression(final String adNetworkPlatform, final String mediationPlatform, final int adType, final String adNetworkAppID, final String adNetworkADID, final double ecpm, final String currencyType, final boolean isRenderSuccess, final JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("adNetworkPlatform", adNetworkPlatform).append("mediationPlatform", mediationPlatform).append("adType", adType)
                .append("adNetworkAppID", adNetworkAppID).append("adNetworkADID", adNetworkADID).append("ecpm", ecpm)
                .append("currencyType", currencyType).append("isRenderSuccess", isRenderSuccess)
                .append("customProperties", customProperties));
        trackAdImpression(new AdImpEventModel(adNetworkPlatform, mediationPlatform, adType, adNetworkAppID, adNetworkADID, ecpm, currencyType, isRenderSuccess, customProperties));
    }

    /**
     * Deprecated; initialises with an empty user id, the default config and the given callback.
     */
    @Deprecated
    public void initializeWithCallbackOnly(Context context, String appKey, InitCallback onInitializationCallback) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("onInitializationCallback", onInitializationCallback));
        initializeInternal(context, appKey, "", null, onInitializationCallback);
    }

    /**
     * Flat-argument shortcut: builds an AdClickEventModel and goes through trackAdClick.
     */
    public void trackAdClickEvent(String adPlatform, String mediationPlatform, int adType, String adNetworkADID, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("adPlatform", adPlatform).append("mediationPlatform", mediationPlatform).append("adType", adType)
                .append("adNetworkADID", adNetworkADID).append("customProperties", customProperties));
        trackAdClick(new AdClickEventModel(adPlatform, mediationPlatform, adType, adNetworkADID, customProperties));
    }

    /**
     * Deprecated; initialises with an empty user id, the given config (or the default if null) and
     * no callback.
     */
    @Deprecated
    public void initializeWithConfigOnly(Context context, String appKey, SolarEngineConfig config) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("config", config));
        initializeInternal(context, appKey, "", config, null);
    }

    /**
     * Flat-argument shortcut: builds an AttrEventModel from the twelve values in the same order
     * and goes through trackAttr.
     */
    public void trackAdAttribution(String adNetwork, String subChannel, String adAccountId, String adAccountName, String adCampaignId, String adCampaignName, String adOfferId, String adOfferName, String adCreativeId, String adCreativeName, String attributionPlatform, JSONObject customProperties) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("adNetwork", adNetwork).append("subChannel", subChannel)
                .append("adAccountId", adAccountId).append("adAccountName", adAccountName)
                .append("adCampaignId", adCampaignId).append("adCampaignName", adCampaignName)
                .append("adOfferId", adOfferId).append("adOfferName", adOfferName)
                .append("adCreativeId", adCreativeId).append("adCreativeName", adCreativeName)
                .append("attributionPlatform", attributionPlatform).append("customProperties", customProperties));
        trackAttr(new AttrEventModel(adNetwork, subChannel, adAccountId, adAccountName, adCampaignId, adCampaignName, adOfferId, adOfferName, adCreativeId, adCreativeName, attributionPlatform, customProperties));
    }

    /**
     * Initialises with an empty user id and the given config and callback.
     */
    public void initializeWithConfigAndCallbackOnly(Context context, String appKey, SolarEngineConfig config, InitCallback onInitializationCallback) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"initialize", new OpenApiLogger.ParamBuilder()
                .append("appKey", appKey)
                .append("config", config)
                .append("onInitializationCallback", onInitializationCallback));
        initializeInternal(context, appKey, "", config, onInitializationCallback);
    }

    /**
     * Shortcut that builds a CustomEventModel with null pre-event data; the name is not checked
     * here.
     */
    public void trackCustomEvent(final String customEventName, final JSONObject customEventData) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("customEventName", customEventName)
                .append("customEventData", customEventData));
        track(new CustomEventModel(customEventName, null, customEventData));
    }

    /**
     * The model constructor takes preEventData before customEventData, the reverse of this
     * method's parameter order.
     */
    public void trackCustomEventWithPreData(final String customEventName, final JSONObject customEventData, final JSONObject preEventData) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("customEventName", customEventName)
                .append("customEventData", customEventData).append("preEventData", preEventData));
        track(new CustomEventModel(customEventName, preEventData, customEventData));
    }

    /**
     * Deprecated generic send: rejects null, then schedules sendTrackEvent through
     * runWhenSdkReady.
     */
    @Deprecated
    public void trackEvent(final TrackEvent trackEvent) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"track", new OpenApiLogger.ParamBuilder()
                .append("trackEvent", trackEvent));
        if (trackEvent == null) {
            SdkLogger.warn(SDK_TAG, "trackEvent is null, [track] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendTrackEvent(trackEvent);
            }
        });
    }

    /**
     * No argument is checked; the three values are captured and, once ready, both enqueued as an
     * event and written to the shunt table by sendAbTestShunt on the tracker pool.
     */
    public void trackAbTestShunt(String experimentId, String experimentGroupId, int experimentStatus) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackABtestShunt", new OpenApiLogger.ParamBuilder()
                .append("experimentId", experimentId)
                .append("experimentGroupId", experimentGroupId)
                .append("experimentStatus", experimentStatus));
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAbTestShunt(experimentId, experimentGroupId, experimentStatus);
            }
        });
    }

    /**
     * Ad-click event, single hop through runWhenSdkReady.
     */
    public void trackAdClick(final AdClickEventModel adClickModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAdClick", new OpenApiLogger.ParamBuilder()
                .append("seAdClickEventModel", adClickModel));
        if (adClickModel == null) {
            SdkLogger.warn(SDK_TAG, "seAdClickEventModel is null, [trackAdClick] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAdClick(adClickModel);
            }
        });
    }

    /**
     * Ad-impression event, single hop through runWhenSdkReady.
     */
    public void trackAdImpression(final AdImpEventModel adImpModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAdImpression", new OpenApiLogger.ParamBuilder()
                .append("seAdImpEventModel", adImpModel));
        if (adImpModel == null) {
            SdkLogger.warn(SDK_TAG, "seAdImpEventModel is null, [trackAdImpression] event will not be tracked.");
            return;
        }
        runWhenSdkReady(new Runnable() {
            @Override
            public void run() {
                sendAdImpression(adImpModel);
            }
        });
    }

    /**
     * Achieve-level event, two-hop path through postAppAchieveLevel.
     */
    public void trackAppAchieveLevel(final AppAchieveLevelEventModel appAchieveLevelModel) {
        OpenApiLogger.logOpenApiWithParams(SDK_TAG,"trackAppAchieveLevel", new OpenApiLogger.ParamBuilder()
                .append("appAchieveLevelModel", appAchieveLevelModel));
        if (appAchieveLevelModel == null) {
            SdkLogger.warn(SDK_TAG, "appAchieveLevelModel is null, [trackAppAchieveLevel] event will not be tracked.");
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                postAppAchieveLevel(appAchieveLevelModel);
            }
        };
        if (tracking.SolarEngine.getInstance().isInitSuccess()) {
            ThreadPools.executeCommon(r);
        } else {
            tracking.SolarEngine.getInstance().addPendingCallback(r);
        }
    }

    /**
     * Strategy body for trackAppAdButtonClickWithStrategy; reported through
     * PartnerManager.reportAdButtonClick.
     */
    public static void sendAppAdButtonClickWithStrategy(AdButtonClickEventModel adButtonClickModel, StrategyBuilder strategy) {
        PartnerManager.getInstance().reportAdButtonClick(adButtonClickModel, strategy);
    }
}
