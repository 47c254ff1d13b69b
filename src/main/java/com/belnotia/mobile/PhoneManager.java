/*
 * Removes every space and hyphen, turning "555 12-34" into "5551234".
 */
package com.belnotia.mobile;

public class PhoneManager {

    public static String stripNumber(String number) {
        return number.replace(" ", "").replace("-", "");
    }
}
