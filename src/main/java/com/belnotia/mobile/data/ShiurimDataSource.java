/*
 * Supplies arrays of Shiur objects from a local SQLite table, from the WordPress posts endpoint,
 * and from the external files directory where audio files are checked. getShiurim picks the path
 * by query: "local" lists stored rows whose audio exists, "podcast" means recent posts, and any
 * other value is treated as a mesechta name. Web results are parsed from each post's rendered
 * HTML, flagged for today's date and local audio, then inserted into the table, so a later staleOK
 * call can answer from the database.
 */
package com.belnotia.mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.format.Time;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.belnotia.mobile.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShiurimDataSource {

    private static final String API_BASE = "https://podcast-site.example/wp-json/wp/v2/";

    private DBOpenHelper helper;
    private Context context;
    /**
     * Compiled on the first deserializeShiurim call; parseShiurLink needs it to be set already.
     */
    private Pattern linkTag;
    /**
     * Order matters: a name's index plus one becomes its mesechtaID, so a name absent from the
     * list gets 0.
     */
    private List<String> mesechtas;

    public ShiurimDataSource(Context context) {
        this.context = context;
        this.helper = DBOpenHelper.getInstance(context);

        context.getResources();
        String[] m = context.getResources().
                getStringArray(R.array.mesechta_names);

        mesechtas = Arrays.asList(m);

    }

    /**
     * Returns the stored row for ID, with downloadState 2 when its audio file exists, or null when
     * no row matches or the query fails.
     */
    public Shiur getShiur(int ID) {

        // look up the shiur in the local database
        Shiur shiur = null;
        SQLiteDatabase db = helper.getReadableDatabase();

        try {
            Cursor cursor = db.query("shiurim", DBOpenHelper.SHIUR_COLUMNS, "shiurID = ?",
                    new String[] { Integer.toString(ID) }, null, null, null);
            // With an empty result isAfterLast reports true, so shiur stays null.
            cursor.moveToFirst();

            if (!cursor.isAfterLast())
                shiur = cursorToShiur(cursor);

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // mark it downloaded if its audio file exists locally
        if (shiur != null) {
            File dir = context.getExternalFilesDir(null);

            // For ID 57 this looks for 57.mp3 in the app's external files directory.
            File audio = new File(dir, shiur.ID + ".mp3");
            if (audio.exists())
                shiur.downloadState = 2;
        }

        return shiur;
    }

    /**
     * Example: query "podcast" with staleOK true reads the 21 newest stored rows and goes to
     * WordPress only if none exist. The result is null when a WordPress fetch fails.
     */
    public Shiur[] getShiurim(String query, boolean staleOK) {

        Shiur[] shiurim;

        // query must not be null; "local" ignores staleOK.
        if (query.equals("local"))
            shiurim = fetchLocalShiurim();
        else if (staleOK) {
            shiurim = fetchShiurimFromDatabase(query);
            // An empty table for this query falls through to the network, which also fills the
            // table.
            if (shiurim.length == 0)
                shiurim = fetchShiurimFromWordpress(query);
        } else
            shiurim = fetchShiurimFromWordpress(query);

        return shiurim;
    }

    /**
     * Reads every stored row in ID order, marks rows whose audio file exists, and keeps only those
     * marked 2.
     */
    private Shiur[] fetchLocalShiurim() {

        SQLiteDatabase db = helper.getReadableDatabase();
        List<Shiur> shiurim = new ArrayList<Shiur>();

        try {
            Cursor cursor = db.query("shiurim", DBOpenHelper.SHIUR_COLUMNS, null, null, null, null,
                    "shiurID ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                shiurim.add(cursorToShiur(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Shiur[] allShiurim = new Shiur[shiurim.size()];
        allShiurim = shiurim.toArray(allShiurim);

        // Must run before the filter below, because rows built from the table carry no download
        // state.
        markLocalShiurim(allShiurim);

        // keep only the downloaded ones
        shiurim = new ArrayList<Shiur>();
        for (Shiur s : allShiurim)
            if (s.downloadState == 2)
                shiurim.add(s);

        Shiur[] localShiurim = new Shiur[shiurim.size()];
        localShiurim = shiurim.toArray(localShiurim);

        return localShiurim;
    }

    /**
     * "podcast" returns at most 21 rows with the highest IDs first; any other query returns rows
     * whose mesechta column equals it exactly, by ascending daf. After an SQLException, rows read
     * so far are still returned.
     */
    private Shiur[] fetchShiurimFromDatabase(String query) {

        SQLiteDatabase db = helper.getReadableDatabase();
        List<Shiur> shiurim = new ArrayList<Shiur>();

        try {
            Cursor cursor;
            // Rows stored by this class have lower-cased mesechta values, so a query must be lower
            // case to match them.
            if (query.equals("podcast"))
                cursor = db.query("shiurim", DBOpenHelper.SHIUR_COLUMNS, null, null, null, null,
                    "shiurID DESC", "21");
            else
                cursor = db.query("shiurim", DBOpenHelper.SHIUR_COLUMNS, "mesechta = ?",
                        new String[] { query }, null, null, "daf ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                shiurim.add(cursorToShiur(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Shiur[] shiurs = new Shiur[shiurim.size()];
        shiurs = shiurim.toArray(shiurs);
        markTodaysDaf(shiurs);
        markLocalShiurim(shiurs);
        return shiurs;
    }

    /**
     * Inserts the whole batch in one transaction; endTransaction commits only if
     * setTransactionSuccessful was reached, otherwise rolls back.
     */
    private void addShiurimToDatabase(Shiur[] shiurim) {

        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            db.beginTransaction();

            for (Shiur s : shiurim) {
                ContentValues values = new ContentValues();
                values.put("shiurID", s.ID);
                values.put("title", s.title);
                values.put("mp3url", s.mp3Url);
                values.put("date", s.date);
                values.put("mesechta", s.mesechta);
                values.put("daf", s.daf);
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so one rejected row does not stop the rest.
                db.insert("shiurim", null, values);
            }

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads columns by position, so DBOpenHelper.SHIUR_COLUMNS must list ID, title, mp3 URL, date,
     * mesechta and daf in that order.
     */
    private Shiur cursorToShiur(Cursor c ) {
        Shiur shiur = new Shiur();
        shiur.ID = c.getInt(0);
        shiur.title = c.getString(1);
        shiur.mp3Url = c.getString(2);
        shiur.date = c.getString(3);
        shiur.mesechta = c.getString(4);
        // If the name is third in mesechta_names, indexOf gives 2 and mesechtaID 3; an unknown
        // name gives -1 + 1 = 0.
        shiur.mesechtaID = mesechtas.indexOf(shiur.mesechta) + 1;
        shiur.daf = c.getInt(5);
        return shiur;
    }

    private Shiur[] fetchShiurimFromWordpress(String mesechta) {
        return (mesechta.equals("podcast")) ? fetchRecentShiurim() : fetchMesechtaShiurim(mesechta);
    }

    /**
     * Fetches the first page of the category, then pages 2 through the X-WP-TotalPages value, and
     * sorts all by daf. A failed later page is skipped; a failed first page or an exception
     * returns null, though pages parsed before it are already stored.
     */
    private Shiur[] fetchMesechtaShiurim(String mesechta) {

        Shiur[] shiurim = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("filter[category_name]", mesechta);
        params.put("filter[orderby]", "date");
        params.put("filter[order]", "ASC");

        try {
            HttpRequest request = HttpRequest.get(API_BASE + "posts", params, true);
            request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");
            List<Shiur> list = new ArrayList<Shiur>();

            if (request.ok()) {
                list.addAll(Arrays.asList(deserializeShiurim(request.reader())));

                // fetch additional pages
                String t = request.header("X-WP-TotalPages");
                // The header must be present and numeric, or parseInt throws NumberFormatException
                // out of this method.
                int total = Integer.parseInt(t);

                // A total of 3 fetches pages 2 and 3; a total of 1 or 0 skips the loop.
                for (int i = 2; i <= total; i++) {
                    params = new HashMap<String, String>();
                    params.put("filter[category_name]", mesechta);
                    params.put("filter[orderby]", "date");
                    params.put("filter[order]", "ASC");
                    params.put("page", Integer.toString(i));

                    request = HttpRequest.get(API_BASE + "posts", params, true);
                    request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");

                    if (request.ok())
                        list.addAll(Arrays.asList(deserializeShiurim(request.reader())));
                }

                Shiur[] ss = new Shiur[list.size()];
                ss = list.toArray(ss);
                // The posts are requested by date, so this reorders them by the daf parsed from
                // each title; Arrays.sort on objects is stable, so equal dafs keep their fetched
                // order.
                Arrays.sort(ss, new Comparator<Shiur>() {
                    @Override
                    public int compare(Shiur s1, Shiur s2) {
                        return (s1.daf < s2.daf) ? -1 : (s1.daf > s2.daf) ? 1 : 0;
                    }
                });

                shiurim = ss;
            }
        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
        }

        return shiurim;
    }

    /**
     * Fetches only the first page of the podcast category, sending no order parameters and sorting
     * nothing afterwards.
     */
    private Shiur[] fetchRecentShiurim() {

        Shiur[] shiurim = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("filter[category_name]", "podcast");

        try {
            HttpRequest request = HttpRequest.get(API_BASE + "posts", params, true);
            request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");

            if (request.ok())
                shiurim = deserializeShiurim(request.reader());

        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
        }

        return shiurim;
    }

    /**
     * Parses a JSON array of posts into shiurim, dropping posts deserializeShiur rejects; a body
     * that is not an array yields an empty array.
     */
    private Shiur[] deserializeShiurim(InputStreamReader reader) {

        // compile the link tag pattern once
        if (linkTag == null)
            linkTag = Pattern.compile("(?i)<a([^>]+)>(.+?)</a>");

        Shiur[] shiurim;

        List<Shiur> list = new ArrayList<Shiur>();

        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(reader);
        try {
            // The whole body is already held in element, so the reader is closed before
            // processing.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (element instanceof JsonArray) {
            JsonArray array = (JsonArray) element;

            for (int i = 0; i < array.size(); i ++) {
                JsonObject object = (JsonObject) array.get(i);
                Shiur shiur = deserializeShiur(object);
                if (shiur != null)
                    list.add(shiur);
            }
        }

        shiurim = new Shiur[list.size()];
        shiurim = list.toArray(shiurim);
        markTodaysDaf(shiurim);
        markLocalShiurim(shiurim);
        // Only the columns in addShiurimToDatabase are stored, so downloadState and isTodaysDaf
        // are recomputed on every database read.
        addShiurimToDatabase(shiurim);

        return shiurim;
    }

    /**
     * Returns null when the content has no usable mp3 link, the link text has no space, its last
     * word is not an integer, or no month name followed by a colon appears.
     */
    private Shiur deserializeShiur(JsonObject object) {
        JsonPrimitive idpr = object.getAsJsonPrimitive("id");
        JsonObject contentObj = object.getAsJsonObject("content");
        String contentString = contentObj.getAsJsonPrimitive("rendered").getAsString();

        Shiur shiur = new Shiur();
        shiur.ID = idpr.getAsInt();

        if (!parseShiurLink(contentString, shiur))
            return null;

        // parse daf info from title
        int c = shiur.title.lastIndexOf(' ');
        if (c < 0)
            return null;
        shiur.mesechta = shiur.title.substring(0, c).toLowerCase();
        shiur.mesechtaID = mesechtas.indexOf(shiur.mesechta) + 1;
        try {
            shiur.daf = Integer.parseInt(shiur.title.substring(c + 1));
        } catch (NumberFormatException notADaf) {
            return null;
        }

        // the date starts at the first month name and runs up to the next colon
        int d = -1;
        // Months are tried in list order and the first one found anywhere wins, even if another
        // month appears earlier in the text.
        for (String m : DateUtils.MONTHS) {
            d = contentString.indexOf(m);
            if (d > -1)
                break;
        }

        if (d < 0)
            return null;

        // If the month name starts at index 40 and the next colon sits at 55, the date is the 15
        // characters from 40 to 54.
        int e = contentString.indexOf(":", d);
        if (e < 0)
            return null;
        shiur.date = contentString.substring(d, e);

        return shiur;
    }

    /**
     * Takes the first anchor whose match contains "mp3" and yields both a URL and link text. A
     * qualifying tag whose URL parses but whose text does not still sets mp3Url before the search
     * moves on.
     */
    private boolean parseShiurLink(String content, Shiur shiur) {

        Matcher m = linkTag.matcher(content);

        while (m.find()) {
            if (m.group().contains("mp3")) {
                // Takes the first quoted value after the tag start, whatever attribute holds it;
                // for <a href="a.mp3">Foo 3</a> that is a.mp3.
                int a = content.indexOf("\"", m.start());
                int b = content.indexOf("\"", a + 1);
                if (a > -1 && b > -1) {
                    shiur.mp3Url = content.substring(a + 1, b);
                    // a is the end of the opening tag and b the next <, so the example's title is
                    // "Foo 3"; markup inside the link cuts the title short.
                    a = content.indexOf(">", b);
                    b = content.indexOf("<", a + 1);
                    if (a > -1 && b > -1) {
                        shiur.title = content.substring(a + 1, b).trim();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sets downloadState to 2 when the audio file exists, only while external storage is mounted;
     * other shiurim keep their state.
     */
    private void markLocalShiurim(Shiur[] shiurim) {

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = context.getExternalFilesDir(null);

            for (Shiur s : shiurim) {
                File audio = new File(dir, s.ID + ".mp3");
                if (audio.exists())
                    s.downloadState = 2;
            }
        }
    }

    private void markTodaysDaf(Shiur[] shiurim) {

        Time now = new Time();
        now.setToNow();

        for (Shiur shiur : shiurim) {
            int month = DateUtils.parseMonth(shiur.date);
            int day = DateUtils.parseDate(shiur.date);
            int year = DateUtils.parseYear(shiur.date);

            // Time.month is zero-based, so a match needs DateUtils.parseMonth on the same scale;
            // the flag is only ever set, never cleared.
            if (now.month == month && now.monthDay == day && now.year == year)
                shiur.isTodaysDaf = true;
        }
    }

}
