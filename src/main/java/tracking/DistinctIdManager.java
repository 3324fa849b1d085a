/*
 * Supplies a stable distinct id, loaded from preferences or else generated and saved together with
 * its type code. Generation uses the Android ID when one is available, or otherwise a random UUID
 * followed by the current millisecond time. getDistinctId loads the id lazily, but only after
 * engine init has succeeded.
 */
package tracking;

import android.text.TextUtils;

import java.util.UUID;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;

/**
 * 管理 SDK 内部的 distinct_id 生成与持久化。
 */
public class DistinctIdManager {

    public static final int TYPE_DEVICE_BASED = 1001;
    public static final int TYPE_RANDOM = 1002;

    public String distinctId;
    public int idType;

    public void loadDistinctId() {
        distinctId = SharedPreferenceManager.getInstance().getString("distinct_id", "");
        // A missing stored type reads as -1; it is rewritten only when the id itself has to be
        // generated.
        idType = SharedPreferenceManager.getInstance().getInt("distinct_id_type", -1);

        if (TextUtils.isEmpty(distinctId)) {
            generateDistinctId();
            SharedPreferenceManager.getInstance().putString("distinct_id", distinctId != null ? distinctId : "");
            SharedPreferenceManager.getInstance().putInt("distinct_id_type", idType);
        }
    }

    public final void generateDistinctId() {
        String deviceId = SolarEngine.getInstance().getIdCollector().getAndroidId(SolarEngine.getInstance().getAppContext());
        if (TextUtils.isEmpty(deviceId)) {
            idType = TYPE_RANDOM;
            // The result is a 36-character UUID string with the millisecond timestamp digits
            // appended, marked as TYPE_RANDOM.
            deviceId = UUID.randomUUID().toString() + System.currentTimeMillis();
        } else {
            idType = TYPE_DEVICE_BASED;
        }
        distinctId = deviceId;
    }

    public String getDistinctId() {
        if (!TextUtils.isEmpty(distinctId)) {
            return distinctId;
        }
        String debugTag = "DistinctIDManager";
        // Before init succeeds, "" is returned and nothing is generated or saved, so an early call
        // never fixes a random id.
        if (SolarEngine.getInstance().isInitSuccess()) {
            SdkLogger.debug(debugTag, "getDistinctID() distinctID is empty, init() invoked");
            loadDistinctId();
            return distinctId;
        }
        SdkLogger.debug(debugTag, "getDistinctID() distinctID is empty, but sdk init not success");
        return "";
    }

    public int getDistinctIdType() {
        return idType;
    }
}
