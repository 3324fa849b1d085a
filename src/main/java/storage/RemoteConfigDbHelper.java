/*
 * Opens the SQLite database file named se_remote_config at version 5 and creates the remote-config
 * and shunt tables on first use. On any version increase, both tables are dropped and recreated,
 * discarding their rows, and the combination_id preference is reset to an empty string.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import analytics.config.SdkLogger;
import analytics.config.SharedPreferenceManager;
import analytics.config.ValueUtil;

public final class RemoteConfigDbHelper extends SQLiteOpenHelper {
    // 日志 TAG
    public static final String TAG = "SeDbHelper";
    // 数据库版本号
    public static final int DB_VERSION = 5;
    // 远程配置表名，同时用作数据库名
    public static final String TABLE_REMOTE_CONFIG = "se_remote_config";
    // 分流表建表语句
    public static final String SQL_CREATE_SHUNT = "CREATE TABLE IF NOT EXISTS se_shunt(subjectId text , groupId text ,appkey text ,process text,entityId text ,PRIMARY KEY(subjectId, groupId, entityId, appkey, process))";
    /**
     * _id autoincrements and tms holds the millisecond time used for ordering; RemoteConfigDao
     * looks rows up by name plus process.
     */
    public static final String SQL_CREATE_REMOTE_CONFIG = "CREATE TABLE IF NOT EXISTS " + TABLE_REMOTE_CONFIG + "(_id integer primary key autoincrement , name text ,type integer ,data_status integer ,source integer ,value text ,tms integer,status integer,subject_name text,subject_value text,group_id text,process text,entity_id text )";
    // 删表语句
    public static final String SQL_DROP_REMOTE_CONFIG = "drop table if exists " + TABLE_REMOTE_CONFIG;
    public static final String SQL_DROP_SHUNT = "drop table if exists se_shunt";

    public RemoteConfigDbHelper(Context context) {
        super(context, RemoteConfigDbHelper.TABLE_REMOTE_CONFIG, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created only when ValueUtil.isNull returns false for db; otherwise only an
        // error is logged.
        if (!ValueUtil.isNull(db)) {
            db.execSQL(SQL_CREATE_REMOTE_CONFIG);
            db.execSQL(SQL_CREATE_SHUNT);
        } else {
            SdkLogger.error(TAG, "event table create failed");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!ValueUtil.isNull(db)) {
            // This runs whatever oldVersion is, so every upgrade wipes both tables rather than
            // migrating them.
            db.execSQL(SQL_DROP_REMOTE_CONFIG);
            db.execSQL(SQL_CREATE_REMOTE_CONFIG);
            db.execSQL(SQL_DROP_SHUNT);
            db.execSQL(SQL_CREATE_SHUNT);

            SharedPreferenceManager.getInstance().putString("combination_id", "");
        }
    }
}
