package com.veltadex.document.engine;

import com.veltadex.document.engine.format.ParagraphFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A block of runs. Offsets inside a paragraph count every character of every run's text, image
 * runs included, so getLength() is the sum of the runs' text lengths.
 */
public class Paragraph {
    /**
     * Placement attributes from the source ("x", "y", "w"), already in pixels.
     */
    public Map<String, String> attributes = new HashMap<String, String>();
    /**
     * Position of the paragraph's first character in its stream.
     */
    public TextPointer start;

    private String tag = "";
    private List<Run> inlines = new ArrayList<Run>();
    private ParagraphFormat format = new ParagraphFormat();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<Run> getInlines() {
        return inlines;
    }

    public ParagraphFormat getFormat() {
        return format;
    }

    public int getLength() {
        int length = 0;
        for (Run run : inlines) {
            length += run.text.length();
        }
        return length;
    }

    /**
     * All runs' text joined, so index i of the result is paragraph offset i.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (Run run : inlines) {
            builder.append(run.text);
        }
        return builder.toString();
    }
}
