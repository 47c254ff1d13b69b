package com.veltadex.document.engine.core;

import android.graphics.Bitmap;

import com.veltadex.document.engine.Run;

/**
 * One unit of line breaking: characters [start, end) of a run, all of one type (0 = space,
 * 1 = word, 2 = newline, 3 = image, 4 = fixed width). paragraphIndex is the offset of its first
 * character in the paragraph.
 */
public class TextElement {
    public int paragraphIndex;
    public Run run;
    public int start;
    public int end;
    public int type;
    /**
     * Advance of each character; an image has one advance, its width.
     */
    public float[] advances;
    /**
     * Above the baseline, so usually negative.
     */
    public float ascent;
    public float descent;
    /**
     * Natural width, the sum of the advances.
     */
    public float width;
    /**
     * Width on the line after justification or trimming of trailing spaces.
     */
    public float displayWidth;
    /**
     * How narrow squeezing may make this element; by default it may not shrink.
     */
    public float minWidth;
    public float baselineOffset;
    public Bitmap bitmap;

    public TextElement(int paragraphIndex, Run run, int start, int end, int type, float[] advances, float ascent, float descent) {
        this.paragraphIndex = paragraphIndex;
        this.run = run;
        this.start = start;
        this.end = end;
        this.type = type;
        this.advances = advances;
        this.ascent = ascent;
        this.descent = descent;
        for (float advance : advances) {
            width += advance;
        }
        displayWidth = width;
        minWidth = width;
    }

    public int length() {
        return end - start;
    }
}
