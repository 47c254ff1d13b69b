package com.veltadex.document.engine.display;

import com.veltadex.document.engine.TextRange;

/**
 * A mark the reader puts on a range: type 0 highlight, 1 underline, 2 note (text holds the note).
 */
public class Decoration {
    public TextRange range;
    public int type;
    public int color;
    public String text;
}
