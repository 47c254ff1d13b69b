package com.belnotia.mobile.data;

/**
 * The stream offsets that a slide highlights, from startIndex up to endIndex. Gson fills it from
 * the slides JSON.
 */
public class SimpleTextRange {

    private int startIndex;
    private int endIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
