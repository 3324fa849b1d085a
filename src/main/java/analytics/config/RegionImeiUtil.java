/*
 * Reads device IMEIs for SIM slots 0 and 1 and stores each result in shared preferences. Once a
 * value, even "", is stored, later calls return it without asking the system again. readImei
 * applies the gates and makes the reflective TelephonyManager call.
 */
package analytics.config;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import tracking.SolarEngine;
import app.util.AppUtil;

public class RegionImeiUtil {
    private RegionImeiUtil() {}

    public static String getImei(Context context) {
        SdkLogger.debug("RegionOsUtil", "getIE invoked");
        // null means the key has never been written. This method writes "" in place of null, so an
        // empty first result, such as one caused by a missing permission, is returned on later
        // calls even after the permission is granted.
        String imei = SharedPreferenceManager.getInstance().getString("imei", null);
        SdkLogger.debug("RegionOsUtil", "getIE from SharedPreference");
        if (imei != null) {
            return imei;
        }
        imei = readImei(context, 0);
        SdkLogger.debug("RegionOsUtil", "getIE from System");
        SharedPreferenceManager.getInstance().putString("imei", imei == null? "" : imei);
        return imei == null? "" : imei;
    }

    public static String readImei(Context context, int slotIndex){
        if (ValueUtil.isNull(context)) {
            SdkLogger.debug("RegionOsUtil", "getIE context is null");
            return "";
        }
        // Unlike the gates in DeviceInfo, missing init params count as disabled here.
        boolean isEnabled = SolarEngine.getInstance().getInitParams() != null && SolarEngine.getInstance().getInitParams().isImeiEnabled();
        if (!isEnabled) {
            SdkLogger.debug("RegionOsUtil", "getIE IMEI is disabled");
            return "";
        }
        // From Q on, no read is tried and "" is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SdkLogger.debug("RegionOsUtil", "getIE Android version is Q or above, returning empty string");
            return "";
        }
        if (!AppUtil.hasCallingPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SdkLogger.debug("RegionOsUtil", "getIE permission READ_PHONE_STATE is not granted");
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ValueUtil.isNotNull(tm)) {
                // getImei(int) is found by reflection and called with the slot index. Any
                // exception is logged and gives "". A null return reaches the caller, which maps
                // it to "".
                Method m = tm.getClass().getMethod("getImei", int.class);
                if (ValueUtil.isNotNull(m)) {
                    return (String) m.invoke(tm, slotIndex);
                }
            }
        } catch (Exception e) {
            SdkLogger.error("RegionOsUtil","getIE error: " + e.getMessage());
        }
        return "";
    }

    public static String getImei2(Context context) {
        SdkLogger.debug("RegionOsUtil", "getIE2 invoked");
        String imei2 = SharedPreferenceManager.getInstance().getString("imei2", null);
        SdkLogger.debug("RegionOsUtil", "getIE2 from SharedPreference");
        if (imei2 != null) {
            return imei2;
        }
        imei2 = readImei(context, 1);
        SdkLogger.debug("RegionOsUtil", "getIE2 from System");
        SharedPreferenceManager.getInstance().putString("imei2", imei2 == null? "" : imei2);
        return imei2 == null? "" : imei2;
    }
}
