package com.belnotia.mobile.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.UserClient;

/**
 * The settings screen: whether the user gets notifications, kept in the default preferences
 * under rcd.notify.pref, as the log-in stores it, and sent to the backend for the logged-in user.
 */
public class RCDPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("rcd.notify.pref").setOnPreferenceChangeListener((preference, value) -> {
            int userID = RCDApplication.userManager.getUserID();
            if (userID > 0) {
                AsyncTask.execute(() -> UserClient.updateNotificationPreference(String.valueOf(userID), (String) value));
            }
            return true;
        });
    }
}
