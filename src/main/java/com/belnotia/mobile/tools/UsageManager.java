/*
 * Records in the app's shared preferences when usage started and how many times usage was tracked,
 * and offers threshold checks on those values. trackUsage writes the start time only while the
 * stored value is still the -1 default, then raises the counter by one.
 */
package com.belnotia.mobile.tools;

import com.belnotia.mobile.RCDApplication;

public class UsageManager {

    /**
     * The comparison is strict: exactly durationInMillis after startDate still returns false.
     */
    public static boolean hasUsedForTimePeriod(long startDate, long durationInMillis) {
        return System.currentTimeMillis() - startDate > durationInMillis;
    }

    public static void trackUsage() {
        initiateAppStartDate();
        incrementUses();
    }

    public static long getAppStartDateInMillis() {
        return RCDApplication.preferences.getLong("rcd.start.app.usage", -1);
    }

    private static void initiateAppStartDate() {
        if (getAppStartDateInMillis() == -1) {
            RCDApplication.preferences.edit().putLong("rcd.start.app.usage", System.currentTimeMillis()).apply();
        }
    }

    public static int getNumberOfUses() {
        return RCDApplication.preferences.getInt("rcd.use.counter", 0);
    }

    public static void incrementUses() {
        RCDApplication.preferences.edit().putInt("rcd.use.counter", getNumberOfUses() + 1).apply();
    }

    /**
     * Inclusive: a usage equal to times already counts as reached.
     */
    public static boolean hasUsedAmountOfTimes(int usage, int times) {
        return usage >= times;
    }
}
