/*
 * Reports media actions to two analytics services, Mixpanel first through trackMPAction and then
 * Firebase, and reports screen views to Firebase. The AnalyticsItem supplies the event and
 * property names for both services, and the methods here add only the title and the user name.
 */
package com.belnotia.mobile.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnotia.mobile.RCDApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    public static final String HOME_SCREEN = "Home Screen";
    public static final String DIMENSION_1 = "dimension1"; // this dimension corresponds to the user_name

    public static void trackMediaAction(AnalyticsItem item, String title, Context context) {
        trackMPAction(item, title);

        String userName = RCDApplication.userManager.getUserName();
        // An empty name is sent as guest so the user name dimension does not go out empty.
        if (userName.isEmpty()) {
            userName = "guest";
        }

        Bundle bundle = new Bundle();
        bundle.putString(item.getTitle(), title);
        bundle.putString(DIMENSION_1, userName);

        FirebaseAnalytics.getInstance(context).logEvent(item.getAction(), bundle);
    }

    private static void trackMPAction(AnalyticsItem item, String title) {
        switch (item.getType()) {
            // A play only starts a Mixpanel timer. The later track under the same event name,
            // which pause items reuse, carries the elapsed time.
            case play:
                RCDApplication.mixpanel.timeEvent(item.getActionMP());
                break;
            default:
                try {
                    JSONObject props = new JSONObject();
                    props.put(item.getTitleMP(), title);
                    RCDApplication.mixpanel.track(item.getActionMP(), props);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static void trackScreen(Activity activity, String screenName) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
    }
}
