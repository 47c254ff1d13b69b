package com.veltadex.document.engine.format;

import android.graphics.Paint;

/**
 * The paint of a run plus the engine's spacing values. spaceWidth and minSpaceWidth are fractions
 * of the text size (0 = use the font's space); baselineOffset is in pixels, added to the baseline.
 */
public class RunFormat extends Paint {
    public float baselineOffset;
    public float spaceWidth;
    public float minSpaceWidth;

    public RunFormat() {
        super(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public RunFormat(RunFormat format) {
        super(format);
        baselineOffset = format.baselineOffset;
        spaceWidth = format.spaceWidth;
        minSpaceWidth = format.minSpaceWidth;
    }
}
