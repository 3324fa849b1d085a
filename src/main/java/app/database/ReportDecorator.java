/*
 * Builds the upload request for a batch of stored event records: no extra headers, the engine's
 * common parameters, and a JSON array body. For each record, configEventData first rewrites the
 * event's base properties by clearing ids, optionally adding a signature under "_si", and nesting
 * copies of the event and custom properties. buildBody then snapshots the event's update
 * properties and appends that copy. A record whose processing throws inside buildBody is logged
 * and left out, so the array can be shorter than the input list.
 */
package app.database;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tracking.InstallStateManager;

import analytics.TrackEventType;
import analytics.config.DatabaseRestorer;
import analytics.config.EngineUtils;
import analytics.config.JsonUtils;
import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;

public class ReportDecorator implements ReportPayload {

    public final boolean sessionInfoEnabled;

    public ReportDecorator(boolean sessionInfoEnabled) {
        this.sessionInfoEnabled = sessionInfoEnabled;
    }

    @Override
    public Map<String, String> buildHeaders(
            List<EventRecord> events
    ) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> buildParams(
            List<EventRecord> events
    ) {
        return EngineUtils.getCommonParams();
    }

    @Override
    public JSONArray buildBody(
            List<EventRecord> events
    ) {
        JSONArray uploadEvents = new JSONArray();
        for (EventRecord record : events) {
            try {
                long begin = SystemClock.elapsedRealtime();
                // configEventData catches its own exceptions, so a failure while preparing
                // properties is logged there and does not drop the record from the body.
                configEventData(record);
                JSONObject updateProperties;
                // The copy is taken while holding the event's update lock, so the read is
                // consistent with other code that holds that lock.
                synchronized (record.getEvent().getUpdateLock()) {
                    updateProperties = JsonUtils.shallowCopy(record.getEvent().getUpdateProperties());
                }
                uploadEvents.put(updateProperties);
                long duration = SystemClock.elapsedRealtime() - begin;
                SdkLogger.debug("ReportDecorate", "decorateRequestBody: report count = " + record.getReportCount() + " event = " + record.getEvent() + " duration = " + duration + "ms");
            } catch (Exception e) {
                SdkLogger.errorWithException("ReportDecorate", "decorateRequestBody Error creating JSON object", e);
            }
        }

        SdkLogger.debug("ReportDecorate", "decorateRequestBody: total events = " + uploadEvents.length() + " events = " + uploadEvents.toString());
        return uploadEvents;
    }

    @Override
    public ReportPayload copy() {
        // The copy carries the same sessionInfoEnabled flag, so it decides signing the same way as
        // this instance.
        return new ReportDecorator(sessionInfoEnabled);
    }


    public final void configEventData(
            EventRecord record
    ) {
        try {
            TrackerUtils.clearEventIds(record.getEvent());
            // User-set events never receive the "_si" signature; every other event type gets one
            // only when sessionInfoEnabled is true.
            if (sessionInfoEnabled && record.getEvent().getEventType() != TrackEventType.TRACK_EVENT_TYPE_USER_SET) {
                String sign = TrackerUtils.getSign(record.getEvent());
                record.getEvent().putEventProperty("_si", sign);
            }
            JSONObject eventProperties = null;
            // Event and custom properties are each copied under their own lock and only when
            // non-empty, so an event with null or empty objects gets no nested "properties" or
            // "custom_properties" key.
            synchronized (record.getEvent().getEventLock()) {
                JSONObject source = record.getEvent().getEventProperties();
                if (source != null && source.length() > 0) {
                    eventProperties = JsonUtils.shallowCopy(source);
                }
            }
            JSONObject customProperties = null;
            synchronized (record.getEvent().getCustomLock()) {
                JSONObject source = record.getEvent().getCustomProperties();
                if (source != null && source.length() > 0) {
                    customProperties = JsonUtils.shallowCopy(source);
                    // The restore marker is removed only from the copy, so the event's own custom
                    // properties still carry it.
                    if (DatabaseRestorer.isRestoredAppInstall(record.getEvent())) {
                        customProperties.remove("solarEngine_restored_app_install");
                    }
                    // Report count and install type are added only when custom properties were
                    // present and non-empty.
                    customProperties.put("solarEngine_report_count", record.getReportCount());
                    customProperties.put("install_type", InstallStateManager.getInstallType());
                }
            }
            // The nested copies are written after both locks are released.
            if (eventProperties != null) {
                record.getEvent().putBaseProperty("properties", eventProperties);
            }
            if (customProperties != null) {
                record.getEvent().putBaseProperty("custom_properties", customProperties);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException("ReportDecorate", "configReportEventData exception : ", e);
        }
    }
}
