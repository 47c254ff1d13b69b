package com.veltadex.document.engine;

import com.veltadex.document.engine.format.RunFormat;

/**
 * A piece of paragraph text sharing one format. A run whose tag contains "img" holds Base64 image
 * bytes instead of text.
 */
public class Run {
    public String text;
    /**
     * Source element name, or null for a plain text node.
     */
    public String tag;
    public RunFormat format = new RunFormat();

    public Run(String text) {
        this.text = text;
    }
}
