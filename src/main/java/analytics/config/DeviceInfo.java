/*
 * Collects app and device attributes and caches each one in a public static field after the first
 * successful read. Most getters run the same steps: an optional gate from the engine's init
 * params, a null-context check, a cache test, then a platform lookup inside a try that logs and
 * falls back to "", 0, -1 or false. A gate counts as enabled when init params are absent. An empty
 * string, a zero number or a null Boolean means "not yet read", so a lookup that yields one of
 * them runs again on the next call.
 */
package analytics.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

import tracking.SolarEngine;

public final class DeviceInfo {
    public static final String ANDROID_OS = "android";
    public static final String HARMONY_OS = "harmony";
    public static final String TAG = "OsUtil";
    /**
     * Lazily filled caches, one per getter. Nothing in this class clears them, so values such as
     * locale or screen size stay as first read for the life of the process.
     */
    public static String appChannel;
    public static String appName;
    public static int appVersionCode;
    public static String appVersionName;
    public static String brand;
    public static float density;
    public static Boolean harmonyOs;
    public static int height;
    public static String language;
    public static String locale;
    public static Boolean tablet;
    public static int width;
    public static String deviceModel;
    public static String osVersion;
    public static String osType = "";

    private DeviceInfo() {

    }

    /**
     * Left-pads with zeros to minLength characters, and longer values are appended whole. Value 5
     * with size 2 gives "05", and value 123 gives "123".
     */
    public static void padNumber(StringBuilder builder, int minLength, int value) {
        String strValue = Integer.toString(value);
        for (int i = 0; i < minLength - strValue.length(); i++) {
            builder.append('0');
        }
        builder.append(strValue);
    }

    /**
     * Turns a raw offset in milliseconds into a sign, two-digit hours and two-digit minutes, with
     * an optional "GMT" prefix and colon. Dividing by 60000 gives whole minutes, and the sign is
     * stripped and kept apart before padding. Example: 19800000 ms is 330 minutes, so hours 5 and
     * minutes 30, and (true, true) yields "GMT+05:30"; -18000000 gives "GMT-05:00".
     */
    public static String formatTimeZoneOffset(boolean addPrefix, boolean colon, int rawOffset) {
        int offset = rawOffset / 60000;
        char prefix = '+';
        if (offset < 0) {
            offset = -offset;
            prefix = '-';
        }
        // Capacity 9 fits the longest form, "GMT+hh:mm".
        StringBuilder sb = new StringBuilder(9);
        if (addPrefix) {
            sb.append("GMT");
        }
        sb.append(prefix);
        padNumber(sb, 2, offset / 60);
        if (colon) {
            sb.append(':');
        }
        padNumber(sb, 2, offset % 60);
        return sb.toString();
    }

