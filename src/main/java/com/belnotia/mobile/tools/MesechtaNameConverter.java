/*
 * Translates a lowercase, hyphenated mesechta name into another spelling for the thirteen names it
 * lists and returns any other name unchanged.
 */
package com.belnotia.mobile.tools;

/**
 * Maps mesechta names that are spelled differently to their alternate spelling.
 */
public class MesechtaNameConverter {
    public static String getMappedMesechtaName(String name) {
        // Matching is exact and case-sensitive: sukkah gives succah, and berachos comes back as
        // is. No result is itself a listed name, so converting twice changes nothing more. A null
        // name throws.
        switch (name) {
            case "bava-metziah":
                return "baba-metzia";
            case "kesuvos":
                return "kesubos";
            case "menuchos":
                return "menachos";
            case "bava-basra":
                return "baba-basra";
            case "chagiga":
                return "chagigah";
            case "temora":
                return "temurah";
            case "avoda-zara":
                return "avodah-zarah";
            case "horiyos":
                return "horayos";
            case "shavuos":
                return "shevuos";
            case "kedushin":
                return "kiddushin";
            case "sukkah":
                return "succah";
            case "sota":
                return "sotah";
            case "bava-kama":
                return "baba-kamma";
            default:
                return name;
        }
    }
}
