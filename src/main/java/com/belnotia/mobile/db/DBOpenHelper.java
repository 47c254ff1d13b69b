/*
 * Creates and upgrades the "belnotia" SQLite database at schema version 3, which holds a shiurim
 * table and a bookmarks table. getInstance hands out one shared helper. onCreate builds both
 * tables directly in their current form. onUpgrade brings older shiurim tables up to date by
 * adding columns with ALTER TABLE, using the V2 and V3 column lists. Any change to the CREATE
 * statements needs matching upgrade steps, or upgraded installs will differ from fresh ones.
 */
package com.belnotia.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One shared helper for the "belnotia" database, holding the shiurim and bookmarks tables.
 */
public class DBOpenHelper extends SQLiteOpenHelper{

    /**
     * Raising this number makes the framework call onUpgrade on existing databases with their
     * stored version as oldVersion.
     */
    private final static int DB_VERSION = 3;

    private static DBOpenHelper instance;
    private static Context context;

    public static final String TABLE_SHIURIM = "shiurim";
    public static final String TABLE_BOOKMARKS = "bookmarks";

    /**
     * Column order here is the order in which query results come back when this array is used as
     * the projection.
     */
    public static final String[] SHIUR_COLUMNS = { "shiurID", "title", "mp3url", "date", "mesechta", "daf",
            "downloadState", "downloadID", "progress", "audioLength", "completed", "lastPlayed", "downloadTime" };
    public static final String[] BOOKMARK_COLUMNS = { "ID", "shiurID", "title", "progress" };

    /**
     * UNIQUE (shiurID) ON CONFLICT REPLACE means inserting a shiur whose id already exists
     * replaces the old row instead of failing.
     */
    private static final String CREATE_SHIURIM =
            "CREATE TABLE " + TABLE_SHIURIM + " (shiurID INTEGER, title TEXT, mp3url TEXT, date TEXT, mesechta TEXT, daf INTEGER, downloadState INTEGER, " +
                    "downloadID LONG," +
                    " progress INTEGER, audioLength INTEGER, completed INTEGER, lastPlayed LONG, downloadTime LONG, " +
                    "UNIQUE (shiurID) ON CONFLICT REPLACE);";

    /**
     * ID INTEGER PRIMARY KEY aliases SQLite's rowid, so the value returned by insert is the
     * bookmark's ID.
     */
    private static final String CREATE_BOOKMARKS =
            "CREATE TABLE " + TABLE_BOOKMARKS + " " +
                    "(ID INTEGER PRIMARY KEY, shiurID integer, title TEXT, progress INTEGER);";

    // Update scripts
    private static final String UPDATE_TO_ALTER_TABLE = "ALTER TABLE " + TABLE_SHIURIM + " ADD COLUMN ";
    // Database version 2
    private String[] UPDATE_VALUES_V2 = { "downloadState INTEGER", "downloadID LONG",
            "progress INTEGER", "audioLength INTEGER", "completed INTEGER", "lastPlayed LONG"};
    // Database version 3
    private String[] UPDATE_VALUES_V3 = { "downloadTime LONG"};


    public DBOpenHelper(Context context) {
        super(context, "belnotia", null /* factory */, DB_VERSION);
    }

    /**
     * The instance is built once, on the application context of the first context passed in;
     * later calls only overwrite the static context field, with their application context.
     */
    public static synchronized DBOpenHelper getInstance(Context ctx) {
        DBOpenHelper.context = ctx.getApplicationContext();

        if(instance == null) {
            instance = new DBOpenHelper(ctx.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SHIURIM);
        db.execSQL(CREATE_BOOKMARKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            // A version-1 database gets both the V2 and the V3 columns, because it skips straight
            // to version 3.
            if (oldVersion == 1) {
                try {
                    for (String entry : UPDATE_VALUES_V2) {
                        db.execSQL(UPDATE_TO_ALTER_TABLE + entry);
                    }
                    for (String entry : UPDATE_VALUES_V3) {
                        db.execSQL(UPDATE_TO_ALTER_TABLE + entry);
                    }

                    // With a null where clause, every existing shiurim row gets downloadState 2.
                    ContentValues values = new ContentValues();
                    values.put("downloadState", 2);
                    db.update(TABLE_SHIURIM, values, null, null);
                } catch (SQLiteException e) {}
            } else if (oldVersion == 2) {
                // A version-2 database only lacks downloadTime. Errors here are not caught, so a
                // failure propagates out of onUpgrade.
                for (String entry : UPDATE_VALUES_V3) {
                    db.execSQL(UPDATE_TO_ALTER_TABLE + entry);
                }
            }
        }
    }
}
