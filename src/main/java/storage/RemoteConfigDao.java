/*
 * Static helpers that read and write two SQLite tables, se_remote_config and se_shunt; every SQL
 * statement filters on or tags rows with the current process name from SolarEngine. Each database
 * method opens the database through getDatabase, returns early when EngineUtils.isDatabaseUnusable
 * says so, and wraps its statement in an EngineUtils transaction that ends in finally. Query
 * methods return an open Cursor that the caller must close. fromCursor and listFromCursor read
 * from the current row without moving to it first. Exceptions are logged and swallowed, so
 * failures show up as null, empty or partly filled results.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import analytics.config.EngineUtils;
import analytics.config.SdkLogger;

import model.ConfigItem;

import tracking.SolarEngine;

public class RemoteConfigDao {

    public static final String TAG = "SQLiteUtils";

    /**
     * 校验数据库游标是否有数据
     */
    public static boolean hasRows(Cursor cursor) {
        try {
            // The short-circuit order keeps a null cursor from being touched, and on success it
            // leaves the cursor positioned on its first row.
            return cursor != null && cursor.getCount() > 0 && cursor.moveToFirst();
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "checkCursorAvailable", e);
        }
        return false;
    }

    /**
     * 将配置对象转换成数据库存储的 ContentValues
     */
    public static ContentValues toContentValues(ConfigItem rcInfo) {
        ContentValues values = new ContentValues();
        // Null input yields empty values, not null.
        if (rcInfo == null) {
            return values;
        }
        try {
            values.put("name", rcInfo.name);
            values.put("type", rcInfo.type);
            // value is stored as text through String.valueOf, whatever its Java type; fromCursor
            // reads it back with getString.
            values.put("value", String.valueOf(rcInfo.value));
            values.put("source", rcInfo.source);
            values.put("data_status", rcInfo.dataStatus);
            // tms records when the values were built, not when they were inserted; findAllConfigs
            // orders by it. The process column is added later by upsertConfig.
            values.put("tms", System.currentTimeMillis());
            values.put("subject_name", rcInfo.subjectName);
            values.put("subject_value", rcInfo.subjectValue);
            values.put("group_id", rcInfo.groupId);
            values.put("entity_id", rcInfo.entityId);
            values.put("status", rcInfo.status);

        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "createRemoteConfigContentValues", e);
        }
        return values;
    }

    /**
     * 根据配置名 name 查询数据库对应的信息
     */
    public static Cursor findConfig(RemoteConfigDbHelper helper, String name) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }
        EngineUtils.beginTransaction(db);
        Cursor cursor = null;
        try {
            String tableName = RemoteConfigDbHelper.TABLE_REMOTE_CONFIG;
            String sql = "SELECT * FROM " + tableName + " WHERE name = ? and process = ?";
            // The third argument is a null CancellationSignal. The cursor is returned still open
            // after the transaction ends, and the caller must close it; the result is null if the
            // database is unusable or rawQuery threw.
            cursor = db.rawQuery(sql, new String[]{name, SolarEngine.getInstance().getProcessName()}, null);
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "findOne", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
        return cursor;
    }

    /**
     * 查询数据库 se_remote_config 中当前进程的所有数据
     */
    public static Cursor findAllConfigs(RemoteConfigDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }
        EngineUtils.beginTransaction(db);
        Cursor cursor = null;
        try {
            String tableName = RemoteConfigDbHelper.TABLE_REMOTE_CONFIG;
            // Rows come back oldest first by tms; for example, a row with tms 1000 comes before
            // one with 2000.
            String sql = "SELECT * FROM " + tableName + " WHERE process = ? ORDER BY tms ASC";
            cursor = db.rawQuery(sql, new String[]{SolarEngine.getInstance().getProcessName()}, null);
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "findRemoteConfigInfos", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
        return cursor;
    }

    /**
     * 通过 helper 获取数据库实例 db
     */
    public static SQLiteDatabase getDatabase(RemoteConfigDbHelper helper) {
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = null;
        try {
            // Both a null helper and a failure to open give null; callers pass the result to
            // EngineUtils.isDatabaseUnusable before using it.
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "getTableSize", e);
        }
        return db;
    }

    /**
     * 向数据库 se_shunt 中插入数据
     */
    public static void insertShunt(RemoteConfigDbHelper helper, ContentValues values) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }
        EngineUtils.beginTransaction(db);
        try {
            // This changes the caller's ContentValues object, which keeps the added process column
            // afterwards.
            values.put("process", SolarEngine.getInstance().getProcessName());
            // insert, unlike insertOrThrow, reports a clash on the primary key (subjectId,
            // groupId, entityId, appkey, process) by returning -1, so a duplicate is dropped
            // without an exception and the transaction is still marked successful.
            db.insert("se_shunt", null, values);
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "insertShunt", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
    }

    /**
     * 统计数据库 se_shunt 中匹配的记录数
     */
    public static Cursor countShuntEvents(RemoteConfigDbHelper helper, String subjectId, String groupId, String entityId, String appkey) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return null;
        }
        EngineUtils.beginTransaction(db);
        Cursor cursor = null;
        try {
            // The WHERE clause names every primary-key column, so the single count(*) value is 0
            // or 1. The cursor starts before its one row and must be moved, for example with
            // hasRows, before column 0 is read.
            String sql = "SELECT count(*) FROM se_shunt WHERE subjectId = ? AND groupId = ? AND entityId = ? AND appkey = ? AND process = ?";
            cursor = db.rawQuery(sql, new String[]{subjectId, groupId, entityId, appkey, SolarEngine.getInstance().getProcessName()}, null);
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "isReportShuntEvent", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
        return cursor;
    }

    /**
     * 将 Cursor 包含的一条数据转换成一个配置对象
     */
    public static ConfigItem fromCursor(Cursor cursor) {
        ConfigItem remoteConfigInfo = new ConfigItem();
        // Reads only the current row and never moves the cursor. If a column is missing,
        // getColumnIndexOrThrow throws, the error is logged, and the item is returned with the
        // fields set so far.
        try {
            remoteConfigInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            remoteConfigInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            remoteConfigInfo.dataStatus = cursor.getInt(cursor.getColumnIndexOrThrow("data_status"));
            remoteConfigInfo.value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            remoteConfigInfo.source = cursor.getInt(cursor.getColumnIndexOrThrow("source"));
            remoteConfigInfo.subjectName = cursor.getString(cursor.getColumnIndexOrThrow("subject_name"));
            remoteConfigInfo.subjectValue = cursor.getString(cursor.getColumnIndexOrThrow("subject_value"));
            remoteConfigInfo.groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            remoteConfigInfo.entityId = cursor.getString(cursor.getColumnIndexOrThrow("entity_id"));
            remoteConfigInfo.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "parseRemoteConfigInfo", e);
        }
        return remoteConfigInfo;
    }

    /**
     * 将 Cursor 包含的所有数据转换成一个配置对象数组
     */
    public static List<ConfigItem> listFromCursor(Cursor configs) {
        List<ConfigItem> configInfos = new ArrayList<>();
        try {
            // The do-while reads the current row before advancing, so the cursor must already be
            // on its first row, where hasRows leaves it. On an exception, the item being built is
            // dropped and the rows parsed so far are returned.
            do {
                ConfigItem remoteConfigInfo = new ConfigItem();
                remoteConfigInfo.name = configs.getString(configs.getColumnIndexOrThrow("name"));
                remoteConfigInfo.dataStatus = configs.getInt(configs.getColumnIndexOrThrow("data_status"));
                remoteConfigInfo.type = configs.getInt(configs.getColumnIndexOrThrow("type"));
                remoteConfigInfo.value = configs.getString(configs.getColumnIndexOrThrow("value"));
                remoteConfigInfo.source = configs.getInt(configs.getColumnIndexOrThrow("source"));
                remoteConfigInfo.subjectName = configs.getString(configs.getColumnIndexOrThrow("subject_name"));
                remoteConfigInfo.subjectValue = configs.getString(configs.getColumnIndexOrThrow("subject_value"));
                remoteConfigInfo.groupId = configs.getString(configs.getColumnIndexOrThrow("group_id"));
                remoteConfigInfo.entityId = configs.getString(configs.getColumnIndexOrThrow("entity_id"));
                remoteConfigInfo.status = configs.getInt(configs.getColumnIndexOrThrow("status"));
                configInfos.add(remoteConfigInfo);
            } while (configs.moveToNext());
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "parseRemoteConfigInfo", e);
        }
        return configInfos;
    }

    /**
     * 删除数据库 se_remote_config 中当前进程的所有数据
     */
    public static void removeAll(RemoteConfigDbHelper helper) {
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }
        EngineUtils.beginTransaction(db);
        try {
            // Only the current process's rows are deleted; rows of other processes stay.
            String deleteAllSql = "delete from " + RemoteConfigDbHelper.TABLE_REMOTE_CONFIG + " where process = ?";
            db.execSQL(deleteAllSql, new String[]{SolarEngine.getInstance().getProcessName()});
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "rcRemoveAll", e);
        } finally {
            EngineUtils.endTransaction(db);
        }
    }

    /**
     * 向数据库中更新或插入一条数据
     */
    public static void upsertConfig(RemoteConfigDbHelper helper, ContentValues values) {
        if (values == null) {
            return;
        }
        SQLiteDatabase db = getDatabase(helper);
        if (EngineUtils.isDatabaseUnusable(db)) {
            return;
        }
        EngineUtils.beginTransaction(db);
        Cursor cursor = null;
        try {
            // Delete-then-insert by name and process inside one transaction acts as an upsert. For
            // example, an existing row named x is removed and replaced by a new row with a new
            // _id.
            cursor = db.rawQuery("select * from " + RemoteConfigDbHelper.TABLE_REMOTE_CONFIG + " where name = ? and process = ?", new String[]{values.getAsString("name"), SolarEngine.getInstance().getProcessName()});
            if (cursor != null) {
                // moveToNext only positions the cursor; the check below uses getCount, which does
                // not depend on the position.
                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    String deleteSql = "delete from " + RemoteConfigDbHelper.TABLE_REMOTE_CONFIG + " where name = ? and process = ?";
                    db.execSQL(deleteSql, new String[]{values.getAsString("name"), SolarEngine.getInstance().getProcessName()});
                }
                // This changes the values object that the caller passed in.
                values.put("process", SolarEngine.getInstance().getProcessName());
                db.insert(RemoteConfigDbHelper.TABLE_REMOTE_CONFIG, null, values);
            }
            EngineUtils.markTransactionSuccess(db);
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "rcServerInsert", e);
        } finally {
            EngineUtils.endTransaction(db);
            // The query cursor is closed after the transaction ends, whether or not the statements
            // succeeded.
            EngineUtils.closeCursor(cursor);
        }
    }
}
