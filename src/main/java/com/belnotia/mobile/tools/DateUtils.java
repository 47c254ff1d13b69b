/*
 * Pulls the month, day and year out of posted date text shaped like April 17, 2011, turns a length
 * in seconds into short text, and compares two dates by calendar day. Each parser works on its own
 * and returns -1 for null, empty or unparseable text.
 */
package com.belnotia.mobile.tools;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final String[] MONTHS = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Matches the text before the first space against MONTHS exactly and case-sensitively, giving
     * a zero-based index: April gives 3.
     */
    public static int parseMonth(String postedString) {
        if (postedString == null || postedString.isEmpty()) { return -1; }

        // Expected formats:
        // April 17, 2011
        int endIndex = postedString.indexOf(" ");
        if (endIndex < 0) { return -1; }

        String shiurMonthName = postedString.substring(0, endIndex);
        for (int i = 0; i < MONTHS.length; i++) {
            if (shiurMonthName.equals(MONTHS[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the text between the first space and the first comma, so April 17, 2011 gives 17. A
     * second space before the day leaves a leading space in that text, and the result is -1.
     */
    public static int parseDate(String postedString) {
        if (postedString == null || postedString.isEmpty()) { return -1; }

        // Expected formats:
        // April 17, 2011
        int startDateIndex = postedString.indexOf(" ");
        int endDateIndex = postedString.indexOf(",");
        if (startDateIndex < 0 || endDateIndex < 0 || endDateIndex <= startDateIndex) { return -1; }

        String dateString = postedString.substring(startDateIndex + 1, endDateIndex);
        try {
            return Integer.parseInt(dateString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int parseYear(String postedString) {
        if (postedString == null || postedString.isEmpty()) { return -1; }

        // Expected formats:
        // April 17, 2011

        int yearStart = postedString.indexOf(",");
        if (yearStart < 0) { return -1; }

        // Takes everything after the first comma and trims it, so 2011 is read; any extra text
        // after the year gives -1.
        String yearString = postedString.substring(yearStart + 1).trim();
        try {
            return Integer.parseInt(yearString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Seconds under a minute are dropped, and hours appear only when non-zero: 3725 gives 1 hr 2
     * min, and 59 gives 0 min.
     */
    public static String formatTime(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int minutes = (timeInSeconds % 3600) / 60;
        String time;
        if (hours > 0) {
            time = hours + " hr ";
        }
        else {
            time = "";
        }
        if (minutes >= 0) {
            time += minutes + " min";
        }
        return time;
    }

    /**
     * Compares era, year and day of year in the default time zone, so the time of day is ignored.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
