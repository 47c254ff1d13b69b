/*
 * Stores and reads bookmarks in the bookmarks table through the shared DBOpenHelper singleton.
 * getAllBookmarks queries every row, sorts them by shiurID, maps each cursor row to a Bookmark,
 * and then passes the list to ShiurimManager.markShiurim. addBookmark inserts a row and writes the
 * new row id back into the bookmark. deleteBookmark removes a row by that same id. SQL errors are
 * printed and otherwise ignored, so callers get an empty or partial result instead of an
 * exception.
 */
package com.belnotia.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belnotia.mobile.data.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDataSource {

    private final DBOpenHelper helper;

    public BookmarkDataSource(Context context) {
        this.helper = DBOpenHelper.getInstance(context);
    }

    public List<Bookmark> getAllBookmarks() {
        SQLiteDatabase db = helper.getReadableDatabase();

        List<Bookmark> bookmarks = new ArrayList<>();
        try {
            // Selecting BOOKMARK_COLUMNS fixes the column order to ID, shiurID, title, progress,
            // which cursorToBookmark reads by index.
            Cursor cursor = db.query(DBOpenHelper.TABLE_BOOKMARKS, DBOpenHelper.BOOKMARK_COLUMNS, null, null, null, null, "shiurID ASC");
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Bookmark bookmark = cursorToBookmark(cursor);
                bookmarks.add(bookmark);
                cursor.moveToNext();
            }

            // make sure to close the cursor
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // This runs even if the query threw, on whatever bookmarks were collected before the
        // failure.
        new ShiurimManager().markShiurim(bookmarks);

        return bookmarks;
    }

    public void addBookmark (Bookmark bookmark) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("shiurID", bookmark.ID);
            values.put("title", bookmark.title);
            values.put("progress", bookmark.progress);

            // insert returns the new row id, or -1 on failure, in which case bookmarkID becomes
            // -1.
            int result = (int)db.insert(DBOpenHelper.TABLE_BOOKMARKS, null, values);

            // The row id is needed later, because deleteBookmark matches on ID, not on shiurID.
            bookmark.bookmarkID = result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBookmark(Bookmark bookmark) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // ID is the table's primary key, so at most one row matches, and none if bookmarkID
            // was never set from an insert.
            db.delete(DBOpenHelper.TABLE_BOOKMARKS, "ID = ?", new String[]{ Integer.toString(bookmark.bookmarkID) });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private Bookmark cursorToBookmark(Cursor cursor) {
        Bookmark bookmark = new Bookmark();
        // Indices 0 to 3 follow BOOKMARK_COLUMNS; reordering that array without changing these
        // reads would swap fields.
        bookmark.bookmarkID = cursor.getInt(0);
        bookmark.ID = cursor.getInt(1);
        bookmark.title = cursor.getString(2);
        bookmark.progress = cursor.getInt(3);
        return bookmark;
    }
}
