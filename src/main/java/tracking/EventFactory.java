/*
 * Builds SolarEngineEvent objects for the SDK's tracked event kinds: lifecycle, ads, orders and
 * purchases, user-property changes, screen views, clicks, crashes, A/B shunts, game progress and
 * events restored from the database. Most builders call createBaseEvent, which stamps an id,
 * sequence, time, log count and session and then runs fillReportInfo to set report type, priority,
 * dependency proxy and readiness from the DependConfigManager; the builder then copies model
 * fields into event or custom properties. User-property events go through createUserSetEvent and
 * log events through createSolarEngineLogEvent instead. Shared state lives outside: checkIdValue
 * keeps first-event values in SharedPreferenceManager, and screen views read and rewrite
 * AutoTrackManager's PageInfo.
 */
package tracking;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import analytics.DeleteType;
import analytics.TrackEvent;
import analytics.TrackEventType;
import analytics.config.DatabaseRestorer;
import analytics.config.EngineUtils;
import analytics.config.EngineUtils.PropertyType;
import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.TrackerUtils;
import analytics.config.ValueUtil;
import analytics.event.AdAttribution;
import analytics.event.AdButtonClickEventModel;
import analytics.event.AdClickEventModel;
import analytics.event.AdClickTrackModel;
import analytics.event.AdImpEventModel;
import analytics.event.AdShowEndEventModel;
import analytics.event.AdShowStartEventModel;
import analytics.event.AppAchieveLevelEventModel;
import analytics.event.AppAttrEventModel;
import analytics.event.AppCostCoinsEventModel;
import analytics.event.AppLifecycleType;
import analytics.event.ApplicationImpressionEvent;
import analytics.event.AttrEventModel;
import analytics.event.CustomEventModel;
import analytics.event.EndPlayModel;
import analytics.event.GameInitInfoModel;
import analytics.event.GetCoinsModel;
import analytics.event.LoginEvent;
import analytics.event.LoginEventModel;
import analytics.event.OrderEvent;
import analytics.event.OrderEventModel;
import analytics.event.PurchaseEvent;
import analytics.event.PurchaseEventModel;
import analytics.event.RegisterEvent;
import analytics.event.RegisterEventModel;
import analytics.event.StartPlayModel;
import analytics.event.TrackDetailModel;
import analytics.event.TrackEventModel;
import analytics.event.UpdateLevelModel;
import analytics.event.ViewEventModel;
import analytics.event.ViewScreenEventModel;
import referrer.InstallReferrer;

import app.oaid.OaidManager;
import app.util.AppUtil;
import app.util.ViewTextUtil;

import autotrack.AutoTrackManager;
import autotrack.EventPayload;
import autotrack.PageInfo;

import com.reyun.solar.R;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Static builders for SolarEngineEvent. Most public create methods log and return null on null
 * input or on any exception, rather than throwing. createBaseEvent, createUserSetEvent,
 * createSolarEngineLogEvent, createDeleteEvent, fillReportInfo and createCustomFirstEvent do not
 * catch.
 */
public class EventFactory {
    /**
     * Log tag passed to every SdkLogger call in the class.
     */
    public static final String TAG = "EventFactory";

    /**
     * Builds an attribution event with sequence 3 from an AttrEventModel. The model's data becomes
     * the custom properties, and a fixed set of attribution keys plus _is_attr=true becomes the
     * event properties.
     */
    public static SolarEngineEvent createSolarEngineEventAttr(AttrEventModel attrEventModel) {
        try {
            if (attrEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAttr: seAttrEventModel is null");
                return null;
            }
            // Every builder that goes through createBaseEvent uses InitEventTracker and status 1,
            // except createAppEndEvent, which passes status 0.
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_ATTR,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(attrEventModel.getData());
            event.putEventProperty("_is_attr", true);
            // Each attribution field is written even when the model has no value: null turns into
            // an empty string, so the key set is the same on every event. For example, a model
            // with only adNetwork "x" still yields _sub_channel "" and the other nine keys set to
            // "".
            String adNetwork = attrEventModel.getAdNetwork();
            if (adNetwork == null) {
                adNetwork = "";
            }
            event.putEventProperty("_adnetwork", adNetwork);
            String subChannel = attrEventModel.getSubChannel();
            if (subChannel == null) {
                subChannel = "";
            }
            event.putEventProperty("_sub_channel", subChannel);
            String adAccountId = attrEventModel.getAdAccountId();
            if (adAccountId == null) {
                adAccountId = "";
            }
            event.putEventProperty("_adaccount_id", adAccountId);
            String adAccountName = attrEventModel.getAdAccountName();
            if (adAccountName == null) {
                adAccountName = "";
            }
            event.putEventProperty("_adaccount_name", adAccountName);
            String adCampaignId = attrEventModel.getAdCampaignId();
            if (adCampaignId == null) {
                adCampaignId = "";
            }
            event.putEventProperty("_adcampaign_id", adCampaignId);
            String adCampaignName = attrEventModel.getAdCampaignName();
            if (adCampaignName == null) {
                adCampaignName = "";
            }
            event.putEventProperty("_adcampaign_name", adCampaignName);
            String adOfferId = attrEventModel.getAdOfferId();
            if (adOfferId == null) {
                adOfferId = "";
            }
            event.putEventProperty("_adoffer_id", adOfferId);
            String adOfferName = attrEventModel.getAdOfferName();
            if (adOfferName == null) {
                adOfferName = "";
            }
            event.putEventProperty("_adoffer_name", adOfferName);
            String adCreativeId = attrEventModel.getAdCreativeId();
            if (adCreativeId == null) {
                adCreativeId = "";
            }
            event.putEventProperty("_adcreative_id", adCreativeId);
            String adCreativeName = attrEventModel.getAdCreativeName();
            if (adCreativeName == null) {
                adCreativeName = "";
            }
            event.putEventProperty("_adcreative_name", adCreativeName);
            // _attribution_platform is the last key written; the event is returned as soon as it
            // is logged.
            String attrPlatform = attrEventModel.getAttributionPlatform();
            if (attrPlatform == null) {
                attrPlatform = "";
            }
            event.putEventProperty("_attribution_platform", attrPlatform);
            SdkLogger.debug(TAG, "createSolarEngineEventAttr: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAttr error", e);
        }
        return null;
    }

