/*
 * Keeps a trial period in the shared preferences held by RCDApplication, as a start timestamp and
 * a use counter. demoFinished is true only when more than seven days have passed since the stored
 * start and at least ten uses have been counted.
 */
package com.belnotia.mobile;

public class DemoManager {

    private final static int NUMBER_OF_SESSIONS_WITHOUT_REGISTRATION = 10;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private final static long DEMO_PERIOD = 7 * 24 * 60L * 60L * 1000L; //Seven days

    public static long getDemoStartDateInMillis() {
        // Returns -1 when no start was stored, which makes the elapsed time in demoIsExpired
        // larger than the period, so the demo counts as expired.
        return RCDApplication.preferences.getLong("rcd.start.demo.date", -1);
    }

    public static void setDemoStartDateInMillis() {
        RCDApplication.preferences.edit().putLong("rcd.start.demo.date", System.currentTimeMillis()).apply();
    }

    public static void initializeUseCounter() {
        RCDApplication.preferences.edit().putInt("rcd.use.counter", 0).apply();
    }

    private static int getNumberOfUses() {
        // Defaults to -1, so incrementUses before initializeUseCounter stores 0.
        return RCDApplication.preferences.getInt("rcd.use.counter", -1);
    }

    public static void incrementUses() {
        RCDApplication.preferences.edit().putInt("rcd.use.counter", getNumberOfUses() + 1).apply();
    }

    private static boolean noMoreTestSessions() {
        int usageSessions = getNumberOfUses();
        return usageSessions >= NUMBER_OF_SESSIONS_WITHOUT_REGISTRATION;
    }

    private static boolean demoIsExpired() {
        long trialStartMillis = getDemoStartDateInMillis();
        long demoEclipsedTime = System.currentTimeMillis() - trialStartMillis;

        return demoEclipsedTime > DEMO_PERIOD;
    }

    public static boolean demoFinished() {
        return demoIsExpired() && noMoreTestSessions();
    }
}
