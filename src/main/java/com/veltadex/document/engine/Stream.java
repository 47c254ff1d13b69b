package com.veltadex.document.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered run of paragraphs addressed by offsets. Each paragraph takes its length plus one
 * separator position, so length() is where the next paragraph would start.
 */
public class Stream {
    /**
     * Set by Document.addStream.
     */
    String streamID;

    private List<Paragraph> blocks = new ArrayList<Paragraph>();

    public List<Paragraph> getBlocks() {
        return blocks;
    }

    public int length() {
        int length = 0;
        for (Paragraph paragraph : blocks) {
            length += paragraph.getLength() + 1;
        }
        return length;
    }

    public String getStreamID() {
        return streamID;
    }
}
