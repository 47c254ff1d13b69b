/*
 * Stores bookmark rows in the bookmarks table of the shared database from
 * DBOpenHelper.getInstance. It can read them all back ordered by shiurID, insert one, or delete
 * one by its row ID. addBookmark writes the generated row ID back into the Bookmark it was given,
 * and deleteBookmark matches on that ID, so a bookmark has to be added or read back before it can
 * be deleted. SQL errors are printed and swallowed, which can leave an empty or partial list.
 */
package com.belnotia.mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDataSource {

    private DBOpenHelper helper;
    private Context context;

    public BookmarkDataSource(Context context) {
        this.context = context;
        this.helper = DBOpenHelper.getInstance(context);
    }

    public List<Bookmark> getAllBookmarks() {
        SQLiteDatabase database = helper.getReadableDatabase();
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();

        try {
            // Columns come back in BOOKMARK_COLUMNS order, which the fixed indexes in
            // cursorToBookmark depend on.
            Cursor cursor = database.query(DBOpenHelper.TABLE_BOOKMARKS, DBOpenHelper.BOOKMARK_COLUMNS,
                    null, null, null, null, "shiurID ASC");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                bookmarks.add(cursorToBookmark(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bookmarks;
    }

    public void addBookmark(Bookmark shiur) {
        try {
            SQLiteDatabase database = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("shiurID", shiur.shiurID);
            values.put("title", shiur.title);
            values.put("progress", shiur.progress);

            // insert returns the new row ID, or -1 when the insert fails, and the value is
            // narrowed to int here.
            shiur.ID = (int) database.insert(DBOpenHelper.TABLE_BOOKMARKS, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmark(Bookmark shiur) {
        try {
            SQLiteDatabase database = helper.getWritableDatabase();

            database.delete(DBOpenHelper.TABLE_BOOKMARKS, "ID = ?",
                    new String[] { Integer.toString(shiur.ID) });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads position 0 as ID, 1 as shiurID, 2 as title and 3 as progress; changing
     * BOOKMARK_COLUMNS means changing these indexes too.
     */
    private Bookmark cursorToBookmark(Cursor cursor) {
        Bookmark shiur = new Bookmark();

        shiur.ID = cursor.getInt(0);
        shiur.shiurID = cursor.getInt(1);
        shiur.title = cursor.getString(2);
        shiur.progress = cursor.getInt(3);

        return shiur;
    }
    
}
