/*
 * Shared constants for the app: web addresses, time spans in milliseconds, intent extra keys and
 * preference keys. serverAddress lets a system property redirect any of the server addresses at
 * run time. The time constants are derived from each other, so changing ONE_DAY also changes
 * ONE_WEEK and ONE_MONTH.
 */
package com.belnotia.mobile;

public class Constants {

    public static final String SITE_DONATE = "https://www.app.example/donate";
    public static final String SITE_PRIVACY = "https://www.evernote.com/l/PRIVACY_NOTE_ID";
    public static final String SITE_KOLLEL = "http://www.dafyomi.co.il/askollel.htm";

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. The L suffix keeps the products
     * below in long arithmetic.
     */
    public static final long ONE_DAY = 86400000L;
    public static final long ONE_WEEK = ONE_DAY * 7;
    /**
     * A fixed 30 days (2,592,000,000 ms), not a calendar month, so date comparisons based on it
     * drift from real month lengths.
     */
    public static final long ONE_MONTH = ONE_DAY * 30;

    public static final String API_BASE = "https://server.example/api";
    public static final String SERVER_BASE = "https://server.example";
    public static final String API_AW_BASE = "https://s3-us-west-2.amazonaws.com/example-sync-bucket";

    /**
     * The setting that points the app at its servers: the system property belnotia.server, when
     * set (for instance to a local replacement), takes the place of each address's scheme and host.
     * Unset, every address stays as written.
     */
    public static String serverAddress(String address) {
        String root = System.getProperty("belnotia.server");
        return root == null ? address : address.replaceFirst("^https?://[^/]+", root);
    }

    /**
     * Keys for intent extras. Sender and receiver must use the same constant, because the string
     * value is what actually matches.
     */
    public static final String STREAM_GEMARA = "gemara";
    public static final String EXTRA_MESECHTA_KEY = "MESECHTA_KEY";
    public static final String EXTRA_MESECHTA = "MESECHTA";
    public static final String EXTRA_SEARCH_TERM = "SEARCH_TERM";
    public static final String EXTRA_SEARCH_RESULT = "highlight_end";
    public static final String EXTRA_MY_LEARNING = "myLearning";
    public static final String EXTRA_AUTO_PLAY = "autoPlay";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String TECH_SUPPORT_NUMBER = "555-555-0100";


    /**
     * Keys into the app's shared preferences. Renaming a value orphans data already stored under
     * the old key on existing installs.
     */
    public static final String PREF_MESECHTA_LIST = "pref.mesechta.list";
    public static final String PREF_FINISHED_MESECHTA_TIME = "rcd.finished.mesechta.time";
    public static final String PREF_FINISHED_SHAS_COUNT = "pref.finshed.shas.count";
    public static final String PREF_DELAYED_DATE = "rcd.review.delayed";
    public static final String PREF_USE_COUNTER = "rcd.use.counter";
    public static final String PREF_SUBMITTED_REVIEW = "rcd.submitted";

    public static final String PREF_LANGUAGE_MODE = "rcd.language.mode";
    public static final String PREF_LAST_SPEED = "last_speed";

    public static final String PREF_START_APP_USAGE_DATE = "rcd.start.app.usage";
    public static final String PREF_HAS_SHOWN_DOWNLOAD_DIALOG = "rcd.pref_has_shown_download_dialog";
    public static final String PREF_PLAY_SLIDESHOW = "pref_play_slideshow";
    public static final String PREF_AUTOPLAY = "pref_autoplay";

    public static final String PREF_SKIPPED = "rcd.skipped";
    /**
     * Unlike most keys here, this one has no "rcd." or "pref" prefix; it is stored exactly as
     * written.
     */
    public static final String PREF_LISTENS = "listensForReview";
    public static final String PREF_DAF_ONLY = "daf_only";
    public static final String PREF_RECENT_SHIUR_ID = "rcd.recent.shiur";
    public static final String PREF_SPONSOR_DATE = "rcd.sponsor.date";
    public static final String PREF_DEDICATION_MADE = "rcd.dedication.made";
    public static final String PREF_DEDICATION_DELAYED_DATE = "rcd.dedication.delayed";
    public static final String PREF_DEDICATION_DENIED_DATE = "rcd.dedication.denied";
    public static final String PREF_USER_REGISTERED_MP = "rcd.user.mixpanel";


}