    /**
     * Reads a string from the manifest meta-data under channelKey. It returns null for a null
     * context or an empty key, and "" when meta-data is missing or the lookup throws. The cache
     * ignores the key: once a non-empty value is stored, any key gets that value. An absent key
     * makes getString return null, which is returned and not cached.
     */
    public static String getAppChannel(Context context, String channelKey) {
        if (null == context || TextUtils.isEmpty(channelKey)) {
            return null;
        }
        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return "";
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null) {
                return "";
            }
            appChannel = appInfo.metaData.getString(channelKey);
            return appChannel;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getAppChannel", e);
            return "";
        }
    }


    /**
     * Uses ApplicationInfo.loadLabel. A null label stores "", which still counts as unread, so the
     * lookup repeats on the next call.
     */
    public static String getAppName(Context context) {
        if (ValueUtil.isNull(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return "";
            }

            ApplicationInfo appInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return "";
            }
            CharSequence label = appInfo.loadLabel(packageManager);
            appName = ValueUtil.isNull(label)
                    ? ""
                    : label.toString();
            return appName;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getAppName", e);
            return "";
        }
    }

    /**
     * Returns -1 for a null context, a missing PackageInfo or any Throwable, including the
     * NameNotFoundException from getPackageInfo. Zero doubles as "unread", so an app whose version
     * code is 0 is looked up on every call.
     */
    public static int getAppVersionCode(Context context) {
        if (ValueUtil.isNull(context)) {
            return -1;
        }
        if (appVersionCode != 0) {
            return appVersionCode;
        }
        try {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
            if (null != packageInfo) {
                appVersionCode = packageInfo.versionCode;
                return appVersionCode;
            }
            return -1;
        } catch (Throwable e) {
            SdkLogger.errorWithException(TAG, "getAppVersionCode", e);
        }
        return -1;
    }

    public static String getAppVersionName(Context context) {
        if (ValueUtil.isNull(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }
        try {
            PackageInfo packageInfo = getPackageInfo(context, context.getPackageName());
            if (null != packageInfo) {
                appVersionName = packageInfo.versionName;
                return appVersionName;
            }
            return "";
        } catch (Throwable e) {
            SdkLogger.errorWithException(TAG, "getAppVersionString", e);
            return "";
        }
    }

    /**
     * An empty Build.BRAND is returned as "".
     */
    public static String getBrand() {
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }
        brand = android.os.Build.BRAND;
        return ValueUtil.isEmpty(brand)
                ? ""
                : brand;
    }

    /**
     * Returns 0 when density reporting is off, when the context is null or when the lookup fails.
     * Zero is not treated as a cache hit.
     */
    public static float getDensity(Context context) {
        if (!isDensityEnabled()) {
            return 0;
        }
        if (ValueUtil.isNull(context)) {
            return 0;
        }
        if (density != 0) {
            return density;
        }
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
            return density;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getDensity", e);
            density = 0;
            return 0;
        }
    }

    /**
     * Joins BRAND and MODEL with no separator; for example, brand "abc" and model "X1" give
     * "abcX1".
     */
    public static String getDeviceModel() {
        if (!ValueUtil.isEmpty(deviceModel)) {
            return deviceModel;
        }
        try {
            deviceModel = android.os.Build.BRAND + Build.MODEL;
            return deviceModel;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getDeviceModel", e);
            return deviceModel;
        }
    }

    /**
     * Height in pixels of the default display. A result of 0 means the screen gate is off, the
     * context is null or the lookup failed, and the lookup is retried on the next call.
     */
    public static int getScreenHeight(Context context) {
        if (!isScreenEnabled()) {
            return 0;
        }
        if (ValueUtil.isNull(context)) {
            return 0;
        }
        if (height != 0) {
            return height;
        }
        try {
            // A null WindowManager raises a NullPointerException on the next call, which the catch
            // turns into 0.
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            height = manager.getDefaultDisplay().getHeight();
            return height;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getHeight", e);
            height = 0;
            return 0;
        }
    }

    /**
     * Language code of the default locale, for example "en". It is cached on the first read, so a
     * later locale change in the running process is not seen.
     */
    public static String getLanguage() {
        if (!isLanguageEnabled()) {
            return "";
        }
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        try {
            language = Locale.getDefault().getLanguage();
            return language;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getLocalLanguage", e);
            return "";
        }
    }

    /**
     * Full default locale string, for example "en_US", cached the same way as getLanguage.
     */
    public static String getLocale() {
        if (!isLocaleEnabled()) {
            return "";
        }
        if (!TextUtils.isEmpty(locale)) {
            return locale;
        }
        try {
            locale = Locale.getDefault().toString();
            return locale;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getLocale", e);
            return "";
        }
    }

    /**
     * Not cached; a null value becomes "" and surrounding whitespace is trimmed.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null
                ? ""
                : Build.MANUFACTURER.trim();
    }

    public static String getOsType() {
        if (TextUtils.isEmpty(osType)) {
            osType = isHarmonyOs()
                    ? HARMONY_OS
                    : ANDROID_OS;
        }
        return osType;
    }

    public static String getOsVersion() {
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * Being static synchronized, it locks on the DeviceInfo class, so lookups through this method
     * run one at a time. Flags 0 request no extra data. Callers catch the NameNotFoundException.
     */
    public static synchronized PackageInfo getPackageInfo(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkgName, 0);
    }

    public static String getPackageName(Context context) {
        return ValueUtil.isNull(context) ? null : context.getPackageName();
    }

    /**
     * Not cached. It uses the default zone's raw offset, which excludes any daylight-saving shift.
     */
    public static String getTimeZone() {
        if (!isTimeZoneEnabled()) {
            return "";
        }
        try {
            return formatTimeZoneOffset(true, true, TimeZone.getDefault().getRawOffset());
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getTimeZone", e);
            return "";
        }
    }

    /**
     * Same steps as getScreenHeight, using the display width.
     */
    public static int getScreenWidth(Context context) {
        if (!isScreenEnabled()) {
            return 0;
        }
        if (ValueUtil.isNull(context)) {
            return 0;
        }
        if (width != 0) {
            return width;
        }
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = manager.getDefaultDisplay().getWidth();
            return width;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getWidth", e);
            width = 0;
            return 0;
        }
    }

    /**
     * Like the other is*Enabled checks, it returns true when init params are null; only a non-null
     * params object can switch reporting off.
     */
    public static boolean isDensityEnabled() {
        return null == SolarEngine.getInstance().getInitParams()
                || SolarEngine.getInstance().getInitParams().isDensityEnabled();
    }

    /**
     * Invokes getOsBrand by reflection and is true only when the result equals HARMONY_OS,
     * ignoring case. Any Throwable, including the class being absent, caches false.
     */
    public static boolean isHarmonyOs() {
        if (harmonyOs != null) {
            return harmonyOs;
        }
        try {
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            method.setAccessible(true);
            Object brandObj = method.invoke(clz);
            harmonyOs = brandObj != null && HARMONY_OS.equalsIgnoreCase(brandObj.toString());
            return harmonyOs;
        } catch (Throwable ignore) {
            harmonyOs = false;
            return harmonyOs;
        }
    }

    public static boolean isLanguageEnabled() {
        return null == SolarEngine.getInstance().getInitParams()
                || SolarEngine.getInstance().getInitParams().isLanguageEnabled();
    }

    public static boolean isLocaleEnabled() {
        return null == SolarEngine.getInstance().getInitParams()
                || SolarEngine.getInstance().getInitParams().isLocaleEnabled();
    }

    public static boolean isScreenEnabled() {
        return null == SolarEngine.getInstance().getInitParams()
                || SolarEngine.getInstance().getInitParams().isScreenSizeEnabled();
    }

    /**
     * A device is a tablet when the screenLayout size bits are SCREENLAYOUT_SIZE_LARGE or above. A
     * failure caches false.
     */
    public static boolean isTablet(Context context) {
        if (ValueUtil.isNull(context)) {
            return false;
        }
        if (tablet != null) {
            return tablet;
        }
        try {
            tablet = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
            return tablet;
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "isTablet", e);
            tablet = false;
            return false;
        }
    }

    public static boolean isTimeZoneEnabled() {
        return null == SolarEngine.getInstance().getInitParams()
                || SolarEngine.getInstance().getInitParams().isTimeZoneEnabled();
    }
}
