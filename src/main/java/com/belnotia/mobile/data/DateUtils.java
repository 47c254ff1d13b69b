/*
 * Pulls the month, day and year out of date text of the form "Month day, year". The month is the
 * word before the first space, the day is the number between that space and the first comma, and
 * the year is the trimmed number after the comma. Each parser returns -1 when its piece is missing
 * or cannot be read.
 */
package com.belnotia.mobile.data;

public class DateUtils {

    public static final String[] MONTHS = new String[] {
            "January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"
    };

    /**
     * Returns a zero-based index, so text starting "March " gives 2; the name must match exactly,
     * case included.
     */
    public static int parseMonth(String date) {
        int firstSpace = date.indexOf(" ");

        if (firstSpace < 0) {
            return -1;
        }

        String month = date.substring(0, firstSpace);

        for (int i = 0; i < MONTHS.length; i++) {
            if (month.equals(MONTHS[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Text between the first space and the first comma is parsed, so "March 5," gives 5; a comma
     * before the space returns -1.
     */
    public static int parseDate(String date) {
        int firstSpace = date.indexOf(" ");
        int comma = date.indexOf(",");

        if (firstSpace < 0 || comma < 0 || comma <= firstSpace) {
            return -1;
        }

        String d = date.substring(firstSpace + 1, comma);

        try {
            return Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Everything after the first comma is trimmed and parsed, so ", 12" gives 12.
     */
    public static int parseYear(String date) {
        int comma = date.indexOf(",");

        if (comma < 0) {
            return -1;
        }

        String d = date.substring(comma + 1).trim();

        try {
            return Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
    
}
