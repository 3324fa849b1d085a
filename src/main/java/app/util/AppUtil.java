/*
 * Static helpers that build and merge JSON config objects, check runtime permissions, find a
 * readable title for an Activity, and convert between lists, comma strings and JSON arrays. A
 * permission check first tries a reflective support-library check, then falls back to the platform
 * Context checks. Each granted permission is cached in a shared static set, so a repeat call skips
 * the system query. Title lookup takes the Activity title, lets a non-empty action bar title from
 * getToolbarTitle override it, and uses the manifest label only when both are empty. Optional
 * library classes are looked up by name, so the code runs whether or not that library is on the
 * classpath.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.config.SdkLogger;
import analytics.config.ValueUtil;

public class AppUtil {
    public static final String LOG_TAG = "Util";
    /**
     * Shared static cache of permissions that hasPermission found granted. Denials are never
     * stored, so a denied permission is queried again on every call.
     */
    public static final Set<String> grantedPermissions = new HashSet<String>();

    /**
     * Maps each key that ValueUtil.isNotEmpty accepts to an empty string, e.g. ("a", "b") gives
     * {"a":"","b":""}. A null varargs array gives null.
     */
    public static JSONObject buildEmptyObject(String... keys) {
        if (ValueUtil.isNull(keys)) { return null; }
        JSONObject json = new JSONObject();
        try {
            for (String key : keys) { if (ValueUtil.isNotEmpty(key)) json.put(key, ""); }
        } catch (JSONException ignore) { return null; }
        return json;
    }

    // 取 ua_data.user_data，并附加 re_data.user_data
    public static JSONObject getMergedUserData(JSONObject configJson) {
        // Starts as an empty object, so a null config or a missing ua_data returns {}. Once
        // ua_data exists, a missing user_data makes the method return null instead.
        JSONObject results = new JSONObject();
        if (ValueUtil.isNull(configJson)) return results;
        try {
            JSONObject datum = configJson.optJSONObject("ua_data");
            if (ValueUtil.isNull(datum)) return results;

            JSONObject userData = datum.optJSONObject("user_data");
            results = userData;
            JSONObject reData = configJson.optJSONObject("re_data");
            if (ValueUtil.isNotNull(userData) && ValueUtil.isNotNull(reData) && reData.length() > 0) {
                JSONObject reUserData = reData.optJSONObject("user_data");
                // The re_data user_data is put into the ua_data user_data object itself under the
                // key "re_data". The passed-in configJson is therefore changed, and the returned
                // object is that same inner instance.
                if (ValueUtil.isNotNull(reUserData) && reUserData.length() > 0) userData.put("re_data", reUserData);
            }
            return userData;
        } catch (Exception ignore) {
            // After results is set to userData it points at that object, so an exception here
            // returns user_data rather than an empty object.
            return results;
        }
    }

    /**
     * Checks the cache first, then the reflective ContextCompat check, then the platform Context
     * checks. A null context, an empty name or any exception gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (ValueUtil.isNull(context) || ValueUtil.isEmpty(permission)) {
                return false;
            }

            if (grantedPermissions.contains(permission)) {
                return true;
            }

            // 优先兼容直接可用的 Context#checkSelfPermission / ContextCompat#checkSelfPermission。
            Integer compatResult = checkSelfPermissionCompat(context, permission);
            // Null means no reflective check produced an Integer. On M and above,
            // Context.checkSelfPermission is used and checkCallingOrSelfPermission is the fallback
            // if it throws; below M only the latter is available.
            if (compatResult == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        compatResult = context.checkSelfPermission(permission);
                    } catch (Exception selfCheckEx) {
                        SdkLogger.debug(LOG_TAG, "Context.checkSelfPermission failed, fallback to checkCallingOrSelfPermission: " + selfCheckEx.getMessage());
                        compatResult = context.checkCallingOrSelfPermission(permission);
                    }
                } else {
                    compatResult = context.checkCallingOrSelfPermission(permission);
                }
            }
            // Any other result, such as PERMISSION_DENIED (-1), counts as not granted and is not
            // cached.
            boolean granted = compatResult == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                grantedPermissions.add(permission);
            }
            return granted;
        } catch (Exception ex) {
            SdkLogger.errorWithException(LOG_TAG, "checkHasPermission err", ex);
            return false;
        }
    }

    /**
     * Checks INTERNET for this process's own pid and uid. By contrast, hasCallingPermission also
     * grants when a binder caller holds the permission.
     */
    public static boolean hasInternetPermission(Context context) {
        if (ValueUtil.isNull(context)) return false;
        return context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCallingPermission(Context context, String perm) {
        if (ValueUtil.isNull(context)) return false;
        return context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the androidx AppCompatActivity class when appcompat is on the classpath, otherwise
     * null. Lookup exceptions are swallowed.
     */
    public static Class<?> getAppCompatActivityClass() {
        Class<?> appCompatClass = null;
        try { appCompatClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
        } catch (Exception ignore) { }
        if (ValueUtil.isNull(appCompatClass)) {
            try { appCompatClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception ignore) { }
        }
        return appCompatClass;
    }

    public static String getActivityTitle(Activity act) {
        boolean isNull;
        // The null check has its own try so that a failure there is logged. Failures during the
        // lookup below return null without logging.
        try {
            isNull = ValueUtil.isNull(act);
        } catch (Exception ex) {
            SdkLogger.errorWithException(LOG_TAG, "getActivityTitle err", ex);
            return null;
        }
        if (isNull) {
            return null;
        }
        try {
            String title = null;

            // 1. 获取 Activity.getTitle()
            if (!TextUtils.isEmpty(act.getTitle())) {
                title = act.getTitle().toString();
            }

            // 2. 尝试获取 ActionBar 标题
            String actionBarTitle = getToolbarTitle(act);
            if (ValueUtil.isNotEmpty(actionBarTitle)) {
                title = actionBarTitle;
            }

            // 3. 获取 ActivityInfo 标签
            if (ValueUtil.isEmpty(title)) {
                // Reached only when both earlier sources gave nothing. getActivityInfo can throw
                // NameNotFoundException, which the outer catch turns into null.
                PackageManager pm = act.getPackageManager();
                if (ValueUtil.isNotNull(pm)) {
                    PackageItemInfo activityInfo = pm.getActivityInfo(act.getComponentName(), 0);
                    if (ValueUtil.isNotNull(activityInfo) && ValueUtil.isNotEmpty(activityInfo.loadLabel(pm).toString())) {
                        title = activityInfo.loadLabel(pm).toString();
                    }
                }
            }
            return title;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the platform action bar title, or otherwise reflectively reads the support action bar
     * title of an AppCompatActivity. getActionBar needs API 11, which is why the annotation is
     * there.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getToolbarTitle(Activity activity) {
        try {
            // AssistActivity 直接获取活动标题(activity.getTitle())
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    return activity.getTitle().toString();
                } else {
                    return null;
                }
            }
            // When the platform action bar exists, its answer is final even if empty. The support
            // bar is tried only when getActionBar returns null.
            ActionBar actionBar = activity.getActionBar();
            if (ValueUtil.isNotNull(actionBar)) {
                if (!TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            SdkLogger.errorWithException(LOG_TAG, "getToolbarTitle err", ex);
            // An exception in the platform path returns null without trying the support action
            // bar.
            return null;
        }

        //获取 support ActionBar 标题
        try {
            Class<?> appCompatActivityClass = getAppCompatActivityClass();
            if (ValueUtil.isNotNull(appCompatActivityClass) && appCompatActivityClass.isInstance(activity)) {
                // getSupportActionBar and getTitle are resolved by name on the runtime classes, so
                // no compile-time appcompat dependency is needed. Any reflection failure falls
                // through to null.
                Method getSupportActionBar = activity.getClass().getMethod("getSupportActionBar");
                Object supportActionBar = getSupportActionBar.invoke(activity);
                if (ValueUtil.isNotNull(supportActionBar)) {
                    Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                    CharSequence titleResult = (CharSequence) getTitle.invoke(supportActionBar);
                    if (ValueUtil.isNotNull(titleResult)) {
                        return titleResult.toString();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Appends each item followed by the delimiter, then cuts off the last delimiter: ["a","b"]
     * with ',' gives "a,b". An empty list gives null rather than "", and a null item is appended
     * as "null".
     */
    public static String joinList(List<String> list, char delimiter) {
        if (ValueUtil.isNull(list)) return null;
        StringBuilder sb = new StringBuilder();
        for (String item : list) { sb.append(item).append(delimiter); }
        return (sb.length() > 0 ? sb.substring(0, sb.toString().length() - 1) : null);
    }

    /**
     * Splits on commas without trimming, so "a, b" gives ["a"," b"]. String.split drops trailing
     * empty strings, so "a,b," gives ["a","b"]. Empty input gives null.
     */
    public static JSONArray splitToJsonArray(String splitString) {
        try {
            if (ValueUtil.isEmpty(splitString)) { return null; }
            JSONArray jsonArray = new JSONArray();
            String[] items = splitString.split(",");
            for (String item : items) { jsonArray.put(item); }
            return jsonArray;
        } catch (Exception ex) { SdkLogger.errorWithException(LOG_TAG, "string2Array err", ex); }
        return null;
    }

    /**
     * Reflectively calls the static ContextCompat.checkSelfPermission for each listed class name
     * and returns the first Integer result. Null means every attempt failed, which tells
     * hasPermission to use the platform checks.
     */
    public static Integer checkSelfPermissionCompat(Context context, String permission) {
        String[] contextCompatClassNames = new String[]{
                "androidx.core.content.ContextCompat",
                "androidx.core.content.ContextCompat"
        };

        for (String className : contextCompatClassNames) {
            try {
                Class<?> contextCompatClass = Class.forName(className);
                Method checkSelfPermission = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
                Object result = checkSelfPermission.invoke(null, context, permission);
                if (result instanceof Integer) {
                    return (Integer) result;
                }
            } catch (Exception compatEx) {
                SdkLogger.debug(LOG_TAG, className + ".checkSelfPermission reflection failed: " + compatEx.getMessage());
            }
        }
        return null;
    }

}
