package com.belnotia.mobile.tools;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;

/**
 * App Review Routine
 *
 *   1. All times are stored in Millis
 *   2. Does the number of launches match criteria from firebase remote config
 *   3. Does the passed time since the start date of the app match the time criteria (number of weeks required to express request)
 *   4. Begin counting again when they indicate delay
 *   5. You don't show again if they submitted their review
 */

public class DisplayReviewController {
    private static final String REVIEW_PROMPT_USAGE_WEEKS     = "review_prompt_usage_weeks";
    private static final String REVIEW_PROMPT_USAGE_LAUNCHED  = "review_prompt_usage_launches";
    /**
     * Two weeks in milliseconds: 14 × 86,400,000 = 1,209,600,000.
     */
    private static final long   DELAY_PERIOD                  = 1000L * 60 * 60 * 24 * 7 * 2;

    /**
     * The checks short-circuit in order, so Remote Config and preferences are read only while the
     * earlier checks still pass.
     */
    public static boolean shouldDisplayReview() {
        boolean willDisplayPrompt = checkUsedEnough();
        willDisplayPrompt = willDisplayPrompt && reviewDelayExpired();
        willDisplayPrompt = willDisplayPrompt && !reviewCompleted();
        return willDisplayPrompt;
    }

    private static boolean checkUsedEnough() {
        // usage must be equal or greater than required number of launched and be used equal or over the time period this method looks at
        return UsageManager.hasUsedAmountOfTimes(UsageManager.getNumberOfUses(), getReviewPromptUsagesLimit())
                &&
                UsageManager.hasUsedForTimePeriod(UsageManager.getAppStartDateInMillis(), getReviewRequestPeriodLimit());
    }

    private static boolean reviewDelayExpired() {
        // check that the review request delay has expired
        return UsageManager.hasUsedForTimePeriod(RCDApplication.preferences.getLong(Constants.PREF_DELAYED_DATE, -1), DELAY_PERIOD);
    }

    public static void delayReview() {
        RCDApplication.preferences.edit().putLong(Constants.PREF_DELAYED_DATE, System.currentTimeMillis()).apply();
    }

    private static boolean reviewCompleted() {
        return RCDApplication.preferences.getBoolean(Constants.PREF_SUBMITTED_REVIEW, false);
    }

    /**
     * Nothing in this class clears this flag, so once it is set shouldDisplayReview always returns
     * false.
     */
    public static void submittedReview() {
        RCDApplication.preferences.edit().putBoolean(Constants.PREF_SUBMITTED_REVIEW, true).apply();
    }

    /*
        @return Review Prompt Usages Limit
     */
    private static int getReviewPromptUsagesLimit() {
        long limitFromFirebase = FirebaseRemoteConfig.getInstance().getLong(REVIEW_PROMPT_USAGE_LAUNCHED);
        // The Remote Config long is narrowed to int; values outside int range wrap.
        return (int) limitFromFirebase;
    }

    /*
        @return Review Request Period Limit
     */
    private static long getReviewRequestPeriodLimit() {
        long weeksFromFirebase = FirebaseRemoteConfig.getInstance().getLong(REVIEW_PROMPT_USAGE_WEEKS);
        // For 3 weeks: 3 × 604,800,000 = 1,814,400,000 ms.
        return weeksFromFirebase * Constants.ONE_WEEK;
    }
}
