package com.belnotia.mobile.tools;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;

/**
 * App Yahrzeit Dedication Routine
 *
 *   1. All times are stored in Millis
 *   2. Does the number of launches match criteria from firebase remote config
 *   3. Does the passed time since the start date of the app match the time criteria (number of weeks required to express request)
 *   4. Begin counting again when they indicate delay or denial
 *   5. You don't show again if they made a dedication
 */

public class DisplayYahrzaitController {
    private static final String YAHRZEIT_PROMPT_USAGE_WEEKS     = "yahrzeit_prompt_usage_weeks";
    private static final String YAHRZEIT_PROMPT_USAGE_LAUNCHED  = "yahrzeit_prompt_usage_launches";
    /**
     * Ninety days (3 × 30) in milliseconds is 7,776,000,000. DELAYED_PERIOD below is 30 days,
     * 2,592,000,000.
     */
    private static final long DENIED_PERIOD                     = 1000L * 60 * 60 * 24 * 30 * 3;
    private static final long DELAYED_PERIOD                    = 1000L * 60 * 60 * 24 * 30;

    /**
     * Every check runs before the results are combined, so Remote Config and preferences are read
     * on each call, even after a dedication. Denial and delay use separate keys, and both windows
     * must have passed.
     */
    public static boolean shouldDisplayYahrzait() {
        boolean dedicationMade = RCDApplication.preferences.getBoolean(Constants.PREF_DEDICATION_MADE, false);
        boolean deniedPeriodExpired = deniedDidExpire();
        boolean delayedPeriodExpired = delayedDidExpire();
        boolean usageLimitReached = checkUsedEnough();

        return !dedicationMade && deniedPeriodExpired && delayedPeriodExpired && usageLimitReached;
    }

    private static boolean checkUsedEnough() {
        // usage must be equal or greater than required number of launched and be used equal or over the time period this method looks at
        return UsageManager.hasUsedAmountOfTimes(UsageManager.getNumberOfUses(), getYahrzeitPromptUsagesLimit())
                &&
                UsageManager.hasUsedForTimePeriod(UsageManager.getAppStartDateInMillis(), getYahrzeitRequestPeriodLimit());
    }

    private static boolean deniedDidExpire() {
        // The key must match the one written by dedicationDenied. -1 is passed when no denial was
        // recorded.
        return UsageManager.hasUsedForTimePeriod(RCDApplication.preferences.getLong(Constants.PREF_DEDICATION_DENIED_DATE, -1), DENIED_PERIOD);
    }

    private static boolean delayedDidExpire() {
        // The key must match the one written by dedicationDelayed. -1 is passed when no delay was
        // recorded.
        return UsageManager.hasUsedForTimePeriod(RCDApplication.preferences.getLong(Constants.PREF_DEDICATION_DELAYED_DATE, -1), DELAYED_PERIOD);
    }

    /**
     * Nothing in this class clears this flag, so once it is set shouldDisplayYahrzait always
     * returns false.
     */
    public static void dedicationMade() {
        RCDApplication.preferences.edit().putBoolean(Constants.PREF_DEDICATION_MADE, true).apply();
    }

    public static void dedicationDenied() {
        RCDApplication.preferences.edit().putLong(Constants.PREF_DEDICATION_DENIED_DATE, System.currentTimeMillis()).apply();
    }

    public static void dedicationDelayed() {
        RCDApplication.preferences.edit().putLong(Constants.PREF_DEDICATION_DELAYED_DATE, System.currentTimeMillis()).apply();
    }


    /*
        @return Yahrzeit Prompt Usages Limit
     */
    private static int getYahrzeitPromptUsagesLimit() {
        long limitFromFirebase = FirebaseRemoteConfig.getInstance().getLong(YAHRZEIT_PROMPT_USAGE_LAUNCHED);
        // The Remote Config long is narrowed to int; values outside int range wrap.
        return (int) limitFromFirebase;
    }

    /*
        @return Yahrzeit Request Period Limit
     */
    private static long getYahrzeitRequestPeriodLimit() {
        long weeksFromFirebase = FirebaseRemoteConfig.getInstance().getLong(YAHRZEIT_PROMPT_USAGE_WEEKS);
        // For 4 weeks: 4 × 604,800,000 = 2,419,200,000 ms.
        return weeksFromFirebase * Constants.ONE_WEEK;
    }
}
