package com.veltadex.document.engine.display;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.core.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The laid-out lines of one stream on a page. Lines are positioned relative to (x, y); start is
 * the stream offset of the first line.
 */
public class StreamImage {
    public TextPointer start;
    public float x;
    public float y;

    private List<TextLine> lines = new ArrayList<TextLine>();

    public void addTextLine(TextLine line) {
        lines.add(line);
    }

    public int numLines() {
        return lines.size();
    }

    public TextLine getTextLineAt(int index) {
        return lines.get(index);
    }

    /**
     * Right edge of the widest line, x included.
     */
    public float right() {
        float right = 0;
        for (TextLine line : lines) {
            right = Math.max(right, line.x + line.getWidth());
        }
        return x + right;
    }

    /**
     * Lowest descent of the lines, y included.
     */
    public float bottom() {
        float bottom = 0;
        for (TextLine line : lines) {
            bottom = Math.max(bottom, line.y + line.getDescent());
        }
        return y + bottom;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        for (TextLine line : lines) {
            line.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * The line under a point given in the coordinates this image is placed in, or null.
     */
    public TextLine lineAtPoint(PointF point) {
        PointF local = new PointF(point.x - x, point.y - y);
        for (TextLine line : lines) {
            if (line.pointerFromPoint(local) != null) {
                return line;
            }
        }
        return null;
    }

    /**
     * One rectangle per line that the range touches, in the coordinates this image is placed in.
     * Ranges in another stream give none.
     */
    public List<RectF> rangeBounds(TextRange range) {
        List<RectF> rects = new ArrayList<RectF>();
        if (start == null || range.getStart().getStream() != start.getStream()) {
            return rects;
        }
        int from = Math.min(range.getStart().getIndex(), range.getEnd().getIndex());
        int to = Math.max(range.getStart().getIndex(), range.getEnd().getIndex());
        for (TextLine line : lines) {
            int paragraphStart = line.getParagraph().start.getIndex();
            int lineStart = paragraphStart + line.getBeginIndex();
            int lineEnd = lineStart + line.getLength();
            int first = Math.max(from, lineStart);
            int last = Math.min(to, lineEnd) - 1;
            if (first > last) {
                continue;
            }
            // In a right-to-left line the first character is the rightmost, so the edges are
            // ordered here rather than taken from one end.
            RectF firstBounds = line.indexBounds(first - paragraphStart);
            RectF lastBounds = line.indexBounds(last - paragraphStart);
            RectF rect = new RectF(Math.min(firstBounds.left, lastBounds.left), firstBounds.top,
                    Math.max(firstBounds.right, lastBounds.right), firstBounds.bottom);
            rect.offset(x, y);
            rects.add(rect);
        }
        return rects;
    }
}
