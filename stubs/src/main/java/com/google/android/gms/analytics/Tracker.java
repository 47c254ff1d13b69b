// Plain stand-in for com.google.android.gms.analytics.Tracker (see GoogleAnalytics): it logs each
// hit with the screen name set, instead of sending it to the analytics service.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("&cd", screenName);
        Log.i("Tracker", sent.toString());
    }
}
