/*
 * Maps each analytics event type to the string name it is recorded under, and maps a name back to
 * a type. Two constants, USER_SET and CUSTOM_EVENT, share the name custom_event. Because of that,
 * the reverse lookup in fromName is not a strict inverse of eventName: it recognises only some
 * names explicitly and sends every other name to CUSTOM_EVENT.
 */
package analytics;

import android.text.TextUtils;

public enum TrackEventType {
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart"),
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd"),
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall"),
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr"),
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp"),
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg"),
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin"),
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder"),
    TRACK_EVENT_TYPE_AD_CLICK("_appClick"),
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur"),
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen"),
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick"),
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement"),
    /**
     * Shares its name with CUSTOM_EVENT; fromName reaches this constant only through the seven
     * user-operation strings, never through custom_event.
     */
    TRACK_EVENT_TYPE_USER_SET("custom_event"),
    TRACK_EVENT_TYPE_DELETE("_delete"),
    TRACK_EVENT_TYPE_TIMER_EVENT("timer_event"),
    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt"),
    TRACK_EVENT_TYPE_CUSTOM_EVENT("custom_event"),
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash"),
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog"),
    TRACK_EVENT_TYPE_APP_AD_SHOW_START("_appAdShowStart"),
    TRACK_EVENT_TYPE_APP_AD_SHOW_END("_appAdShowEnd"),
    TRACK_EVENT_TYPE_APP_UPDATE_LEVEL("_appUpdateLevel"),
    TRACK_EVENT_TYPE_APP_START_PLAY("_appStartPlay"),
    TRACK_EVENT_TYPE_APP_END_PLAY("_appEndPlay"),
    TRACK_EVENT_TYPE_APP_GET_COINS("_appGetCoins"),
    TRACK_EVENT_TYPE_APP_GAME_INIT_INFO("_appGameInitInfo"),
    TRACK_EVENT_TYPE_APP_COST_COINS("_appCostCoins"),
    TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK("_appAdButtonClick"),
    TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL("_appAchieveLevel");

    /**
     * The recorded name for the type. It is not unique across constants, so a name alone cannot
     * identify a constant.
     */
    public final String eventName;

    TrackEventType(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Compares name against fifteen constants' names in declaration order, then against seven
     * user-operation strings, and returns the first match. Anything else becomes CUSTOM_EVENT,
     * including null, the empty string and names of unlisted constants such as _appCrash or
     * sesdk_recordLog. For example, fromName("_appStart") gives APPLICATION_START, while
     * fromName("_appCrash") gives CUSTOM_EVENT, whose getEventName() then returns custom_event.
     */
    public static TrackEventType fromName(String name) {
        // TextUtils.equals is null-safe, so a null name fails each comparison instead of throwing.
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_START.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_START;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_QUIT.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_QUIT;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_INSTALL.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_INSTALL;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APP_ATTR.eventName)) {
            return TRACK_EVENT_TYPE_APP_ATTR;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_REGISTER.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_REGISTER;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_LOGIN.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_LOGIN;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_ORDER.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_ORDER;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_AD_CLICK.eventName)) {
            return TRACK_EVENT_TYPE_AD_CLICK;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_PURCHASE.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APPLICATION_CLICK.eventName)) {
            return TRACK_EVENT_TYPE_APPLICATION_CLICK;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT.eventName)) {
            return TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_DELETE.eventName)) {
            return TRACK_EVENT_TYPE_DELETE;
        }
        if (TextUtils.equals(name, TRACK_EVENT_TYPE_TIMER_EVENT.eventName)) {
            return TRACK_EVENT_TYPE_TIMER_EVENT;
        }
        // Each of these seven user-operation names maps to USER_SET, whose own eventName is
        // custom_event, so the operation name cannot be recovered from the result.
        if (TextUtils.equals(name,"userDeleteByAccountId") ||
                TextUtils.equals(name,"userDeleteByVisitorId") ||
                TextUtils.equals(name,"userAdd") ||
                TextUtils.equals(name,"userAppend") ||
                TextUtils.equals(name,"userUpdate") ||
                TextUtils.equals(name,"userInit") ||
                TextUtils.equals(name,"userUnset")) {
            return TRACK_EVENT_TYPE_USER_SET;
        }
        // This is the fallback; custom_event itself also lands here, since no earlier branch tests
        // for it.
        return TRACK_EVENT_TYPE_CUSTOM_EVENT;
    }

    public String getEventName() {
        return eventName;
    }
}
