/*
 * Produces candidate base forms of a word by stripping prefixes and suffixes listed in
 * GrammaticalConstants, and a level from 0 to MAX_LEVEL picks the stripping rule. getWordRoot
 * dispatches on that level. Levels 6 to 8 strip the first matching simple prefix and pass the rest
 * to the plural, possessive or paal handler, so the combined levels reuse the single-step ones.
 * Results are lists because some rules yield more than one candidate. A rule that does not apply
 * yields null or an empty list, depending on the rule, so callers must handle both.
 */
package com.belnotia.mobile.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootFinder {

    /**
     * Equals the highest case in getWordRoot's switch, so levels 0 through MAX_LEVEL cover every
     * rule.
     */
    public static final int MAX_LEVEL = 8;

    /**
     * Level 0 returns the word itself. A negative level or one above MAX_LEVEL falls out of the
     * switch and returns null. Levels 0, 1, 4 and 5 return fixed-size Arrays.asList lists that
     * cannot be added to.
     */
    public List<String> getWordRoot(String word, int level) {
        switch (level) {
            case 0:
                return Arrays.asList(word);
            case 1:
                return basicPrefixRoot(word);
            case 2:
                return pluralRoot(word);
            case 3:
                return possessiveRoot(word);
            case 4:
                return complexPrefixRoot(word);
            case 5:
                return paalRoot(word);
            case 6:
                return prefixedPluralRoot(word);
            case 7:
                return prefixedPossessiveRoot(word);
            case 8:
                return prefixedPaalRoot(word);
        }
        return null;
    }

    private List<String> basicPrefixRoot(String word) {
        // The first prefix in SIMPLE_PREFIXES order that starts the word wins, so array order
        // decides between overlapping prefixes. indexOf(prefix) == 0 acts as a starts-with test,
        // and a prefix equal to the whole word leaves an empty root.
        for (String prefix : GrammaticalConstants.SIMPLE_PREFIXES) {
            if (word.indexOf(prefix) == 0) {
                return Arrays.asList(word.substring(prefix.length()));
            }
        }
        return null;
    }

    private List<String> pluralRoot(String word){
        List<String> roots = new ArrayList<>();

        // The break stops the loop at the first matching suffix. For ות the stem is normalized
        // first, then two candidates are added: the stem with ה appended, then the bare stem. A
        // stem S gives [Sה, S].
        for (String suffix : GrammaticalConstants.PLURAL_SUFFIXES) {
            if (word.endsWith(suffix)) {
                String root = GrammaticalConstants.normalizeSofiyos(word.substring(0, word.length() - suffix.length()));

                if (suffix.equals("ות")) {
                    roots.add(root+"ה");
                }
                roots.add(root);
                break;
            }
        }

        return roots;
    }

    private List<String> complexPrefixRoot(String word){
        for (String prefix : GrammaticalConstants.COMPLEX_PREFIXES) {
            if (word.indexOf(prefix) == 0) {
                return Arrays.asList(word.substring(prefix.length()));
            }
        }
        return null;
    }

    private List<String> possessiveRoot(String word){
        List<String> roots = new ArrayList<>();

        // Unlike pluralRoot there is no break: every matching plural and singular possessive
        // suffix adds its own candidate. One word can therefore yield several roots.
        for (String suffix : GrammaticalConstants.PLURAL_POSSESSIVE_SUFFIXES) {
            if (word.endsWith(suffix)) {
                roots.add(GrammaticalConstants.normalizeSofiyos(word.substring(0, word.length() - suffix.length())));
            }
        }

        for (String suffix : GrammaticalConstants.SINGULAR_POSSESSIVE_SUFFIXES) {
            if (word.endsWith(suffix)) {
                String partialRoot = word.substring(0, word.length() - suffix.length());
                // A stem ending in ת gives both the stem as is and the stem with that last ת
                // replaced by ה. Neither of these passes through normalizeSofiyos, while every
                // other stem is normalized.
                if (partialRoot.endsWith("ת")) {
                    roots.add(partialRoot);
                    roots.add(partialRoot.substring(0, partialRoot.length() - 1)+"ה");
                } else {
                    roots.add(GrammaticalConstants.normalizeSofiyos(partialRoot));
                }
            }
        }

        return roots;
    }

    private List<String> prefixedPluralRoot(String word){
        // Only the first matching simple prefix is stripped. A word without such a prefix gives
        // null, while a prefixed word whose remainder has no plural suffix gives an empty list.
        for (String prefix : GrammaticalConstants.SIMPLE_PREFIXES) {
            if (word.indexOf(prefix) == 0) {
                return pluralRoot(word.substring(prefix.length()));
            }
        }
        return null;
    }

    private List<String> prefixedPaalRoot(String word){
        // Same prefix rule as prefixedPluralRoot, with the remainder handed to paalRoot, so the
        // result is null either when no prefix matches or when no pattern fits.
        for (String prefix : GrammaticalConstants.SIMPLE_PREFIXES) {
            if (word.indexOf(prefix) == 0) {
                return paalRoot(word.substring(prefix.length()));
            }
        }
        return null;
    }

    private List<String> prefixedPossessiveRoot(String word){
        // Same prefix rule again, with the remainder handed to possessiveRoot, which returns an
        // empty list rather than null when no suffix matches.
        for (String prefix : GrammaticalConstants.SIMPLE_PREFIXES) {
            if (word.indexOf(prefix) == 0) {
                return possessiveRoot(word.substring(prefix.length()));
            }
        }
        return null;
    }

    private List<String> paalRoot(String word){

        // Future, past and present patterns are tried in that order. The first pattern that
        // applyVerbMask accepts ends the search, and the unchanged word is returned as the single
        // candidate.
        for (String pattern : GrammaticalConstants.PAAL_FUTURE_FORMS) {
            String roots = applyVerbMask(pattern, word);
            if(roots != null) {
                return Arrays.asList(word);
            }
        }

        for (String pattern : GrammaticalConstants.PAAL_PAST_FORMS) {
            String roots = applyVerbMask(pattern, word);
            if(roots != null) {
                return Arrays.asList(word);
            }
        }

        for (String pattern : GrammaticalConstants.PAAL_PRESENT_FORMS) {
            String roots = applyVerbMask(pattern, word);
            if(roots != null) {
                return Arrays.asList(word);
            }
        }

        return null;
    }

    // Pattern positions marked 'X' are collected; all other positions must match exactly.
    private String applyVerbMask(String pattern, String word) {
        // A length mismatch rejects at once, so a pattern must have exactly as many characters as
        // the word. For example, pattern "aXbX" against "acbd" collects "cd", while against "aczd"
        // it fails at index 2.
        if (word.length() != pattern.length()) {
            return null;
        }

        String result = "";

        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == 'X') {
                result += word.charAt(i);
            } else if(pattern.charAt(i) != word.charAt(i)) {
                return null;
            }
        }

        return result;
    }
}