    /**
     * Wraps a crash report as an event with sequence 2. The JSONObject is stored as the custom
     * properties as is, and no event properties are added.
     */
    public static SolarEngineEvent createSolarEngineEventCrash(JSONObject data) {
        try {
            if (data == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventCrash: crashInfo is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_CRASH,
                    2,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(data);
            SdkLogger.debug(TAG, "createSolarEngineEventCrash: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventCrash error", e);
        }
        return null;
    }

    /**
     * Builds a user-defined event with sequence 4. The event takes its name from the model, and
     * the model's category becomes the alias.
     */
    public static SolarEngineEvent createSolarEngineEventCustom(CustomEventModel customEventModel) {
        try {
            if (customEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventCustom: seCustomEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                    4,
                    new InitEventTracker(),
                    1
            );
            // fillReportInfo has already run inside createBaseEvent by this point, before the
            // custom name is set on the event.
            String customEventName = customEventModel.getCustomEventName();
            event.setEventName(customEventName);
            // Writes the name into the update properties under _event_name as well, so they match
            // the event's own name.
            event.updateProperty("_event_name", customEventName);
            event.setCustomProperties(customEventModel.getData());
            // The model's preset data goes through TrackerUtils.filterProperties before it becomes
            // the event properties, while getData() goes in unfiltered as custom properties.
            event.setEventProperties(TrackerUtils.filterProperties(customEventModel.getPreEventData()));
            event.setAlias(customEventModel.getEventCategory());
            SdkLogger.debug(TAG, "createSolarEngineEventCustom: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventCustom error", e);
        }
        return null;
    }

    /**
     * Turns a TrackEventModel into an event by checking its concrete type. Only RegisterEvent and
     * TrackDetailModel are deduplicated through checkIdValue. The other recognized types are
     * copied into the matching model and handed to that type's ordinary builder. A model that
     * matches none of the types leaves the result null.
     */
    public static SolarEngineEvent createSolarEngineEventFirst(TrackEventModel baseFirstEventModel) {
        try {
            if (baseFirstEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventFirst: seBaseFirstEventModel is null");
                return null;
            }
            String eventType = baseFirstEventModel.getEventType();
            String value = baseFirstEventModel.getEventName();
            // The SharedPreferences key is per event type. For an eventType of "reg" the key is
            // "se_first_reg", and the value compared is the model's event name.
            String str = "se_first_" + eventType;
            SolarEngineEvent sEBaseFirstEvent = null;
            if (baseFirstEventModel instanceof RegisterEvent) {
                // checkIdValue stores the name before it returns. So the first call with "u1"
                // finds "" stored and returns false, and the event is built. A second call with
                // "u1" finds "u1" stored and returns true, and null is returned. A later "u2" is
                // built again. An empty name always returns true and builds nothing.
                if (checkIdValue(str, value)) {
                    SdkLogger.debug(TAG, "createSolarEngineEventFirst: SEAppRegisterFirstEventModel event create break by checkId");
                    return null;
                }
                sEBaseFirstEvent = createAppRegisterFirstEvent((RegisterEvent) baseFirstEventModel, value);
            }
            if (baseFirstEventModel instanceof TrackDetailModel) {
                if (checkIdValue(str, value)) {
                    SdkLogger.debug(TAG, "createSolarEngineEventFirst: SECustomFirstEventModel event create break by checkId");
                    return null;
                }
                sEBaseFirstEvent = createCustomFirstEvent((TrackDetailModel) baseFirstEventModel, value);
            }
            // The instanceof checks are separate ifs rather than an else-if chain. If a model
            // matches more than one type, the later match replaces the earlier result.
            if (baseFirstEventModel instanceof LoginEvent) {
                LoginEvent loginEvent = (LoginEvent) baseFirstEventModel;
                // No checkIdValue call is made here, so login, impression, attribute, click, order
                // and purchase models build a new event on every call. None of them gets a check
                // id either.
                sEBaseFirstEvent = createSolarEngineEventLogin(new LoginEventModel(
                        loginEvent.getMethod(),
                        loginEvent.getLoginId(),
                        loginEvent.getExtraProperties()
                ));
            }
            if (baseFirstEventModel instanceof ApplicationImpressionEvent) {
                ApplicationImpressionEvent imp = (ApplicationImpressionEvent) baseFirstEventModel;
                sEBaseFirstEvent = createAdImpressionEvent(new AdImpEventModel(
                        imp.getPageName(),
                        imp.getAdType(),
                        imp.getCount(),
                        imp.getReferrer(),
                        imp.getSource(),
                        imp.getValue(),
                        imp.getChannel(),
                        imp.isSuccessful(),
                        imp.getExtraProperties()
                ));
            }
            if (baseFirstEventModel instanceof AppAttrEventModel) {
                AppAttrEventModel attr = (AppAttrEventModel) baseFirstEventModel;
                sEBaseFirstEvent = createSolarEngineEventAttr(new AttrEventModel(
                        attr.getAttributeName(),
                        attr.getAttributeValue(),
                        attr.getAttributeType(),
                        attr.getAttributeUnit(),
                        attr.getAttributeScope(),
                        attr.getAttributeSource(),
                        attr.getAttributeGroup(),
                        attr.getAttributeCategory(),
                        attr.getAttributeLabel(),
                        attr.getAttributeDetail(),
                        attr.getAttributeExtra(),
                        attr.getExtraProperties()
                ));
            }
            if (baseFirstEventModel instanceof AdClickTrackModel) {
                AdClickTrackModel clickTrack = (AdClickTrackModel) baseFirstEventModel;
                sEBaseFirstEvent = createAdClickEvent(new AdClickEventModel(
                        clickTrack.getAdPlatform(),
                        clickTrack.getMediationPlatform(),
                        clickTrack.getAdType(),
                        clickTrack.getAdNetworkAdId(),
                        clickTrack.getExtraProperties()
                ));
            }
            if (baseFirstEventModel instanceof OrderEvent) {
                OrderEvent orderEvent = (OrderEvent) baseFirstEventModel;
                sEBaseFirstEvent = createSolarEngineEventOrder(new OrderEventModel(
                        orderEvent.getOrderId(),
                        orderEvent.getAmount(),
                        orderEvent.getCurrency(),
                        orderEvent.getProduct(),
                        orderEvent.getStatus(),
                        orderEvent.getExtraProperties()
                ));
            }
            if (baseFirstEventModel instanceof PurchaseEvent) {
                PurchaseEvent purchaseEvent = (PurchaseEvent) baseFirstEventModel;
                sEBaseFirstEvent = createSolarEngineEventPurchase(new PurchaseEventModel(
                        purchaseEvent.getOrderId(),
                        purchaseEvent.getAmount(),
                        purchaseEvent.getCurrency(),
                        purchaseEvent.getProduct(),
                        purchaseEvent.getPaymentMethod(),
                        purchaseEvent.getTransactionId(),
                        purchaseEvent.getQuantity(),
                        purchaseEvent.getPrice(),
                        purchaseEvent.getStatus(),
                        purchaseEvent.getExtraProperties()
                ));
            }
            // Logs and returns null both when no type matched and when the matching builder
            // returned null.
            SdkLogger.debug(TAG, "createSolarEngineEventFirst: " + sEBaseFirstEvent);
            return sEBaseFirstEvent;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventFirst error", e);
        }
        return null;
    }

    /**
     * Builds a login event with sequence 3. _login_type and _status are always present, as an
     * empty string when the model gives null.
     */
    public static SolarEngineEvent createSolarEngineEventLogin(LoginEventModel loginEventModel) {
        try {
            if (loginEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventLogin: seLoginEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(loginEventModel.getData());
            String loginType = loginEventModel.getLoginType();
            if (loginType == null) {
                loginType = "";
            }
            event.putEventProperty("_login_type", loginType);
            String status = loginEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            event.putEventProperty("_status", status);
            SdkLogger.debug(TAG, "createSolarEngineEventLogin: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventLogin error", e);
        }
        return null;
    }

    /**
     * Builds an order event with sequence 3. The string fields fall back to an empty string when
     * null.
     */
    public static SolarEngineEvent createSolarEngineEventOrder(OrderEventModel orderEventModel) {
        try {
            if (orderEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventOrder: seOrderEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(orderEventModel.getData());
            String orderId = orderEventModel.getOrderId();
            if (orderId == null) {
                orderId = "";
            }
            event.putEventProperty("_order_id", orderId);
            // _pay_amount is passed through as returned, with no null or range handling, unlike
            // the string keys around it.
            event.putEventProperty("_pay_amount", orderEventModel.getPayAmount());
            String currencyType = orderEventModel.getCurrencyType();
            if (currencyType == null) {
                currencyType = "";
            }
            event.putEventProperty("_currency_type", currencyType);
            String payType = orderEventModel.getPayType();
            if (payType == null) {
                payType = "";
            }
            event.putEventProperty("_pay_type", payType);
            String status = orderEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            event.putEventProperty("_status", status);
            SdkLogger.debug(TAG, "createSolarEngineEventOrder: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventOrder error", e);
        }
        return null;
    }

    /**
     * Builds a purchase event with sequence 3. The order, currency, pay-type, product and
     * fail-reason strings are defaulted to an empty string when null.
     */
    public static SolarEngineEvent createSolarEngineEventPurchase(PurchaseEventModel purchaseEventModel) {
        try {
            if (purchaseEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventPurchase: sePurchaseEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(purchaseEventModel.getData());
            String orderId = purchaseEventModel.getOrderId();
            if (orderId == null) {
                orderId = "";
            }
            event.putEventProperty("_order_id", orderId);
            event.putEventProperty("_pay_amount", purchaseEventModel.getPayAmount());
            String currencyType = purchaseEventModel.getCurrencyType();
            if (currencyType == null) {
                currencyType = "";
            }
            event.putEventProperty("_currency_type", currencyType);
            String payType = purchaseEventModel.getPayType();
            if (payType == null) {
                payType = "";
            }
            event.putEventProperty("_pay_type", payType);
            String productId = purchaseEventModel.getProductId();
            if (productId == null) {
                productId = "";
            }
            event.putEventProperty("_product_id", productId);
            String productName = purchaseEventModel.getProductName();
            if (productName == null) {
                productName = "";
            }
            event.putEventProperty("_product_name", productName);
            // _product_num and _pay_status are written as returned by the model, with no default.
            event.putEventProperty("_product_num", purchaseEventModel.getProductNum());
            event.putEventProperty("_pay_status", purchaseEventModel.getPayStatus());
            String failReason = purchaseEventModel.getFailReason();
            if (failReason == null) {
                failReason = "";
            }
            event.putEventProperty("_fail_reason", failReason);
            SdkLogger.debug(TAG, "createSolarEngineEventPurchase: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventPurchase error", e);
        }
        return null;
    }

    /**
     * Builds a registration event with sequence 3. _reg_type and _status are always written, with
     * null turned into an empty string.
     */
    public static SolarEngineEvent createSolarEngineEventRegister(RegisterEventModel registerEventModel) {
        try {
            if (registerEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventRegister: seRegisterEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(registerEventModel.getData());
            String regType = registerEventModel.getRegType();
            if (regType == null) {
                regType = "";
            }
            event.putEventProperty("_reg_type", regType);
            String status = registerEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            event.putEventProperty("_status", status);
            SdkLogger.debug(TAG, "createSolarEngineEventRegister: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventRegister error", e);
        }
        return null;
    }

    /**
     * Builds a userAdd property event. setData is not null-checked and goes straight to
     * setCustomProperties. Any exception, including one from createUserSetEvent, is logged and
     * gives null.
     */
    public static SolarEngineEvent createSolarEngineEventUserAdd(JSONObject setData) {
        try {
            // createUserSetEvent has already run fillReportInfo with the event's constructed name.
            // The setEventName and _userset_type that follow relabel the event afterwards.
            SolarEngineEvent event = createUserSetEvent(setData);
            event.setEventName("userAdd");
            event.updateProperty("_userset_type", "userAdd");
            SdkLogger.debug(TAG, "createSolarEngineEventUserAdd: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserAdd error", e);
        }
        return null;
    }

    /**
     * Same flow as createSolarEngineEventUserAdd, with the name and _userset_type set to
     * userAppend.
     */
    public static SolarEngineEvent createSolarEngineEventUserAppend(JSONObject setData) {
        try {
            SolarEngineEvent event = createUserSetEvent(setData);
            event.setEventName("userAppend");
            event.updateProperty("_userset_type", "userAppend");
            SdkLogger.debug(TAG, "createSolarEngineEventUserAppend: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserAppend error", e);
        }
        return null;
    }

    /**
     * Builds a user-delete event that carries no property data. It returns null and logs when the
     * delete type is null.
     */
    public static SolarEngineEvent createSolarEngineEventUserDelete(DeleteType seUserDeleteType) {
        try {
            if (seUserDeleteType == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventUserDelete: seUserDeleteType is null");
                return null;
            }
            // createUserSetEvent is passed null data because a delete names no properties.
            SolarEngineEvent event = createUserSetEvent(null);
            // DELETE_BY_ACCOUNTID picks the account variant. Every other non-null DeleteType falls
            // to userDeleteByVisitorId.
            String value = seUserDeleteType == DeleteType.DELETE_BY_ACCOUNTID
                    ? "userDeleteByAccountId"
                    : "userDeleteByVisitorId";
            event.setEventName(value);
            event.updateProperty("_userset_type", value);
            SdkLogger.debug(TAG, "createSolarEngineEventUserDelete: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserDelete error", e);
        }
        return null;
    }

    /**
     * Same flow as createSolarEngineEventUserAdd, with the name and _userset_type set to userInit.
     */
    public static SolarEngineEvent createSolarEngineEventUserInit(JSONObject setData) {
        try {
            SolarEngineEvent event = createUserSetEvent(setData);
            event.setEventName("userInit");
            event.updateProperty("_userset_type", "userInit");
            SdkLogger.debug(TAG, "createSolarEngineEventUserInit: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserInit error", e);
        }
        return null;
    }

    /**
     * Builds a userUnset event whose custom properties list each property name to clear, each
     * mapped to an empty string.
     */
    public static SolarEngineEvent createSolarEngineEventUserUnset(String... unsetData) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Empty or null names are skipped, and a repeated name yields one key. For example,
            // ("age", "", "city", "age") gives {"age":"","city":""}. A null varargs array throws
            // in the loop and ends as a logged null.
            for (String property : unsetData) {
                if (!TextUtils.isEmpty(property)) {
                    jsonObject.put(property, "");
                }
            }
            // An empty JSONObject is still sent when every name was skipped.
            SolarEngineEvent event = createUserSetEvent(jsonObject);
            event.setEventName("userUnset");
            event.updateProperty("_userset_type", "userUnset");
            SdkLogger.debug(TAG, "createSolarEngineEventUserUnset: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserUnset error", e);
        }
        return null;
    }

    /**
     * Same flow as createSolarEngineEventUserAdd, with the name and _userset_type set to
     * userUpdate.
     */
    public static SolarEngineEvent createSolarEngineEventUserUpdate(JSONObject setData) {
        try {
            SolarEngineEvent event = createUserSetEvent(setData);
            event.setEventName("userUpdate");
            event.updateProperty("_userset_type", "userUpdate");
            SdkLogger.debug(TAG, "createSolarEngineEventUserUpdate: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserUpdate error", e);
        }
        return null;
    }

    /**
     * Builds a screen-view event for the model's Activity and updates the shared PageInfo, so
     * consecutive calls chain referrer data from one screen to the next. Calls must arrive in
     * screen order for the referrer fields to be right.
     */
    public static SolarEngineEvent createSolarEngineEventViewScreen(
            ViewScreenEventModel viewScreenEventModel, boolean isAutoTrack
    ) {
        try {
            if (viewScreenEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventViewScreen: seViewScreenModel is null");
                return null;
            }
            Activity activity = viewScreenEventModel.getActivity();
            // A missing Activity returns null without a log line, unlike a missing model.
            if (activity == null) {
                return null;
            }
            // Auto-tracked views get sequence 2 and manual calls get 3. The same split is used in
            // createAppClickEvent.
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN,
                    isAutoTrack
                            ? 2
                            : 3,
                    new InitEventTracker(),
                    1
            );
            String title = AppUtil.getActivityTitle(activity);
            if (!ValueUtil.isEmpty(title)) {
                event.putEventProperty("_page_title", title);
            }
            // getCanonicalName returns null for anonymous and local classes, so such activities
            // can produce a null className here.
            String className = activity.getClass().getCanonicalName();
            if (!ValueUtil.isEmpty(className)) {
                event.putEventProperty("_page_name", className);
            }
            String lastPageName = "";
            // setCustomProperties is called a second time further down when the activity
            // implements EventPayload, after the model's data has been set.
            event.setCustomProperties(viewScreenEventModel.getData());
            if (activity instanceof EventPayload) {
                EventPayload eventPayload = (EventPayload) activity;
                // lastPageName stays "" for an activity that is not an EventPayload, and that
                // empty value is what gets stored as the next referrer.
                lastPageName = eventPayload.getEventName();
                event.setCustomProperties(eventPayload.getEventProperties());
            }
            // Order matters here. The stored referrer is read before it is replaced with this
            // activity's payload name, so _referrer_name is the previous screen's payload name; it
            // is empty, and so omitted, when that activity was not an EventPayload. The current
            // page is read before it is replaced with this title, so _referrer_title is the
            // previous screen's title. An empty title is still stored, so the next screen gets no
            // _referrer_title.
            PageInfo pageInfo = AutoTrackManager.getInstance().getPageInfo();
            String name = pageInfo.getReferrer();
            pageInfo.setReferrer(lastPageName);
            String lastTitle = pageInfo.getCurrentPage();
            if (!ValueUtil.isEmpty(lastTitle)) {
                event.putEventProperty("_referrer_title", lastTitle);
            }
            pageInfo.setCurrentPage(title);
            if (!ValueUtil.isEmpty(name)) {
                event.putEventProperty("_referrer_name", name);
            }
            SdkLogger.debug(TAG, "createSolarEngineEventViewScreen: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventViewScreen error", e);
        }
        return null;
    }

    /**
     * Skips fillReportInfo, so the event gets no report type or dependency proxy and is marked ready at
     * once. The sequence is -1 and no log count is taken. storage goes to setStorage as is.
     */
    public static SolarEngineEvent createSolarEngineLogEvent(boolean storage) {
        // Uses LogReportTracker rather than InitEventTracker, which the createBaseEvent path
        // supplies.
        SolarEngineEvent event = new SolarEngineEvent(
                TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD,
                new LogReportTracker()
        );
        event.setEventId(UUID.randomUUID().toString());
        event.setSequence(-1);
        event.setTimestamp(System.currentTimeMillis());
        // The session id is read from the SolarEngine singleton at creation time, as in
        // createBaseEvent and createUserSetEvent.
        event.setSessionId(SolarEngine.getInstance().getSessionId());
        event.setStatus(1);
        event.setReady(true);
        event.setStorage(storage);
        SdkLogger.debug(TAG, "createSolarEngineLogEvent: " + event);
        return event;
    }

    /**
     * Returns whatever createTrackEvent builds, including its null on failure. The try only covers
     * the debug log, because createTrackEvent catches its own errors.
     */
    public static SolarEngineEvent createSolarEngineTimerEvent(TrackEvent trackEvent) {
        SolarEngineEvent event;
        if (trackEvent == null) {
            SdkLogger.debug(TAG, "createSolarEngineTimerEvent: trackEvent is null");
            return null;
        }
        event = createTrackEvent(trackEvent);
        try {
            SdkLogger.debug(TAG, "createSolarEngineTimerEvent: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineTimerEvent error", e);
        }
        return null;
    }

    /**
     * Builds the common base for every user-property event. Unlike createBaseEvent, it sets no
     * sequence and takes no LogCounter value.
     */
    public static SolarEngineEvent createUserSetEvent(JSONObject setData) {
        SolarEngineEvent sEUserEvent = new SolarEngineEvent(TrackEventType.TRACK_EVENT_TYPE_USER_SET, new UserSetTracker());
        sEUserEvent.setEventId(UUID.randomUUID().toString());
        sEUserEvent.setTimestamp(System.currentTimeMillis());
        sEUserEvent.setSessionId(SolarEngine.getInstance().getSessionId());
        sEUserEvent.setStatus(1);
        // fillReportInfo runs before the custom properties and before the caller sets the userX
        // name, so report type and dependency group are resolved on the event as constructed.
        fillReportInfo(sEUserEvent);
        sEUserEvent.setCustomProperties(setData);
        return sEUserEvent;
    }

    /**
     * Guards the read-compare-write in checkIdValue, so that two threads checking the same key
     * cannot both see the old value.
     */
    public static final Object LOCK = new Object();

    // Stores targetValue under key; true when it is empty or equal to the value stored before
    public static boolean checkIdValue(String key, String targetValue) {
        synchronized (LOCK) {
            String value2 = SharedPreferenceManager.getInstance().getString(key, "");
            // The write happens before the comparison and on every call, including when the result
            // is true. Stored "a" followed by a call with "" leaves "" stored. A later call with
            // "a" then returns false.
            SharedPreferenceManager.getInstance().putString(key, targetValue);
            if (!TextUtils.isEmpty(targetValue) && !TextUtils.equals(value2, targetValue)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Report type 1 maps to priority 3, and any other report type maps to 2. The event is ready
     * only when every dependency in its group reports ready. Until then it carries the dependency proxy
     * it waits on.
     */
    public static void fillReportInfo(SolarEngineEvent event) {
        DependConfigManager configManager = SolarEngine.getInstance().getDependConfigManager();
        // The report type is looked up from the whole event, so it is based on whatever type and
        // name the event carries at this call.
        int reportType = configManager.getReportType(event);
        event.setReportType(reportType);
        event.setPriority(reportType == 1
                ? 3
                : 2
        );
        // The dependency group is keyed by the event name at this moment. The same proxy is both
        // stored on the event and asked whether it is ready.
        DependencyProxy dependencyProxy = configManager.getDependencyGroup(event.getEventName());
        event.setDependencyProxy(dependencyProxy);
        // Readiness is taken once, here. An event that is not ready keeps its proxy so it can be
        // checked again later.
        event.setReady(dependencyProxy.isAllReady());
    }

    /**
     * Builds the install event with sequence 1. It collects OAID timing, SDK setup time, lifecycle
     * preset properties, install type and install-referrer details.
     */
    public static SolarEngineEvent createAppInstallEvent() {
        SolarEngineEvent event;
        try {
            event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL,
                    1,
                    new InitEventTracker(),
                    1
            );
            // allDuration is read as a field of the OaidManager singleton, and loadAttemptTimes()
            // as a call. Both go in as custom properties, not event properties.
            event.putCustomProperty(
                    "get_oaid_duration",
                    OaidManager.getInstance().allDuration
            );
            event.putCustomProperty(
                    "oaid_retry_times",
                    OaidManager.getInstance().loadAttemptTimes()
            );
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty(
                        "",
                        SolarEngine.getInstance().getIdProvider().getGaid()
                );
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty(
                        "",
                        SolarEngine.getInstance().getIdProvider().getOaid()
                );
            }
            // sdk_set_up_time comes from SolarEngine.getInitDuration() at the moment the event is
            // built.
            event.putCustomProperty(
                    "sdk_set_up_time",
                    SolarEngine.getInstance().getInitDuration()
            );
            // Preset custom properties for AppInstall are merged through
            // EngineUtils.fillProperties, and only when a lifecycle property is configured.
            EventProperty lifecycle = SolarEngine.getInstance().getPresetEventProperties()
                    .getLifecycleProperty(AppLifecycleType.AppInstall);
            if (lifecycle != null) {
                JSONObject data = lifecycle.loadProperties();
                EngineUtils.fillProperties(PropertyType.CUSTOM_PROPERTY, event, data);
            }
            // install_type is written after the preset lifecycle properties have been filled in.
            event.putCustomProperty(
                    "install_type",
                    InstallStateManager.getInstallType()
            );
            // All referrer values are read up front from the InstallReferrer singleton. Each one
            // is then written only when present.
            InstallReferrer installReferrer = InstallReferrer.getInstance();
            String referrer = installReferrer.getInstallReferrer();
            long referrerTimestamp = installReferrer.getReferrerClickTimestampSeconds();
            long referrerTimestampServer = installReferrer.getReferrerClickTimestampServerSeconds();
            long installBeginTimestamp = installReferrer.getInstallBeginTimestampSeconds();
            long installBeginTimestampServer = installReferrer.getInstallBeginTimestampServerSeconds();
            String referrerVersion = installReferrer.getInstallVersion();
            boolean isGooglePlayInstant = installReferrer.isGooglePlayInstant();
            if (!TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_install_referrer", referrer);
            }
            // The four timestamps are in seconds and are written only when greater than zero. A
            // value of 0 or less is treated as unknown and leaves the key out.
            if (referrerTimestamp > 0) {
                event.putEventProperty(
                        "_referrer_click_timestamp_seconds",
                        referrerTimestamp
                );
            }
            if (referrerTimestampServer > 0) {
                event.putEventProperty(
                        "_referrer_click_timestamp_server_seconds",
                        referrerTimestampServer
                );
            }
            if (installBeginTimestamp > 0) {
                event.putEventProperty(
                        "_install_begin_timestamp_seconds",
                        installBeginTimestamp
                );
            }
            if (installBeginTimestampServer > 0) {
                event.putEventProperty(
                        "_install_begin_timestamp_server_seconds",
                        installBeginTimestampServer
                );
            }
            // _install_version is written only when the version string is non-empty.
            if (!TextUtils.isEmpty(referrerVersion)) {
                event.putEventProperty("_install_version", referrerVersion);
            }
            // The instant flag is written only when a referrer or a referrer version was obtained.
            // Without either, it would not tell anything, so the key is left out.
            if (!TextUtils.isEmpty(referrerVersion) || !TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_google_play_instant", isGooglePlayInstant);
            }
            if (!TextUtils.isEmpty("")) {
                JSONObject extraProps = installReferrer.getMetaInstallReferrer();
                if (extraProps != null) {
                    event.putEventProperty("", extraProps);
                }
            }
            SdkLogger.debug(TAG, "createAppInstallEvent: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createAppInstallEvent error", e);
        }
        return null;
    }

    /**
     * Builds the deduplicated first-register event for createSolarEngineEventFirst.
     * createBaseEvent sits outside the try, so an error there reaches the caller's catch. An error
     * while filling fields is logged, and the partly filled event is still returned.
     */
    public static SolarEngineEvent createAppRegisterFirstEvent(RegisterEvent event, String eventName) {
        SolarEngineEvent sEBaseFirstEvent = createBaseEvent(
                TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER,
                3,
                new InitEventTracker(),
                1
        );
        try {
            String method = event.getMethod();
            if (method == null) {
                method = "";
            }
            // _reg_type is taken from getMethod() and _status from getRegisterId(), each defaulted
            // to "" when null.
            sEBaseFirstEvent.putEventProperty("_reg_type", method);
            String status = event.getRegisterId();
            if (status == null) {
                status = "";
            }
            sEBaseFirstEvent.putEventProperty("_status", status);
            sEBaseFirstEvent.setCustomProperties(event.getExtraProperties());
            // The check id is the name that checkIdValue just stored under se_first_<eventType>.
            sEBaseFirstEvent.setCheckId(eventName);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createAppRegisterFirstEvent exception : ", e);
        }
        return sEBaseFirstEvent;
    }

    /**
     * Builds the deduplicated first custom event with sequence 4. Nothing here catches, so any
     * exception goes up to createSolarEngineEventFirst, which logs it and returns null.
     */
    public static SolarEngineEvent createCustomFirstEvent(TrackDetailModel event, String eventName) {
        SolarEngineEvent sEBaseFirstEvent = createBaseEvent(
                TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                4,
                new InitEventTracker(),
                1
        );
        // The event name is the model's event type, which is also the suffix of the se_first_ key
        // checked by the caller.
        sEBaseFirstEvent.setEventName(event.getEventType());
        sEBaseFirstEvent.setCustomProperties(event.getExtraProperties());
        // Detail properties pass through filterProperties, and the detail name becomes the alias,
        // as in createSolarEngineEventCustom.
        sEBaseFirstEvent.setEventProperties(TrackerUtils.filterProperties(event.getDetailProperties()));
        sEBaseFirstEvent.setAlias(event.getDetailName());
        sEBaseFirstEvent.setCheckId(eventName);
        return sEBaseFirstEvent;
    }

    /**
     * Builds a delete event with sequence -1. As with any createBaseEvent call, this uses up one
     * LogCounter value and sets report info and readiness.
     */
    public static SolarEngineEvent createDeleteEvent() {
        return createBaseEvent(
                TrackEventType.TRACK_EVENT_TYPE_DELETE,
                -1,
                new InitEventTracker(),
                1
        );
    }

    /**
     * Rebuilds a stored event from its saved JSON. data must hold "custom_properties" and
     * "properties" objects. A missing one makes getJSONObject throw, and a null data throws as
     * well; both are caught, logged and give null.
     */
    public static SolarEngineEvent createDatabaseRestoreEvent(
            String eventName, String eventId, JSONObject data
    ) {
        try {
            SolarEngineEvent event = new SolarEngineEvent(
                    TrackEventType.fromName(eventName),
                    new InitEventTracker()
            );
            // The caller's data object is changed in place: the two nested objects are removed
            // from it, and what is left becomes the update properties.
            event.setCustomProperties(data.getJSONObject("custom_properties"));
            JSONObject properties = data.getJSONObject("properties");
            event.setEventProperties(properties);
            data.remove("custom_properties");
            data.remove("properties");
            event.setUpdateProperties(data);
            event.setReady(true);
            event.setStatus(1);
            event.setEventName(eventName);
            event.setEventId(eventId);
            // Missing fields fall back to defaults. For example, {"custom_properties":{},
            // "properties":{"_log_count":7}, "_type":3, "_ts":1000} gives log count 7, sequence 3,
            // timestamp 1000 and an empty session id. Without _type, _ts and _log_count it gives
            // sequence -1, the current time and log count -1.
            event.setLogCount(properties.optInt("_log_count", -1));
            event.setSessionId(data.optString("_session_id", ""));
            // The saved _type value is stored back as the sequence, which createBaseEvent
            // originally set.
            event.setSequence(data.optInt("_type", -1));
            event.setTimestamp(data.optLong("_ts", System.currentTimeMillis()));
            // Only _appInstall is handed to DatabaseRestorer; every other restored event is given
            // priority 2 here. This method calls no fillReportInfo and sets ready itself.
            if (TextUtils.equals(eventName, "_appInstall")) {
                DatabaseRestorer.markRestoredAppInstall(event);
            } else {
                event.setPriority(2);
            }
            SdkLogger.debug(TAG, "createSolarEngineDatabaseRestoreEvent: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventUserSet error", e);
            return null;
        }
    }

    /**
     * The sequence argument is stored as the sequence, not the priority. The priority itself is
     * derived from the report type in fillReportInfo. Values in use: 1 for install, start and
     * quit; 2 for crash, A/B shunt and auto-tracked views and clicks; 3 for most model events; 4
     * for custom and track events; -1 for delete. Each call takes the next value from LogCounter.
     */
    public static SolarEngineEvent createBaseEvent(
            TrackEventType type,
            int sequence,
            InitEventTracker tracker,
            int status
    ) {
        SolarEngineEvent event = new SolarEngineEvent(type, tracker);
        event.setEventId(UUID.randomUUID().toString());
        event.setSequence(sequence);
        event.setTimestamp(System.currentTimeMillis());
        event.setLogCount(LogCounter.nextLogCount());
        event.setSessionId(SolarEngine.getInstance().getSessionId());
        event.setStatus(status);
        fillReportInfo(event);
        return event;
    }

    /**
     * Turns a TrackEvent into an event with sequence 4, using the TrackEvent's own type. It
     * returns null for null input or on any exception. createSolarEngineTimerEvent relies on this.
     */
    public static SolarEngineEvent createTrackEvent(TrackEvent trackEvent) {
        if (trackEvent == null) {
            SdkLogger.debug(TAG, "createSolarEngineEvent: trackEvent is null");
            return null;
        }
        SolarEngineEvent event;
        try {
            event = createBaseEvent(
                    trackEvent.getTrackEventType(),
                    4,
                    new InitEventTracker(),
                    1
            );
            // Custom data is set first. Then the track-event data and the predefined data are each
            // merged into the event properties, in that order, and each only when non-null.
            event.setCustomProperties(trackEvent.getCustomData());
            JSONObject predefinedData = trackEvent.getTrackEventData();
            if (predefinedData != null) {
                EngineUtils.fillProperties(PropertyType.EVENT_PROPERTY, event, predefinedData);
            }
            JSONObject pre = trackEvent.getPredefinedData();
            if (pre != null) {
                EngineUtils.fillProperties(PropertyType.EVENT_PROPERTY, event, pre);
            }
            // The custom name and alias are set after createBaseEvent, so fillReportInfo ran
            // before this name existed on the event.
            event.setEventName(trackEvent.getCustomEventName());
            event.setAlias(trackEvent.getCustomEventAlias());
            // _duration is written only for a positive duration. 0 or a negative value means no
            // timing, and the key is left out.
            long duration = trackEvent.getDuration();
            if (duration > 0) {
                event.putEventProperty("_duration", duration);
            }
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEvent error", e);
        }
        return null;
    }

    /**
     * Builds an A/B shunt event with sequence 2. The experiment id, group id and status are
     * written as given, with no null checks or defaults.
     */
    public static SolarEngineEvent createAbTestShuntEvent(
            String expId, String groupId, int status
    ) {
        try {
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT,
                    2,
                    new InitEventTracker(),
                    1
            );
            event.putEventProperty("_experiment_id", expId);
            event.putEventProperty("_experiment_group_id", groupId);
            event.putEventProperty("_experiment_status", status);
            SdkLogger.debug(TAG, "createSolarEngineEventABtestShunt: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventABtestShunt error", e);
        }
        return null;
    }

    /**
     * Builds an ad click event with sequence 3. The platform, mediation and ad id strings default
     * to "" when null, while _ad_type is written as returned.
     */
    public static SolarEngineEvent createAdClickEvent(AdClickEventModel adClickEventModel) {
        try {
            if (adClickEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAdClick: seAdClickEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_AD_CLICK,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(adClickEventModel.getData());
            String adPlatform = adClickEventModel.getAdPlatform();
            if (adPlatform == null) {
                adPlatform = "";
            }
            event.putEventProperty("_ad_platform", adPlatform);

            String mediationPlatform = adClickEventModel.getMediationPlatform();
            if (mediationPlatform == null) {
                mediationPlatform = "";
            }
            event.putEventProperty("_mediation_platform", mediationPlatform);
            String adId = adClickEventModel.getAdNetworkAdId();
            if (adId == null) {
                adId = "";
            }
            event.putEventProperty("_ad_id", adId);
            event.putEventProperty("_ad_type", adClickEventModel.getAdType());
            SdkLogger.debug(TAG, "createSolarEngineEventAdClick: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAdClick error", e);
        }
        return null;
    }

    /**
     * Builds an ad impression event with sequence 3. String fields default to "", and the numeric
     * and boolean fields are copied unchanged.
     */
    public static SolarEngineEvent createAdImpressionEvent(AdImpEventModel adImpEventModel) {
        try {
            if (adImpEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAdImpression: adImpEventModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(adImpEventModel.getData());
            String adPlatform = adImpEventModel.getAdPlatform();
            if (adPlatform == null) {
                adPlatform = "";
            }
            event.putEventProperty("_ad_platform", adPlatform);
            String mediationPlatform = adImpEventModel.getMediationPlatform();
            if (mediationPlatform == null) {
                mediationPlatform = "";
            }
            event.putEventProperty("_mediation_platform", mediationPlatform);
            String adNetworkAppId = adImpEventModel.getAdNetworkAppId();
            if (adNetworkAppId == null) {
                adNetworkAppId = "";
            }
            event.putEventProperty("_ad_appid", adNetworkAppId);
            String adNetworkAdId = adImpEventModel.getAdNetworkAdId();
            if (adNetworkAdId == null) {
                adNetworkAdId = "";
            }
            event.putEventProperty("_ad_id", adNetworkAdId);
            event.putEventProperty("_ad_type", adImpEventModel.getAdType());
            // _ad_ecpm and _is_rendered are written as returned by the model, with no range or
            // null handling.
            event.putEventProperty("_ad_ecpm", adImpEventModel.getEcpm());
            String currencyType = adImpEventModel.getCurrencyType();
            if (currencyType == null) {
                currencyType = "";
            }
            event.putEventProperty("_currency_type", currencyType);
            event.putEventProperty("_is_rendered", adImpEventModel.isRenderSuccess());
            SdkLogger.debug(TAG, "createSolarEngineEventAdImpression: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAdImpression error", e);
        }
        return null;
    }

    /**
     * Builds a level-achieved event with sequence 3. The model's properties are filtered into
     * event properties, and its data is stored unfiltered as custom properties.
     */
    public static SolarEngineEvent createAppAchieveLevelEvent(AppAchieveLevelEventModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: appAchieveLevelModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppAchieveLevel: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppAchieveLevel error", e);
        }
        return null;
    }

    /**
     * Same shape as createAppAchieveLevelEvent for ad button clicks, except that the custom
     * properties are set before the event properties.
     */
    public static SolarEngineEvent createAppAdButtonClickEvent(AdButtonClickEventModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: appAdButtonClickModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(eventModel.getData());
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            SdkLogger.debug(TAG, "createSolarEngineEventAppAdButtonClick: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppAdButtonClick error", e);
        }
        return null;
    }

    /**
     * Builds an ad-show-end event with sequence 3. Filtered model properties become event
     * properties, and raw model data becomes custom properties.
     */
    public static SolarEngineEvent createAppAdShowEndEvent(AdShowEndEventModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: appAdShowEndModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_AD_SHOW_END,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppAdShowEnd: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppAdShowEnd error", e);
        }
        return null;
    }

    /**
     * Builds an ad-show-start event the same way as createAppAdShowEndEvent.
     */
    public static SolarEngineEvent createAppAdShowStartEvent(AdShowStartEventModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: appAdShowStartModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_AD_SHOW_START,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppAdShowStart: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppAdShowStart error", e);
        }
        return null;
    }

