package com.belnotia.mobile.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.belnotia.mobile.R;

/**
 * The settings screen: whether the user gets notifications, kept in the default preferences
 * under rcd.notify.pref, as the log-in stores it.
 */
public class RCDPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
