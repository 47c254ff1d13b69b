/*
 * Reads and writes rows of the shiurim table through the shared DBOpenHelper and marks Shiur
 * objects with local state. fetchLocalShiurim loads every row ordered by shiurID, runs
 * markShiurim, and keeps only shiurim whose downloadState is 2. markLocalShiurim sets that state
 * when an mp3 named after the shiur's ID exists in the app's external files directory. markShiurim
 * also flags a shiur as today's when its date text parses to the current day, month and year.
 * getInstance hands out one instance, and its helper is created on the first call that passes a
 * Context.
 */
package com.belnotia.mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShiurimManager {

    private static ShiurimManager instance;

    private DBOpenHelper helper;

    private ShiurimManager() {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ShiurimManager getInstance() {
        if (instance == null) {
            instance = new ShiurimManager();
        }

        return instance;
    }

    /**
     * The first Context passed creates the helper, and later Contexts are not used for the
     * database.
     */
    private DBOpenHelper getDatabase(Context context) {
        if (helper == null) {
            helper = DBOpenHelper.getInstance(context);
        }

        return helper;
    }

    public List<Shiur> fetchLocalShiurim(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();

        List<Shiur> allShiurim = new ArrayList<Shiur>();
        try {
            Cursor cursor = database.query(DBOpenHelper.TABLE_SHIURIM, DBOpenHelper.SHIUR_COLUMNS,
                    null, null, null, null, "shiurID ASC");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                allShiurim.add(cursorToShiur(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<Shiur> downloaded = new ArrayList<Shiur>();
        markShiurim(context, allShiurim);

        for (Shiur shiur : allShiurim) {
            if (shiur.downloadState == 2) {
                downloaded.add(shiur);
            }
        }

        return downloaded;
    }

    public void addShiurToDatabase(Shiur shiur, Context context) {
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();
        try {
            // The insert runs in a transaction; because the table replaces rows with the same
            // shiurID, adding a shiur again overwrites its stored fields.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("shiurID", shiur.ID);
            values.put("title", shiur.title);
            values.put("mp3url", shiur.mp3Url);
            values.put("date", shiur.date);
            values.put("mesechta", shiur.mesechta);
            values.put("daf", shiur.daf);

            database.insert(DBOpenHelper.TABLE_SHIURIM, null, values);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Indexes follow SHIUR_COLUMNS: 0 is shiurID stored into ID, then 1 title, 2 mp3url, 3 date, 4
     * mesechta and 5 daf.
     */
    private Shiur cursorToShiur(Cursor cursor) {
        Shiur shiur = new Shiur();

        shiur.ID = cursor.getInt(0);
        shiur.title = cursor.getString(1);
        shiur.mp3Url = cursor.getString(2);
        shiur.date = cursor.getString(3);
        shiur.mesechta = cursor.getString(4);
        shiur.daf = cursor.getInt(5);

        return shiur;
    }

    /**
     * Both steps only set flags and never clear them, so marks from earlier calls on the same
     * objects remain.
     */
    public void markShiurim(Context context, List<Shiur> shiurim) {
        markLocalShiurim(shiurim, context);
        markTodaysDaf(shiurim);
    }

    private void markLocalShiurim(List<Shiur> shiurim, Context context) {
        // Without mounted external storage, no shiur is marked as downloaded in this call.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File downloadDir = context.getExternalFilesDir(null);

        for (Shiur shiur : shiurim) {
            // For a shiur with ID 17 the file checked is 17.mp3 in the external files directory.
            File file = new File(downloadDir, shiur.ID + ".mp3");

            if (file.exists()) {
                shiur.downloadState = 2;
            }
        }
    }

    private void markTodaysDaf(List<Shiur> shiurim) {
        Time now = new Time();
        now.setToNow();

        for (Shiur shiur : shiurim) {
            int month = DateUtils.parseMonth(shiur.date);
            int day = DateUtils.parseDate(shiur.date);
            int year = DateUtils.parseYear(shiur.date);

            // Time.month is zero-based like the index from parseMonth, so the two compare
            // directly; an unparsable date gives -1 and never matches.
            if (now.month == month && now.monthDay == day && now.year == year) {
                shiur.isTodaysDaf = true;
            }
        }
    }

}
