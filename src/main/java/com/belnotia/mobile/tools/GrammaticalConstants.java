/*
 * Holds fixed tables of affixes and word templates as strings, plus one helper, normalizeSofiyos,
 * that swaps a word's last character using two of those tables. The template arrays mix the letter
 * X with fixed characters.
 */
package com.belnotia.mobile.tools;

public class GrammaticalConstants {
    public static final String[] SIMPLE_PREFIXES = new String[] { "\u05d1", "\u05d3", "\u05d4", "\u05d5", "\u05dc", "\u05de", "\u05db", "\u05e9"};
    public static final String[] COMPLEX_PREFIXES = new String[] { "\u05d1\u05d4", "\u05d5\u05d1", "\u05d5\u05e9", "\u05d5\u05de", "\u05d5\u05db", "\u05d5\u05dc", "\u05d5\u05d4", "\u05e9\u05d1", "\u05db\u05e9", "\u05de\u05e9", "\u05d3\u05d1", "\u05d3\u05d4", "\u05d1\u05e9", "\u05dc\u05d4", "\u05de\u05d4", "\u05e9\u05d4", "\u05e9\u05de"};
    public static final String[] PLURAL_SUFFIXES = new String[] { "\u05d9\u05df", "\u05d9\u05dd", "\u05d5\u05ea"};
    /**
     * EMTZAYOS and SOFIYOS are parallel: each index in one pairs with the same index in the other,
     * so both must keep the same length and order, and every entry must stay one character long.
     */
    public static final String[] EMTZAYOS = new String[] { "\u05de", "\u05e0", "\u05e6", "\u05e4", "\u05db"};
    public static final String[] SOFIYOS = new String[] { "\u05dd", "\u05df", "\u05e5", "\u05e3", "\u05da"};
    public static final String[] SINGULAR_POSSESSIVE_SUFFIXES = new String[] { "\u05d9\u05d4", "\u05df", "\u05db\u05df", "\u05db\u05dd", "\u05dd", "\u05da", "\u05e0\u05d5", "\u05d9", "\u05d4", "\u05d5"};
    public static final String[] PLURAL_POSSESSIVE_SUFFIXES = new String[] { "\u05d9\u05db\u05df", "\u05d9\u05da", "\u05d9\u05db\u05dd", "\u05d9\u05d4\u05df", "\u05d9\u05d4\u05dd", "\u05d9\u05d5"};
    public static final String[] PAAL_PAST_FORMS = new String[] { "XXX\u05d4", "XXX\u05ea", "XXX\u05ea\u05d9", "XXX\u05d5", "XXX\u05ea\u05dd", "XXX\u05ea\u05df", "XXX\u05e0\u05d5", "XXX\u05d9", "XXX\u05d0", "XXX\u05d9\u05e0\u05df"};
    public static final String[] PAAL_FUTURE_FORMS = new String[] { "\u05e0XX\u05d5X", "\u05d9XX\u05d5X", "\u05eaXX\u05d5X", "\u05eaXXX\u05d9", "\u05d0XX\u05d5X", "\u05d9XXX\u05d5", "\u05eaXXX\u05d5", "\u05eaXX\u05d5X\u05e0\u05d4", "\u05eaXXX"};
    public static final String[] PAAL_PRESENT_FORMS = new String[] { "X\u05d5XX", "X\u05d5XX\u05ea", "X\u05d5XX\u05d9\u05dd", "X\u05d5XX\u05d5\u05ea", "X\u05d5XX\u05d9\u05df"};

    /**
     * Replaces only the last character, using the first EMTZAYOS entry the word ends with and the
     * SOFIYOS entry at that index. A word that ends in none of them, an empty word included, is
     * returned as given.
     */
    public static String normalizeSofiyos(String word) {
        for (int i = 0; i < EMTZAYOS.length; i++) {
            if (word.endsWith(EMTZAYOS[i])) {
                word = word.substring(0, word.length() - 1) + SOFIYOS[i];
                break;
            }
        }
        return word;
    }
}
