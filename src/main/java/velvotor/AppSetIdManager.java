/*
 * Keeps one app-set id per process: init loads the stored id from the key-value store, then, when
 * both client classes can be loaded, starts an asynchronous lookup whose non-empty result is
 * stored and cached. Readers such as AppSetIdDependency only call getCachedAppSetId, so they see
 * the stored id, the new id, or the empty string when neither exists yet.
 */
package velvotor;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import app.util.ReflectUtil;

/**
 * The app-set id ("_appset_id"), asked of Google Play services' app-set client when the app
 * bundles it. The client is reached by reflection, so an app without it still runs, with no id.
 * The id is stored under "appset_id", which a reinstall removes.
 */
public class AppSetIdManager {
    public static final String TAG = "VelvoTorManager";
    public static final String APP_SET_CLASS_NAME = "com.google.android.gms.appset.AppSet";
    public static final String APP_SET_CLIENT_CLASS_NAME = "com.google.android.gms.appset.AppSetIdClient";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile AppSetIdManager instance;
    /**
     * Empty until init runs or when nothing was ever stored.
     */
    public String cachedAppSetId = "";

    public static AppSetIdManager getInstance() {
        if (instance == null) {
            synchronized (AppSetIdManager.class) {
                if (instance == null) {
                    instance = new AppSetIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the stored id at once, then asks the client for the current one; a failure only logs,
     * so the stored id stays.
     */
    public void init(Context context) {
        // The stored id is loaded first, so a fetch that fails or never runs still leaves the last
        // known id available.
        cachedAppSetId = SharedPreferenceManager.getInstance().getString("appset_id", "");
        if (!isAppSetSupported()) {
            return;
        }
        try {
            // getClient is static, so it is invoked with a null receiver and the app Context as
            // its only argument.
            Object client = ReflectUtil.loadClassCached(APP_SET_CLASS_NAME).getMethod("getClient", Context.class).invoke(null, context);
            // The result is cast unchecked to a Task; the id arrives later through its listeners,
            // not from this call.
            Task<Object> task = (Task<Object>) ReflectUtil.loadClassCached(APP_SET_CLIENT_CLASS_NAME).getMethod("getAppSetIdInfo").invoke(client);
            task.addOnSuccessListener(info -> {
                String id = ReflectUtil.invokeMethod(info, "getId");
                // An empty or null id from the service changes neither the stored value nor the
                // cache.
                if (!TextUtils.isEmpty(id)) {
                    SharedPreferenceManager.getInstance().putString("appset_id", id);
                    cachedAppSetId = id;
                }
            }).addOnFailureListener(e -> SdkLogger.debugWithException(TAG, "getAppSetIdInfo failed", e));
        } catch (Throwable e) {
            // Throwable is caught, so linkage errors from a missing or mismatched client end here
            // as a debug log instead of reaching the caller of init.
            SdkLogger.debugWithException(TAG, "app-set client failed", e);
        }
    }

    /**
     * True when the app bundles Google Play services' app-set client.
     */
    public boolean isAppSetSupported() {
        // Both classes are needed, because init calls a method on each of them.
        return ReflectUtil.loadClassCached(APP_SET_CLASS_NAME) != null
                && ReflectUtil.loadClassCached(APP_SET_CLIENT_CLASS_NAME) != null;
    }

    public String getCachedAppSetId() {
        return cachedAppSetId;
    }
}
