/*
 * Stores remote configuration items and shunt records in a local database through one shared
 * manager. init must be called with a context first. Until it creates the database helper, every
 * query returns null, an empty list or false, and every write does nothing. Remote-config reads
 * and writes serialize on dbLock, while shunt inserts and checks serialize on shuntLock, so the
 * two kinds of work do not wait on each other. Failures are logged and swallowed, so callers get
 * the same empty result as for missing data.
 */
package storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;
import analytics.config.ValueUtil;
import model.ConfigItem;

public final class ShuntDbManager {

    public static final Object shuntLock = new Object();

    public static final Object dbLock = new Object();

    public static final String TAG = "SeDbManager";

    public Context context;

    public RemoteConfigDbHelper dbHelper;

    /**
     * The instance is created on first access to this holder class, normally through getInstance.
     */
    public static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public final static ShuntDbManager instance = new ShuntDbManager();

        private SingletonHolder() {
        }

        public static ShuntDbManager getInstance() {
            return instance;
        }
    }

    private ShuntDbManager() {
    }

    public static ShuntDbManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns null for an empty name, before init, when no row matches, or when the query
     * throws.
     */
    public ConfigItem findRemoteConfig(String name) {
        if (context == null || dbHelper == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Cursor cursor = null;
        ConfigItem result = null;
        try {
            // The cursor is opened under the lock but closed in finally, outside it, and this
            // includes the early return when there are no rows.
            synchronized (dbLock) {
                cursor = RemoteConfigDao.findConfig(dbHelper, name);
                if (!RemoteConfigDao.hasRows(cursor)) {
                    return null;
                }
                result = cursor != null ? RemoteConfigDao.fromCursor(cursor) : null;
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "findOne", e);
        } finally {
            EngineUtils.closeCursor(cursor);
        }
        return result;
    }

    public List<ConfigItem> findRemoteConfigInfos() {
        if (context == null || dbHelper == null) {
            return new ArrayList<>();
        }
        List<ConfigItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            synchronized (dbLock) {
                cursor = RemoteConfigDao.findAllConfigs(dbHelper);
                if (!RemoteConfigDao.hasRows(cursor)) {
                    // This returns the fresh empty list built above, which is the same result as
                    // before init.
                    return result;
                }
                return RemoteConfigDao.listFromCursor(cursor);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "findRemoteConfigInfos", e);
        } finally {
            EngineUtils.closeCursor(cursor);
        }
        return result;
    }

    public synchronized void init(Context ctx) {
        this.context = ctx;
        // context is assigned before this check, so when ctx is null the field becomes null and
        // the guards in the other methods short-circuit, even though a dbHelper from an earlier
        // init stays in place.
        if (ValueUtil.isNull(context)) {
            SdkLogger.error(TAG, "database init failed,context is null");
            return;
        }
        dbHelper = new RemoteConfigDbHelper(context);
    }

    public void insertShunt(String name, String groupId, String entityID, String appkey) {
        if (context == null || dbHelper == null) {
            return;
        }
        try {
            synchronized (shuntLock) {
                ContentValues values = new ContentValues();
                // The name argument is stored in the subjectId column, which is the column
                // isReportShuntEvent counts by.
                values.put("subjectId", name);
                values.put("groupId", groupId);
                values.put("entityId", entityID);
                values.put("appkey", appkey);
                RemoteConfigDao.insertShunt(dbHelper, values);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "insertShunt", e);
        }
    }

    /**
     * This method is also synchronized on the manager itself, the same monitor init uses, so a
     * check cannot interleave with init.
     */
    public synchronized boolean isReportShuntEvent(String subjectId, String groupId, String entityId, String appkey) {
        if (context == null || dbHelper == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            synchronized (shuntLock) {
                cursor = RemoteConfigDao.countShuntEvents(dbHelper, subjectId, groupId, entityId, appkey);
                if (!RemoteConfigDao.hasRows(cursor)) {
                    return false;
                }
                // Column 0 of the current row is read as the match count, so the cursor must sit
                // on a row once hasRows passes. For example, a count of 0 gives false and a count
                // of 3 gives true.
                int count = cursor != null ? cursor.getInt(0) : 0;
                return count > 0;
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "isReportShuntEvent", e);
        } finally {
            EngineUtils.closeCursor(cursor);
        }
        // This line is reached only after an exception, so an error also reads as not reported.
        return false;
    }

    public void removeAllRemoteConfigs() {
        if (context == null || dbHelper == null) {
            return;
        }
        try {
            synchronized (dbLock) {
                RemoteConfigDao.removeAll(dbHelper);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "rcRemoveAll", e);
        }
    }

    public void insertRemoteConfig(ConfigItem configItem) {
        if (configItem == null || context == null || dbHelper == null) {
            return;
        }
        try {
            synchronized (dbLock) {
                ContentValues values = RemoteConfigDao.toContentValues(configItem);
                RemoteConfigDao.upsertConfig(dbHelper, values);
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "rcServerInsert", e);
        }
    }
}
