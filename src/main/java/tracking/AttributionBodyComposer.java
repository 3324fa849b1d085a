/*
 * Builds the JSON body and the signature for one attribution request. The signature is an HMAC-MD5
 * hex string taken over a "key=value&" string of the app key, the distinct-id fields (when a
 * distinct id exists) and the timestamp, in that order. Device identifiers are added to the body
 * only after signing, and only when SolarEngine.canReportIds allows it, so they are not covered by
 * the signature. Any exception is logged, and the body built so far is returned with the
 * signature, which stays at its initial value if signing was not reached.
 */
package tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import app.oaid.OaidManager;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

import org.json.JSONObject;

public class AttributionBodyComposer {
    private AttributionBodyComposer() {

    }
    /**
     * Returns the body as first and the signature as second; AttributionManager stores both and
     * reuses them for every retry.
     */
    public static Pair<JSONObject, String> composeBody() {
        JSONObject body = new JSONObject();
        String signature = "";
        try {
            StringBuilder source = new StringBuilder();
            SolarEngine solarEngine = SolarEngine.getInstance();
            Context context = solarEngine.getAppContext();
            String appKey = solarEngine.getAppId();

            body.put("_appkey", appKey);
            body.put("_package_type", 1);

            // The appended order is part of the signed string, so reordering these appends or
            // changing the separators changes the signature.
            source.append("_appkey").append("=").append(appKey).append("&");

            String distinctId = solarEngine.getDistinctIdManager().getDistinctId();
            int distinctIdType = solarEngine.getDistinctIdManager().getDistinctIdType();
            if (!TextUtils.isEmpty(distinctId)) {
                body.put("_distinct_id", distinctId);
                // The body keeps the distinct id untrimmed while the signed string uses the
                // trimmed form: a distinct id of "abc " is sent as "abc " but signed as "abc".
                source.append("_distinct_id").append("=").append(distinctId.trim()).append("&");
                body.put("_distinct_id_type", String.valueOf(distinctIdType));
                source.append("_distinct_id_type").append("=").append(distinctIdType).append("&");
            }

            long ts = System.currentTimeMillis();
            body.put("_ts", String.valueOf(ts));
            // The timestamp is appended last, with no trailing "&", giving for example
            // "_appkey=K&_distinct_id=D&_distinct_id_type=1&_ts=123".
            source.append("_ts").append("=").append(ts);

            signature = SecurityUtils.hmacMd5Hex(source.toString(), SecurityUtils.getSeedName());

            // The identifiers below are added only to the body, never to the signed string, since
            // signing has already happened.
            if (SolarEngine.getInstance().canReportIds()) {
                String providerId = solarEngine.getIdProvider().getProviderId();
                if (ValueUtil.isNotEmpty(providerId)) {
                    body.put("", providerId);
                }
                String androidId = solarEngine.getIdCollector().getAndroidId(context);
                if (ValueUtil.isNotEmpty(androidId)) {
                    body.put("_android_id", androidId);
                }
                // oaid
                String oaid = OaidManager.getInstance().getOaidIfAllowed();
                if (ValueUtil.isNotEmpty(oaid)) {
                    body.put("_oaid", oaid);
                }

                // imei
                if (!TextUtils.isEmpty("_imei")) {
                    String imei = SolarEngine.getInstance().getIdCollector().getImei(SolarEngine.getInstance().getAppContext());
                    if (!TextUtils.isEmpty(imei)) {
                        body.put("_imei", imei);
                    }
                }

                // 双卡imei
                if (!TextUtils.isEmpty("_imei2")) {
                    String imei2 = SolarEngine.getInstance().getIdCollector().getImei2(SolarEngine.getInstance().getAppContext());
                    if (!TextUtils.isEmpty(imei2)) {
                        body.put("_imei2", imei2);
                    }
                }
            }
        } catch (Exception e) {
            // A failure here still returns a pair, so callers always get a non-null body object.
            SdkLogger.errorWithException("Attribution", "composeBody Exception:", e);
        }
        return new Pair<>(body, signature);
    }
}
