/*
 * Keeps a local SQLite table of shiurim in step with a remote service, and answers queries about
 * listening progress, downloads and completion. Network calls made through Retrofit are enqueued.
 * On success their results pass through insertUpdateShiurim, which upserts each shiur with
 * addShiurToDatabase and reads it back, so callers get server fields merged with the locally kept
 * progress, download and completion columns. Results reach callers through ShiursLoadedListener,
 * and some calls fall back to the stored row when a request fails. All reads and writes share one
 * lazily obtained DBOpenHelper, and every row is mapped by cursorToShiur, whose positional reads
 * depend on DBOpenHelper.SHIUR_COLUMNS.
 */
package com.belnotia.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.ShasProgress;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShiurimManager {

    /**
     * Column names in the shiurim table, used by the queries and ContentValues below and public so
     * other classes can build matching queries.
     */
    public static final String FIELD_COMPLETED = "completed";
    public static final String FIELD_DOWNLOAD_STATE = "downloadState";
    public static final String FIELD_DOWNLOAD_ID = "downloadID";
    public static final String FIELD_DOWNLOAD_TIME = "downloadTime";
    public static final String FIELD_PROGRESS = "progress";
    public static final String FIELD_LAST_PLAYED = "lastPlayed";

    /**
     * Cached by getDatabase on first use; after that, the Context passed to later calls is no
     * longer used to obtain the helper.
     */
    private DBOpenHelper helper;

    private DBOpenHelper getDatabase(Context context) {
        if (null == helper) {
            helper = DBOpenHelper.getInstance(context);
        }
        return helper;
    }

    /**
     * Upserts one shiur: the insert is skipped on conflict, and then the same server-supplied
     * columns are written with an update keyed on shiurID. Columns not in values, such as
     * progress, completed and the download fields, keep their stored values, which is how local
     * state survives a refresh from the server.
     */
    public void addShiurToDatabase(Shiur shiur, Context context) {
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("shiurID", shiur.ID);
            values.put("title", shiur.title);
            values.put("mp3url", shiur.mp3Url);
            values.put("date", shiur.date);
            values.put("mesechta", shiur.mesechta);
            values.put("daf", shiur.daf);
            values.put("audioLength", shiur.audioLength);

            long id = database.insertWithOnConflict("shiurim", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
            // insertWithOnConflict returns -1 both for an ignored conflict and for a failed
            // insert; either way the update is tried, and it changes nothing if no row with this
            // shiurID exists.
            if (id == -1) {
                database.update("shiurim", values, "shiurID = ?",
                        new String[] { String.valueOf(shiur.ID) });
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns rows in download state 2, the state for which setShiurDownloadStatus stamps
     * downloadTime. The rows are ordered by shiurID and flagged for today's daf by markShiurim.
     */
    public List<Shiur> getLocalShiurim(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        List<Shiur> shiurim = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "shiurim",
                    DBOpenHelper.SHIUR_COLUMNS,
                    FIELD_DOWNLOAD_STATE + " = ?",
                    new String[] { Integer.toString(2) },
                    null,
                    null,
                    "shiurID ASC");

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                shiurim.add(cursorToShiur(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        markShiurim(shiurim);
        return shiurim;
    }

    /**
     * Selects rows in download state 2 whose downloadTime is above 0 and older than
     * Constants.ONE_MONTH before now, and whose lastPlayed is also older than that cutoff. A row
     * with downloadTime 0 is never returned, whatever its age, and unlike getLocalShiurim this
     * does not flag today's daf.
     */
    public List<Shiur> getStaleDownloads(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        List<Shiur> shiurim = new ArrayList<>();
        long daysAgo = System.currentTimeMillis() - Constants.ONE_MONTH;

        try {
            Cursor cursor = database.query(
                    "shiurim",
                    DBOpenHelper.SHIUR_COLUMNS,
                    FIELD_DOWNLOAD_STATE + " = ? AND " + FIELD_DOWNLOAD_TIME + " > ? AND " +
                            FIELD_DOWNLOAD_TIME + " < ? AND " + FIELD_LAST_PLAYED + " < ?",
                    new String[] { Integer.toString(2), "0", String.valueOf(daysAgo), String.valueOf(daysAgo) },
                    null,
                    null,
                    "shiurID ASC");

            if (null != cursor && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    shiurim.add(cursorToShiur(cursor));
                    cursor.moveToNext();
                }
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return shiurim;
    }

    /**
     * Expects a non-empty list, since get(0) throws on an empty one. The mesechtas of only the
     * first and last shiur are fetched, and only when the table has no row for them. Those fetches
     * run in the background with a listener that does nothing, so the list is upserted and
     * returned without waiting for them.
     */
    public List<Shiur> getLatestShiurim(Context context, List<Shiur> shiurim) {
        loadShiursMesechta(context, shiurim.get(0));
        if (!shiurim.get(0).mesechta.equals(shiurim.get(shiurim.size() - 1).mesechta)) {
            loadShiursMesechta(context, shiurim.get(shiurim.size() - 1));
        }
        return insertUpdateShiurim(context, shiurim);
    }

    /**
     * checkIfMesechtaExists is true for a single stored row, so a mesechta with only some of its
     * shiurim stored is not requested again here.
     */
    private void loadShiursMesechta(Context context, Shiur shiur) {
        if (!checkIfMesechtaExists(context, shiur.mesechta)) {
            getMesechta(context, shiur.mesechta, shiurim -> {});
        }
    }

    public void getAllBookmarkedShiurim(Context context, ShiursLoadedListener shiursLoadedListener) {
        BookmarkDataSource bookmarkDataSource = new BookmarkDataSource(context);
        List<Bookmark> bookmarks = bookmarkDataSource.getAllBookmarks();
        List<Bookmark> bookmarksWithShiursInfo = new ArrayList<>();

        // The listener fires once on the main thread, after every bookmark has resolved (with no
        // bookmarks, as soon as the main thread is free). A bookmark whose shiur neither the
        // server nor the database has is left out. Results are added in completion order, not
        // bookmark order.
        if (bookmarks.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> shiursLoadedListener.shiursLoaded(bookmarksWithShiursInfo));
        }
        // A one-element array lets the lambdas increment a shared counter. Each getShiur call
        // reports back exactly once, with a shiur or an empty list, so the counter reaches
        // bookmarks.size() once every request has settled.
        int[] resolved = {0};
        bookmarks.stream().forEach(bookmark ->
                getShiur(context, bookmark.ID, shiurim -> {
                    if (shiurim != null && !shiurim.isEmpty()) {
                        // The new Bookmark pairs the fetched or stored shiur with the bookmark's
                        // own ID and saved progress.
                        bookmarksWithShiursInfo.add(new Bookmark(shiurim.get(0), bookmark.bookmarkID, bookmark.progress));
                    }
                    if (++resolved[0] == bookmarks.size()) {
                        shiursLoadedListener.shiursLoaded(bookmarksWithShiursInfo);
                    }
                }));
    }

    /**API CALLS**/

    public void getMesechta(Context context, String key, ShiursLoadedListener shiursLoadedListener) {
        // The listener is called only for a successful, non-empty reply, after every shiur in it
        // has been upserted. A failure or an empty body calls nothing, so callers must not wait on
        // it.
        Call<List<Shiur>> call = RCDService.getService().getShiurimForMasechta(key);
        call.enqueue(new Callback<List<Shiur>>() {
            @Override
            public void onResponse(Call<List<Shiur>> call, Response<List<Shiur>> response) {
                if (response.isSuccessful() && null != response.body() && !response.body().isEmpty()) {
                    List<Shiur> allShiursInMesechta = insertUpdateShiurim(context, response.body());
                    shiursLoadedListener.shiursLoaded(allShiursInMesechta);
                }
            }
            @Override
            public void onFailure(Call<List<Shiur>> call, Throwable t) {}
        });
    }

    /**
     * A successful reply is upserted and read back, so the listener sees the stored progress,
     * download and completion fields along with the server's data.
     */
    public void getShiur(Context context, int id, ShiursLoadedListener shiursLoadedListener) {
        Call<Shiur> call = RCDService.getService().getShiur(id);
        call.enqueue(new Callback<Shiur>() {
            @Override
            public void onResponse(Call<Shiur> call, Response<Shiur> response) {
                // On an unsuccessful response the local row is used instead. If neither exists,
                // the listener gets an empty list.
                if (response.isSuccessful() && null != response.body()) {
                    List<Shiur> shiurim = Collections.singletonList(response.body());
                    List<Shiur> updatedShiurim = insertUpdateShiurim(context, shiurim);
                    shiursLoadedListener.shiursLoaded(updatedShiurim);
                } else {
                    getShiurFromDB(context, id).ifPresentOrElse(shiur ->
                            shiursLoadedListener.shiursLoaded(Collections.singletonList(shiur)),
                            () -> shiursLoadedListener.shiursLoaded(Collections.emptyList()));
                }
            }
            @Override
            public void onFailure(Call<Shiur> call, Throwable t) {
                getShiurFromDB(context, id).ifPresentOrElse(shiur ->
                        shiursLoadedListener.shiursLoaded(Collections.singletonList(shiur)),
                        () -> shiursLoadedListener.shiursLoaded(Collections.emptyList()));
            }
        });
    }

    /**
     * A successful reply for the following shiur is upserted and passed on. On an unsuccessful
     * response or a failure, the listener gets the stored row whose ID is shiurId; when there is
     * no such row it is not called at all, unlike getShiur.
     */
    public void getNextShiur(Context context, int shiurId, ShiursLoadedListener shiursLoadedListener) {
        Call<Shiur> call = RCDService.getService().getNextShiur(shiurId);
        call.enqueue(new Callback<Shiur>() {
            @Override
            public void onResponse(Call<Shiur> call, Response<Shiur> response) {
                if (response.isSuccessful() && null != response.body()) {
                    List<Shiur> shiurim = Collections.singletonList(response.body());
                    List<Shiur> updatedShiurim = insertUpdateShiurim(context, shiurim);
                    shiursLoadedListener.shiursLoaded(updatedShiurim);
                } else {
                    getShiurFromDB(context, shiurId).ifPresent(shiur ->
                            shiursLoadedListener.shiursLoaded(Collections.singletonList(shiur)));
                }
            }
            @Override
            public void onFailure(Call<Shiur> call, Throwable t) {
                getShiurFromDB(context, shiurId).ifPresent(shiur ->
                        shiursLoadedListener.shiursLoaded(Collections.singletonList(shiur)));
            }
        });
    }

    //fetches all the completed shas progress and updates the user progress in database
    public void updateShasProgress(Context context, String userId) {
        Call<ShasProgress.Response> call = RCDService.getService().getShasProgress(userId);
        call.enqueue(new Callback<ShasProgress.Response>() {
            @Override
            public void onResponse(Call<ShasProgress.Response> call, Response<ShasProgress.Response> response) {
                if (response.isSuccessful() && null != response.body()) {
                    ShasProgress.Response shasProgress = response.body();
                    // Each completed shiur is upserted first, so the update in setShiurCompleted
                    // finds a row. Progress is kept, and with updateProgress false no mesechta
                    // finish time is stamped during the sync.
                    if (!shasProgress.getCompleted().isEmpty()) {
                        insertUpdateShiurim(context, shasProgress.getCompleted())
                                .stream()
                                .forEach(shiur -> setShiurCompleted(context, shiur.ID, true, false, false));
                    }
                    // Only counts above 1 are stored; saveShasProgress reads the same preference
                    // with 1 as its default.
                    if (shasProgress.getShasCompleted() > 1) {
                        RCDApplication.preferences.edit()
                                .putInt(Constants.PREF_FINISHED_SHAS_COUNT,
                                        shasProgress.getShasCompleted())
                                .apply();
                    }
                }
            }
            @Override
            public void onFailure(Call<ShasProgress.Response> call, Throwable t) {}
        });
    }

    //sends all locally completed shiurim to server and saves it to user account
    public void saveShasProgress(Context context) {
        // Nothing is sent unless the user ID is positive. Both callbacks ignore the reply, so a
        // failed upload is neither retried nor reported.
        int userId = RCDApplication.userManager.getUserID();
        if (userId > 0) {
            List<Integer> completedDafsIds = getCompletedDafsIds(context);
            int shasCount = RCDApplication.preferences.getInt(Constants.PREF_FINISHED_SHAS_COUNT, 1);
            ShasProgress.Sent sent = new ShasProgress.Sent(shasCount, completedDafsIds);
            RCDService.getService()
                    .saveShasProgress(String.valueOf(userId), sent)
                    .enqueue(new Callback<ShasProgress.Sent.SentResponse>() {
                        @Override
                        public void onResponse(Call<ShasProgress.Sent.SentResponse> call,
                                               Response<ShasProgress.Sent.SentResponse> response) {}
                        @Override
                        public void onFailure(Call<ShasProgress.Sent.SentResponse> call,
                                              Throwable t) {}
                    });
        }
    }

    private boolean checkIfMesechtaExists(Context context, String key) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(database, "shiurim",
                "mesechta = ?",
                new String[] { key });
        return count != 0;
    }

    /**
     * Writes each shiur, then reads every one back by ID so the returned objects carry both server
     * fields and local columns, and flags today's daf. Optional.get throws NoSuchElementException
     * if a row cannot be read back after its write.
     */
    private List<Shiur> insertUpdateShiurim(Context context, List<Shiur> shiurim) {
        shiurim.stream().forEach(shiur -> addShiurToDatabase(shiur, context));
        List<Shiur> updatedShiurim = shiurim.stream()
                .map(shiur -> getShiurFromDB(context, shiur.ID).get())
                .collect(Collectors.toList());
        markTodaysDaf(updatedShiurim);
        return updatedShiurim;
    }

    /**
     * Empty when no row has this ID or the query throws SQLException; the getters below turn empty
     * into 0, an empty string or false.
     */
    private Optional<Shiur> getShiurFromDB(Context context, int id) {
        Shiur shiur = null;
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        try {
            Cursor cursor = database.query(
                    "shiurim",
                    DBOpenHelper.SHIUR_COLUMNS,
                    "shiurID = ?",
                    new String[]{ Integer.toString(id) },
                    null,
                    null,
                    "shiurID ASC");

            if (null != cursor && cursor.moveToFirst()) {
                shiur = cursorToShiur(cursor);
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Optional.ofNullable(shiur);
    }

    //returns the Shiur items the user has started listening to
    public List<Shiur> getShiursInProgress(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        List<Shiur> shiurim = new ArrayList<>();
        try {
            // Progress must be above 1 ms. Rows come most recently played first, by the lastPlayed
            // time that setShiurProgress and setShiurCompleted stamp.
            Cursor cursor = database.query(
                    "shiurim",
                    DBOpenHelper.SHIUR_COLUMNS,
                    FIELD_PROGRESS + " > ?",
                    new String[]{ "1" },
                    null,
                    null,
                    FIELD_LAST_PLAYED + " DESC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                shiurim.add(cursorToShiur(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        markShiurim(shiurim);
        return shiurim;
    }

    //returns the milliseconds that the user has listened to
    public int getShiurProgress(Context context, int id) {
        return getShiurFromDB(context, id)
                .map(shiur -> shiur.progress)
                .orElse(0);
    }

    /**
     * Progress is cut to whole seconds by integer division before the double division by
     * audioLength. For example, progress 90500 and audioLength 180 give 90 / 180 * 100 = 50.0. A
     * zero or negative length, or a missing row, yields 0.
     */
    public double getShiurProgressPercentage(Context context, int id) {
        return getShiurFromDB(context, id)
                .map(shiur -> shiur.audioLength > 0 ?
                        (double) (shiur.progress / 1000) / shiur.audioLength * 100 : 0)
                .orElse((double) 0);
    }

    //returns the unique mesechta key
    public String getShiurMesechtaKey(Context context, int id) {
        return getShiurFromDB(context, id)
                .map(shiur -> shiur.mesechta)
                .orElse("");
    }

    //returns the download state
    public int getShiurDownloadState(Context context, int id) {
        return getShiurFromDB(context, id)
                .map(shiur -> shiur.downloadState)
                .orElse(0);
    }

    //returns true if the user has marked the shiur as completed
    public boolean isShiurCompleted(Context context, int id) {
        return getShiurFromDB(context, id)
                .map(shiur -> shiur.completed)
                .orElse(false);
    }

    //returns the percentage of the completed Dafim per mesechta; between 0 and 1
    public double getMesechtaCompletedPercentage(Context context, String mesechtaKey) {
        // count holds the completed rows of the mesechta and completed holds all of its rows, so
        // the result is completed over total; for example, 3 completed of 12 rows gives 0.25. A
        // mesechta with no rows returns 0 instead of dividing by zero.
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        long count;
        long completed;
        count = DatabaseUtils.queryNumEntries(database, "shiurim",
                FIELD_COMPLETED + " = ? AND mesechta = ?",
                new String[] { "1", mesechtaKey });
        completed = DatabaseUtils.queryNumEntries(database, "shiurim",
                "mesechta = ?",
                new String[] { mesechtaKey });
        if (completed == 0) return 0;
        return (double) count / (double) completed;
    }

    //returns the number of completed dafs in total
    public int getCompletedDafsCount(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(
                database, "shiurim",
                FIELD_COMPLETED + " = ?",
                new String[] { "1" });
    }

    /**
     * IDs of every row with completed = 1, in no specified order; saveShasProgress sends this list
     * to the server.
     */
    public List<Integer> getCompletedDafsIds(Context context) {
        SQLiteDatabase database = getDatabase(context).getReadableDatabase();
        List<Integer> dafIds = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "shiurim",
                    DBOpenHelper.SHIUR_COLUMNS,
                    FIELD_COMPLETED + " = ?",
                    new String[] { "1" },
                    null,
                    null,
                    null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dafIds.add(cursorToShiur(cursor).ID);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dafIds;
    }

    /**
     * A mesechta counts only when its ratio is exactly 1, which happens only when every stored row
     * of it is completed; one with no rows gives 0 and is not counted.
     */
    public int getCompletedMesechtasCount(Context context, List<String> mesechtasKeys) {
        return (int) mesechtasKeys.stream()
                .filter(mesechta -> getMesechtaCompletedPercentage(context, mesechta) == 1)
                .count();
    }

    //sets the in-app progress of the shiur in milliseconds
    public void setShiurProgress(Context context, int id, int progress) {
        // Also stamps lastPlayed, which orders getShiursInProgress and is compared in
        // getStaleDownloads. An ID with no row updates nothing and raises no error.
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FIELD_PROGRESS, progress);
        values.put(FIELD_LAST_PLAYED, System.currentTimeMillis());

        database.update("shiurim",
                values,
                "shiurID = ?",
                new String[]{ Integer.toString(id) });
    }

    //updates the download state and technical info regarding the file
    public void setShiurDownloadStatus(Context context, int id, int downloadState, long downloadID) {
        // downloadID is written for every state, but downloadTime changes only for state 2, so
        // other states keep whatever time was stored before.
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FIELD_DOWNLOAD_STATE, downloadState);
        values.put(FIELD_DOWNLOAD_ID, downloadID);

        //store the time that it was downloaded so we can delete old downloads that weren't accessed
        if (downloadState == 2) values.put(FIELD_DOWNLOAD_TIME, System.currentTimeMillis());

        database.update("shiurim",
                values,
                "shiurID = ?",
                new String[]{ Integer.toString(id) });
    }

    //flags the shiur as completed
    public void setShiurCompleted(Context context, int id, boolean completed,
                                  boolean resetProgress) {
        // Passes updateProgress as true, so the mesechta finish check runs after the update.
        setShiurCompleted(context, id, completed, resetProgress, true);
    }

    public void setShiurCompleted(Context context, int id, boolean completed,
                                  boolean resetProgress, boolean updateProgress) {
        // lastPlayed is stamped even when a shiur is marked not completed. With resetProgress
        // false, the stored progress is kept.
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        if (resetProgress) values.put(FIELD_PROGRESS, 0);
        values.put(FIELD_COMPLETED, completed ? 1 : 0);
        values.put(FIELD_LAST_PLAYED, System.currentTimeMillis());

        database.update("shiurim",
                values,
                "shiurID = ?",
                new String[]{ Integer.toString(id) });

        // The mesechta check runs after the update, so the completion ratio already counts this
        // row's new value.
        if (updateProgress) {
            String mesechtaKey = getShiurMesechtaKey(context, id);
            handleCompletedMesechta(context, mesechtaKey);
        }
    }

    /**
     * Stamps the finish time only when every stored row of the mesechta is completed. Clearing a
     * row can never trigger it, since that row then counts as not completed.
     */
    private void handleCompletedMesechta(Context context, String mesechtaKey) {
        if (getMesechtaCompletedPercentage(context, mesechtaKey) == 1) {
            RCDApplication.preferences.edit()
                    .putLong(Constants.PREF_FINISHED_MESECHTA_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * Sets every row of the mesechta at once, leaving progress and lastPlayed untouched. The
     * finish time is stamped whenever completed is true, even if no row matched.
     */
    public void setMasechtaCompleted(Context context, String mesechtaKey, boolean completed) {
        SQLiteDatabase database = getDatabase(context).getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FIELD_COMPLETED, completed ? 1 : 0);

        database.update("shiurim",
                values,
                "mesechta = ?",
                new String[]{ mesechtaKey });

        if (completed) {
            RCDApplication.preferences.edit()
                    .putLong(Constants.PREF_FINISHED_MESECHTA_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * Reads columns by position, so indices 0 to 10 must follow the order of
     * DBOpenHelper.SHIUR_COLUMNS, which every query here projects. Any completed value above 0
     * maps to true, and only these eleven fields are set on the Shiur.
     */
    private Shiur cursorToShiur(Cursor cursor) {
        Shiur shiur = new Shiur();
        shiur.ID = cursor.getInt(0);
        shiur.title = cursor.getString(1);
        shiur.mp3Url = cursor.getString(2);
        shiur.date = cursor.getString(3);
        shiur.mesechta = cursor.getString(4);
        shiur.daf = cursor.getInt(5);
        shiur.downloadState = cursor.getInt(6);
        shiur.downloadID = cursor.getLong(7);
        shiur.progress = cursor.getInt(8);
        shiur.audioLength = cursor.getInt(9);
        shiur.completed = cursor.getInt(10) > 0;
        return shiur;
    }

    //flags the shiur whose date is today
    public void markShiurim(List<? extends Shiur> shiurim) {
        // getLocalShiurim and getShiursInProgress flag results through this method, while
        // insertUpdateShiurim calls markTodaysDaf directly.
        markTodaysDaf(shiurim);
    }

    /**
     * Compares the year, month and day that DateUtils parses from each shiur's date with the
     * device's current local date. Time.month counts from 0, so parseMonth must use the same base
     * for a match. Matches are set true, but non-matches are never reset to false.
     */
    public void markTodaysDaf(List<? extends Shiur> shiurim) {
        Time now = new Time();
        now.setToNow();
        for (Shiur shiur : shiurim) {
            int shiurMonth = DateUtils.parseMonth(shiur.date);
            int shiurDay = DateUtils.parseDate(shiur.date);
            int shiurYear = DateUtils.parseYear(shiur.date);
            if (now.month == shiurMonth && now.monthDay == shiurDay && now.year == shiurYear)
                shiur.isTodaysDaf = true;
        }
    }

    /**
     * Has a single method so callers can pass lambdas. It receives shiurim from the network or
     * database, and in getAllBookmarkedShiurim a list of Bookmark objects.
     */
    public interface ShiursLoadedListener {
        void shiursLoaded(List<? extends Shiur> shiurim);
    }
}
