package com.veltadex.document.engine.format;

/**
 * Paragraph layout values, in pixels. textAlign is one of the TextAlign values.
 */
public class ParagraphFormat {
    public String textAlign = TextAlign.LEFT;
    public float spaceBefore;
    public float spaceAfter;
    /**
     * Distance from one line's baseline to the next.
     */
    public float lineHeight;
    /**
     * A last line whose free width is at most this much is justified too.
     */
    public float justificationLimit;
}
