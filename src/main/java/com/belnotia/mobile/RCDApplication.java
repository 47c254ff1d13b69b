package com.belnotia.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.belnotia.mobile.network.RCDService;

/**
 * The application: holds the stored preferences, the user manager and the analytics clients, and
 * sets up the network clients and the downloads manager before any screen starts.
 */
public class RCDApplication extends Application {

    public static SharedPreferences preferences;

    public static UserManager userManager;

    public static MixpanelAPI mixpanel;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("userPrefs", MODE_PRIVATE);
        userManager = new UserManager();
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token), true);
        FirebaseApp.initializeApp(this);
        RCDService.initRetrofit(this);
        RCDService.initAWRetrofit();
        DownloadsManager.init(this);
    }

    /**
     * The Google Analytics tracker of the app, made on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
