package com.valsaro.minebex.rtlog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event store's database and creates its schema: the tables event and history, with
 * their columns in the order EventStore reads them.
 */
public class EventDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "rtlog.db";
    private static final int DB_VERSION = 1;

    public EventDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_Type TEXT, ad_track TEXT, ts TEXT)");
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