    /**
     * Builds a view click event. The element id, content and type are added only when they can be
     * worked out for the view.
     */
    public static SolarEngineEvent createAppClickEvent(ViewEventModel viewEventModel, boolean isAutoTrack) {
        try {
            if (viewEventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppClick: seAppClickModel is null");
                return null;
            }
            View view = viewEventModel.getView();
            if (view == null) {
                // A null view returns null without a log line.
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK,
                    isAutoTrack
                            ? 2
                            : 3,
                    new InitEventTracker(),
                    1
            );
            event.setCustomProperties(viewEventModel.getData());
            // An id stored in the view's SDK tag takes precedence over the resource name. A tag
            // that is not a String throws ClassCastException here, which the outer catch turns
            // into a null event.
            String id = (String) view.getTag(R.id.solar_engine_tag_view_id);
            if (ValueUtil.isNotEmpty(id)) {
                event.putEventProperty("_element_id", id);
            } else {
                // The resource-name lookup has its own catch. If it fails, the click is still
                // reported, just without _element_id.
                try {
                    id = ViewTextUtil.getViewResourceName(view);
                    if (!ValueUtil.isEmpty(id)) {
                        event.putEventProperty("_element_id", id);
                    }
                } catch (Exception ignore) {
                }
            }
            // getContentAndType yields the visible content in first and the element type in
            // second. Each is written only when non-empty.
            Pair<String, String> pair = ViewTextUtil.getContentAndType(view);
            String contentText = pair.first;
            if (!ValueUtil.isEmpty(contentText)) {
                event.putEventProperty("_element_content", contentText);
            }
            String type = pair.second;
            if (!ValueUtil.isEmpty(type)) {
                event.putEventProperty("_element_type", type);
            }
            SdkLogger.debug(TAG, "createSolarEngineEventAppClick: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppClick error", e);
        }
        return null;
    }

