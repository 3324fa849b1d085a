/*
 * Opens one store's SQLite file through SQLiteOpenHelper: a fresh file gets the event table from
 * onCreate, and a file at an older TrackConfig.VERSION has the table dropped and rebuilt.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event database of one store ("se_event.db", "se_log.db") with its event_table. A new
 * version drops the table and creates it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, TrackConfig.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EventRecord.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets onCreate rebuild the table from CREATE_TABLE_SQL; every stored row
        // is discarded.
        db.execSQL(EventRecord.DROP_TABLE_SQL);
        onCreate(db);
    }
}
