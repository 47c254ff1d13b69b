/*
 * Defines a database named "belnotia" at schema version 1, with a shiurim table and a bookmarks
 * table, and hands out one process-wide helper through getInstance. onCreate runs both CREATE
 * statements the first time the database is opened. The column arrays fix the query order that
 * other classes read by index.
 */
package com.belnotia.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String TABLE_SHIURIM = "shiurim";
    public static final String TABLE_BOOKMARKS = "bookmarks";

    /**
     * This order matches the indexes in ShiurimManager.cursorToShiur, from 0 for shiurID to 5 for
     * daf.
     */
    public static final String[] SHIUR_COLUMNS = new String[] {
            "shiurID", "title", "mp3url", "date", "mesechta", "daf"
    };

    public static final String[] BOOKMARK_COLUMNS = new String[] {
            "ID", "shiurID", "title", "progress"
    };

    /**
     * ON CONFLICT REPLACE means inserting a row whose shiurID already exists replaces the old row
     * instead of failing.
     */
    private static final String CREATE_SHIURIM =
            "CREATE TABLE " + TABLE_SHIURIM + " (" +
                    "shiurID INTEGER, " +
                    "title TEXT, " +
                    "mp3url TEXT, " +
                    "date TEXT, " +
                    "mesechta TEXT, " +
                    "daf INTEGER, " +
                    "UNIQUE (shiurID) ON CONFLICT REPLACE" +
                    ");";

    /**
     * ID INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert assigns the ID and returns it.
     */
    private static final String CREATE_BOOKMARKS =
            "CREATE TABLE " + TABLE_BOOKMARKS + " (" +
                    "ID INTEGER PRIMARY KEY, " +
                    "shiurID integer, " +
                    "title TEXT, " +
                    "progress INTEGER" +
                    ");";

    private static DBOpenHelper instance;

    public static synchronized DBOpenHelper getInstance(final Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // an Activity.
            instance = new DBOpenHelper(context.getApplicationContext());
        }

        return instance;
    }

    public DBOpenHelper(final Context context) {
        super(context, "belnotia", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SHIURIM);
        db.execSQL(CREATE_BOOKMARKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
}