    /**
     * Builds a coin-spend event with sequence 3, with filtered properties as event properties and
     * raw data as custom properties.
     */
    public static SolarEngineEvent createAppCostCoinsEvent(AppCostCoinsEventModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppCostCoins: appCostCoinsModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_COST_COINS,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppCostCoins: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppCostCoins error", e);
        }
        return null;
    }

    /**
     * Builds the app-quit event with sequence 1, plus any preset AppEnd lifecycle properties.
     */
    public static SolarEngineEvent createAppEndEvent() {
        try {
            // Status 0 is passed here, where every other createBaseEvent call in the class passes
            // 1.
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT,
                    1,
                    new InitEventTracker(),
                    0
            );
            // Preset AppEnd properties are merged as custom properties, and only when a lifecycle
            // property is configured.
            EventProperty lifecycleProp = SolarEngine.getInstance().getPresetEventProperties()
                    .getLifecycleProperty(AppLifecycleType.AppEnd);
            if (lifecycleProp != null) {
                JSONObject data = lifecycleProp.loadProperties();
                EngineUtils.fillProperties(PropertyType.CUSTOM_PROPERTY, event, data);
            }
            SdkLogger.debug(TAG, "createSolarEngineEventAppEnd: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppEnd error", e);
        }
        return null;
    }

    /**
     * Builds an end-of-play event with sequence 3, with filtered model properties and raw model
     * data.
     */
    public static SolarEngineEvent createAppEndPlayEvent(EndPlayModel endPlayModel) {
        try {
            if (endPlayModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppEndPlay: appEndPlayModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_END_PLAY,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(endPlayModel.getProperties()));
            event.setCustomProperties(endPlayModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppEndPlay: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppEndPlay error", e);
        }
        return null;
    }

    /**
     * Builds a game-init event with sequence 3 in the same way as the other game-progress
     * builders.
     */
    public static SolarEngineEvent createAppGameInitInfoEvent(GameInitInfoModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: appGameInitInfoModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_GAME_INIT_INFO,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppGameInitInfo: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppGameInitInfo error", e);
        }
        return null;
    }

    /**
     * Builds a coin-gain event with sequence 3, with filtered properties as event properties and
     * raw data as custom properties.
     */
    public static SolarEngineEvent createAppGetCoinsEvent(GetCoinsModel eventModel) {
        try {
            if (eventModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppGetCoins: appGetCoinsModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_GET_COINS,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(eventModel.getProperties()));
            event.setCustomProperties(eventModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppGetCoins: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppGetCoins error", e);
        }
        return null;
    }

    /**
     * Builds a re-engagement event with sequence 3 from an AdAttribution. Its public fields are
     * read directly.
     */
    public static SolarEngineEvent createAppReEngagementEvent(AdAttribution model) {
        try {
            if (model == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppReEngagement: seAppReEngagementModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT,
                    3,
                    new InitEventTracker(),
                    1
            );
            JSONObject data = model.getData();
            event.setCustomProperties(data);
            // Unlike the attribution builder, each key here is written only when its field is
            // non-empty, so a missing field leaves the key out rather than writing "". adNetwork
            // goes to _sedp_link, subChannel to _turl_id, adCreativeId to _se_from and
            // adCampaignId to _deeplink_url.
            if (ValueUtil.isNotEmpty(model.adNetwork)) {
                event.putEventProperty("_sedp_link", model.adNetwork);
            }
            if (ValueUtil.isNotEmpty(model.subChannel)) {
                event.putEventProperty("_turl_id", model.subChannel);
            }
            if (ValueUtil.isNotEmpty(model.adCreativeId)) {
                event.putEventProperty("_se_from", model.adCreativeId);
            }
            if (ValueUtil.isNotEmpty(model.adCampaignId)) {
                event.putEventProperty("_deeplink_url", model.adCampaignId);
            }
            SdkLogger.debug(TAG, "createSolarEngineEventAppReEngagement: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppReEngagement error", e);
        }
        return null;
    }

    /**
     * Builds the app-start event with sequence 1 and status 1, plus any preset AppStart lifecycle
     * properties.
     */
    public static SolarEngineEvent createAppStartEvent() {
        try {
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START,
                    1,
                    new InitEventTracker(),
                    1
            );
            // Preset AppStart properties are merged as custom properties, and only when one is
            // configured for AppStart.
            EventProperty lifecycleProp = SolarEngine.getInstance().getPresetEventProperties()
                    .getLifecycleProperty(AppLifecycleType.AppStart);
            if (lifecycleProp != null) {
                JSONObject data = lifecycleProp.loadProperties();
                EngineUtils.fillProperties(PropertyType.CUSTOM_PROPERTY, event, data);
            }
            SdkLogger.debug(TAG, "createSolarEngineEventAppStart: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppStart error", e);
        }
        return null;
    }

    /**
     * Builds a start-of-play event with sequence 3, with filtered model properties and raw model
     * data.
     */
    public static SolarEngineEvent createAppStartPlayEvent(StartPlayModel startPlayModel) {
        try {
            if (startPlayModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppStartPlay: appStartPlayModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_START_PLAY,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(startPlayModel.getProperties()));
            event.setCustomProperties(startPlayModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppStartPlay: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppStartPlay error", e);
        }
        return null;
    }

    /**
     * Builds a level-update event with sequence 3, in the same shape as the other game-progress
     * builders above.
     */
    public static SolarEngineEvent createAppUpdateLevelEvent(UpdateLevelModel updateLevelModel) {
        try {
            if (updateLevelModel == null) {
                SdkLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: appUpdateLevelModel is null");
                return null;
            }
            SolarEngineEvent event = createBaseEvent(
                    TrackEventType.TRACK_EVENT_TYPE_APP_UPDATE_LEVEL,
                    3,
                    new InitEventTracker(),
                    1
            );
            event.setEventProperties(TrackerUtils.filterProperties(updateLevelModel.getProperties()));
            event.setCustomProperties(updateLevelModel.getData());
            SdkLogger.debug(TAG, "createSolarEngineEventAppUpdateLevel: " + event);
            return event;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createSolarEngineEventAppUpdateLevel error", e);
        }
        return null;
    }

}
