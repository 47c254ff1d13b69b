// Plain stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics):
// the served 8.4.0 build needs the Play services base of its own day, which the served Firebase
// libraries replace, so it cannot run beside them. Its trackers log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * @param configResId the tracker's configuration (an xml resource), not read here
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
