package com.veltadex.document.engine.core;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;
import com.veltadex.document.engine.TextPointer;

import java.util.List;

/**
 * One laid-out line of a paragraph. x is its left edge and y its baseline, both relative to the
 * stream image holding it. Elements run from the left in a left-to-right paragraph and from the
 * right edge (x + width) in a right-to-left one; the paragraph's direction comes from its first
 * strong character. Indexes taken and given are offsets in the paragraph.
 */
public class TextLine {
    public float x;
    public float y;

    private Paragraph paragraph;
    private List<TextElement> elements;
    private int length;
    private float width;
    private float specifiedWidth;
    private float ascent;
    private float descent;
    private boolean rightToLeft;

    public TextLine(Paragraph paragraph, List<TextElement> elements, int length, float width, float specifiedWidth) {
        this.paragraph = paragraph;
        this.elements = elements;
        this.length = length;
        this.width = width;
        this.specifiedWidth = specifiedWidth;
        for (TextElement element : elements) {
            ascent = Math.min(ascent, element.ascent + element.baselineOffset);
            descent = Math.max(descent, element.descent + element.baselineOffset);
        }
        rightToLeft = isParagraphRightToLeft(paragraph);
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    /**
     * Offset of the line's first character in the paragraph.
     */
    public int getBeginIndex() {
        return elements.get(0).paragraphIndex;
    }

    /**
     * Characters the line consumes, a newline ending it included.
     */
    public int getLength() {
        return length;
    }

    public float getWidth() {
        return width;
    }

    public float getSpecifiedWidth() {
        return specifiedWidth;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    /**
     * Bounds of the character at the paragraph offset, in the line's coordinates (x and y
     * applied). An offset outside the line gives an empty rectangle at the line's start or end
     * edge.
     */
    public RectF indexBounds(int index) {
        float[] lefts = elementLefts();
        for (int i = 0; i < elements.size(); i++) {
            TextElement element = elements.get(i);
            if (index >= element.paragraphIndex && index < element.paragraphIndex + element.length()) {
                float[] edges = characterEdges(element, lefts[i], index - element.paragraphIndex);
                return new RectF(x + edges[0], y + ascent, x + edges[1], y + descent);
            }
        }
        boolean beforeLine = index < getBeginIndex();
        // the start edge is on the left for left-to-right lines, on the right otherwise
        float edge = (beforeLine != rightToLeft) ? x : x + width;
        return new RectF(edge, y + ascent, edge, y + descent);
    }

    /**
     * The character under a point in the line's coordinates, or null when the point is outside the
     * line's box. Inside the box the nearest character is taken.
     */
    public TextPointer pointerFromPoint(PointF point) {
        if (point.y < y + ascent || point.y > y + descent || point.x < x || point.x > x + width) {
            return null;
        }
        float[] lefts = elementLefts();
        int nearest = -1;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < elements.size(); i++) {
            TextElement element = elements.get(i);
            for (int c = 0; c < element.length(); c++) {
                float[] edges = characterEdges(element, lefts[i], c);
                float left = x + edges[0];
                float right = x + edges[1];
                if (point.x >= left && point.x < right) {
                    return pointerAt(element.paragraphIndex + c);
                }
                float distance = Math.min(Math.abs(point.x - left), Math.abs(point.x - right));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = element.paragraphIndex + c;
                }
            }
        }
        return nearest < 0 ? null : pointerAt(nearest);
    }

    /**
     * Draws words at the baseline plus their run's baseline offset and images with their top on the
     * baseline; spaces, newlines and fixed spacings take room but draw nothing.
     */
    public void draw(Canvas canvas) {
        float[] lefts = elementLefts();
        for (int i = 0; i < elements.size(); i++) {
            TextElement element = elements.get(i);
            if (element.type == 1) {
                canvas.drawText(element.run.text, element.start, element.end, x + lefts[i],
                        y + element.baselineOffset, element.run.format);
            } else if (element.type == 3 && element.bitmap != null) {
                canvas.drawBitmap(element.bitmap, x + lefts[i], y + element.ascent, null);
            }
        }
    }

    private TextPointer pointerAt(int paragraphOffset) {
        return new TextPointer(paragraph.start.getStream(), paragraph.start.getIndex() + paragraphOffset);
    }

    /**
     * Left edge of each element relative to x.
     */
    private float[] elementLefts() {
        float[] lefts = new float[elements.size()];
        float offset = 0;
        for (int i = 0; i < elements.size(); i++) {
            TextElement element = elements.get(i);
            lefts[i] = rightToLeft ? width - offset - element.displayWidth : offset;
            offset += element.displayWidth;
        }
        return lefts;
    }

    /**
     * Left and right edge (relative to x) of character c of an element whose left edge is at left.
     * Widened or narrowed elements spread the change over their characters; characters past an
     * image's single advance have no width.
     */
    private float[] characterEdges(TextElement element, float left, int c) {
        float scale = element.width != 0 ? element.displayWidth / element.width : 0;
        float before = 0;
        for (int i = 0; i < c && i < element.advances.length; i++) {
            before += element.advances[i] * scale;
        }
        float advance = c < element.advances.length ? element.advances[c] * scale : 0;
        boolean elementRightToLeft = element.type == 1 ? isRightToLeft(element.run.text, element.start, element.end, rightToLeft) : rightToLeft;
        if (elementRightToLeft) {
            float right = left + element.displayWidth - before;
            return new float[]{right - advance, right};
        }
        return new float[]{left + before, left + before + advance};
    }

    private static boolean isParagraphRightToLeft(Paragraph paragraph) {
        for (Run run : paragraph.getInlines()) {
            if (run.tag != null && run.tag.contains("img")) {
                continue;
            }
            for (int i = 0; i < run.text.length(); i++) {
                byte direction = Character.getDirectionality(run.text.charAt(i));
                if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    return false;
                }
                if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isRightToLeft(String text, int start, int end, boolean fallback) {
        for (int i = start; i < end; i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
        }
        return fallback;
    }
}
