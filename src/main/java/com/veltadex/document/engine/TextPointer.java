package com.veltadex.document.engine;

/**
 * An offset into a stream.
 */
public class TextPointer {
    private Stream stream;
    private int index;

    public TextPointer(Stream stream, int index) {
        this.stream = stream;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * True when the pointer has a stream and lies within it (its end included).
     */
    public boolean isValid() {
        return stream != null && index >= 0 && index <= stream.length();
    }
}
