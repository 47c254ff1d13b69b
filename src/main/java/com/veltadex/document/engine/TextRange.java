package com.veltadex.document.engine;

/**
 * The half-open span [start, end) of a stream.
 */
public class TextRange {
    private TextPointer start;
    private TextPointer end;

    public TextRange(TextPointer start, TextPointer end) {
        this.start = start;
        this.end = end;
    }

    public TextPointer getStart() {
        return start;
    }

    public TextPointer getEnd() {
        return end;
    }

    /**
     * The selected text as a reader sees it: the layout codes become spaces and newlines (or are
     * dropped), image runs are left out, paragraphs are joined by newlines and the ends are trimmed.
     */
    public String text() {
        Stream stream = start.getStream();
        if (stream == null) {
            return "";
        }
        int from = Math.min(start.getIndex(), end.getIndex());
        int to = Math.max(start.getIndex(), end.getIndex());
        StringBuilder builder = new StringBuilder();
        for (Paragraph paragraph : stream.getBlocks()) {
            if (paragraph.start == null) {
                continue;
            }
            int paragraphStart = paragraph.start.getIndex();
            if (paragraphStart >= to) {
                break;
            }
            int length = paragraph.getLength();
            if (paragraphStart + length <= from) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            int offset = paragraphStart;
            for (Run run : paragraph.getInlines()) {
                int runStart = Math.max(from, offset);
                int runEnd = Math.min(to, offset + run.text.length());
                if (runStart < runEnd && (run.tag == null || !run.tag.contains("img"))) {
                    for (int i = runStart - offset; i < runEnd - offset; i++) {
                        appendReadable(builder, run.text.charAt(i));
                    }
                }
                offset += run.text.length();
            }
        }
        return builder.toString().trim();
    }

    private static void appendReadable(StringBuilder builder, char c) {
        if (c == '\u0092') {
            builder.append(' ');
        } else if (c == '\u03EE') {
            builder.append('\n');
        } else if (c >= '\u0468' && c <= '\u046B') {
            // fixed spacings of a sixth of an em or more read as a space
            builder.append(' ');
        } else if (c != '\u200B' && !(c >= '\u046C' && c <= '\u0471')) {
            builder.append(c);
        }
    }
}
