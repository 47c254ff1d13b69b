/*
 * Pairs a start and end timestamp with a SimpleTextRange; the constructor sets all three, and they
 * stay publicly mutable.
 */
package com.belnotia.mobile.data;

public class Slide {

    public int startTimestamp;
    public int endTimestamp;
    public SimpleTextRange range;

    public Slide(int start, int end, SimpleTextRange range) {
        this.startTimestamp = start;
        this.endTimestamp = end;
        this.range = range;
    }

}
