package com.belnotia.mobile;

public class PhoneManager {

    public static String stripNumber(String number) {
        String strippedNumber = number.replace(" ", "").replace("-", "");
        return strippedNumber;
    }
}
