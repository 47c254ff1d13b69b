// Stand-in for net.sf.hebcal.JewishHolidaysCalendar (library "hebcal"), which the registry does not
// serve: the Hebrew date of a day, written in Hebrew letters. The calendar work is done by
// android.icu.util.HebrewCalendar.
package net.sf.hebcal;

import android.icu.util.HebrewCalendar;
import android.icu.util.TimeZone;

import java.util.Date;
import java.util.Locale;

public class JewishHolidaysCalendar {
    private static final char GERESH = '\u05F3';
    private static final char GERSHAYIM = '\u05F4';
    private static final String[] MONTHS = {
            "תשרי", "חשון", "כסלו", "טבת", "שבט", "אדר א" + GERESH, "אדר",
            "ניסן", "אייר", "סיון", "תמוז", "אב", "אלול"};
    private static final String ADAR_II = "אדר ב" + GERESH;
    private static final String ONES = "אבגדהוזחט";
    private static final String TENS = "יכלמנסעפצ";
    private static final String HUNDREDS = "קרשת";

    private final HebrewCalendar calendar;

    public JewishHolidaysCalendar(Date date, Locale locale) {
        calendar = new HebrewCalendar(TimeZone.getDefault(), locale);
        calendar.setTime(date);
    }

    /** For example "ט״ו שבט תשפ״ה", or "י״ד אדר ב׳ תשפ״ד" in a leap year. */
    public String formatHebrewDate_Hebrew() {
        int day = calendar.get(HebrewCalendar.DAY_OF_MONTH);
        int month = calendar.get(HebrewCalendar.MONTH);
        int year = calendar.get(HebrewCalendar.EXTENDED_YEAR);
        String monthName = month == HebrewCalendar.ADAR && isLeapYear(year) ? ADAR_II : MONTHS[month];
        return gematria(day) + " " + monthName + " " + gematria(year % 1000);
    }

    /** Leap years are years 3, 6, 8, 11, 14, 17 and 19 of the 19-year cycle. */
    private static boolean isLeapYear(int year) {
        return (7 * year + 1) % 19 < 7;
    }

    /**
     * Writes 1..999 in letters, 15 and 16 as ט״ו and ט״ז, with a geresh after a single letter or
     * gershayim before the last one.
     */
    static String gematria(int number) {
        StringBuilder letters = new StringBuilder();
        int hundreds = number / 100;
        while (hundreds >= 4) {
            letters.append(HUNDREDS.charAt(3));
            hundreds -= 4;
        }
        if (hundreds > 0) {
            letters.append(HUNDREDS.charAt(hundreds - 1));
        }
        int rest = number % 100;
        if (rest == 15 || rest == 16) {
            letters.append(ONES.charAt(8)).append(ONES.charAt(rest - 10));
        } else {
            if (rest >= 10) {
                letters.append(TENS.charAt(rest / 10 - 1));
            }
            if (rest % 10 > 0) {
                letters.append(ONES.charAt(rest % 10 - 1));
            }
        }
        if (letters.length() == 1) {
            return letters.append(GERESH).toString();
        }
        return letters.insert(letters.length() - 1, GERSHAYIM).toString();
    }
}
