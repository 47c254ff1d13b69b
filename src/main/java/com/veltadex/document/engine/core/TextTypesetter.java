/*
 * Splits a paragraph's runs into space, word, newline and image elements and lays them out one
 * line at a time. The constructor fixes the justification mode from the paragraph's textAlign and
 * then builds the element list, which subclasses may build differently. createTextLine finds the
 * element at a paragraph offset by binary search over element offsets, adds elements until the
 * width is exhausted, and justify stretches visible spaces to fill the line. Elements are shared
 * objects: line building writes their displayWidth each time a line is made.
 */
package com.veltadex.document.engine.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;
import com.veltadex.document.engine.format.TextAlign;

import java.util.ArrayList;
import java.util.List;

// Element types: 0 = space, 1 = word, 2 = newline, 3 = image
public class TextTypesetter {

    /**
     * JUSTIFY stretches every line except the paragraph's last, JUSTIFY_ALL stretches every line,
     * and UNJUSTIFY stretches none.
     */
    protected enum Justification {
        JUSTIFY,
        UNJUSTIFY,
        JUSTIFY_ALL
    }

    protected List<TextElement> elements;
    protected Justification justification;
    protected Paragraph paragraph;

    /**
     * paragraph must be set before both calls, which read it; initializeParagraphData is
     * overridable and runs here, before any subclass constructor body.
     */
    public TextTypesetter(Paragraph paragraph) {
        this.paragraph = paragraph;
        calculateJustification();
        initializeParagraphData();
    }

    /**
     * Any textAlign that TextAlign does not report as justified means UNJUSTIFY; among justified
     * values only "justifyAll" selects JUSTIFY_ALL.
     */
    private void calculateJustification() {
        String textAlign = paragraph.getFormat().textAlign;
        if (!TextAlign.isJustified(textAlign)) {
            justification = Justification.UNJUSTIFY;
        } else {
            if (textAlign.equals("justifyAll")) {
                justification = Justification.JUSTIFY_ALL;
            } else {
                justification = Justification.JUSTIFY;
            }
        }
    }

    /**
     * Splits each run at changes between space, newline and other chars, so "ab  c" gives "ab", "
     * " and "c"; consecutive newlines share one element here. Image runs become one scaled bitmap
     * element covering the whole run.
     */
    protected void initializeParagraphData() {
        elements = new ArrayList<TextElement>();
        int paragraphOffset = 0;
        for (Run run: paragraph.getInlines()) {
            final String text = run.text;
            final int length = run.text.length();
            final float ascent = run.format.ascent();
            final float descent = run.format.descent();
            if (run.tag != null && run.tag.contains("img")) {
                byte[] decodedString = Base64.decode(run.text, Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                int dstWidth = (int) (decodedBitmap.getWidth() * run.format.getTextSize());
                int dstHeight = (int) (decodedBitmap.getHeight() * run.format.getTextSize());
                decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, dstWidth, dstHeight, false);
                float[] advances = {decodedBitmap.getWidth()};
                TextElement textElement = new TextElement(paragraphOffset, run, 0, length, 3, advances, 0, decodedBitmap.getHeight());
                textElement.displayWidth = decodedBitmap.getWidth();
                textElement.bitmap = decodedBitmap;
                elements.add(textElement);
                paragraphOffset += length;
                continue;
            }

            int elementType = -1;
            int elementStart = 0;
            for (int i = 0; i < length; ++i) {
                final char c = text.charAt(i);
                final int type = (c == ' ') ? 0 : (c == '\n') ? 2 : 1;
                if (elementType != type) {
                    if (i > 0) {
                        float[] advances = new float[i - elementStart];
                        // With text size 0 the advances stay zero, so the element takes no width.
                        if (run.format.getTextSize() != 0) {
                            run.format.getTextWidths(run.text, elementStart, i, advances);
                        }
                        TextElement textElement = new TextElement(paragraphOffset, run, elementStart, i, elementType, advances, ascent, descent);
                        textElement.baselineOffset = run.format.baselineOffset;
                        elements.add(textElement);
                        paragraphOffset += i - elementStart;
                        elementStart = i;
                    }
                    elementType = type;
                }
            }
            float[] advances = new float[length - elementStart];
            if (run.format.getTextSize() != 0) {
                run.format.getTextWidths(run.text, elementStart, length, advances);
            }
            TextElement textElement = new TextElement(paragraphOffset, run, elementStart, length, elementType, advances, ascent, descent);
            textElement.baselineOffset = run.format.baselineOffset;
            elements.add(textElement);
            paragraphOffset += length - elementStart;
        }
    }

    /**
     * Builds one line from paragraph offset start, which must equal an element's offset or null is
     * returned; the returned count of consumed chars lets the caller compute the next start.
     */
    public TextLine createTextLine(int start, float width) {
        int elementIndex = elementIndexAtParagraphIndex(start);
        if(elementIndex == -1) {
            return null;
        }

        List<TextElement> lineElements = new ArrayList<TextElement>();

        int paragraphIndex = 0;
        float lineWidth = 0;
        while(elementIndex < elements.size()) {
            TextElement element = elements.get(elementIndex);
            // The newline is consumed but not placed on the line.
            if (element.type == 2) {
                paragraphIndex += element.end - element.start;
                break;
            }
            // A word wider than the whole line takes a line of its own.
            if(lineWidth + element.width <= width || lineElements.isEmpty()) {
                element.displayWidth = element.width;
                lineElements.add(element);
                lineWidth += element.width;
                paragraphIndex += element.end - element.start;
                ++elementIndex;
            } else if(element.type == 0) {
                element.displayWidth = 0;
                lineElements.add(element);
                paragraphIndex += element.end - element.start;
                ++elementIndex;
            } else {
                // the word does not fit on this line
                break;
            }
        }

        if(lineElements.size() > 0) {
            // get rid of trailing spaces which should not effect the justification
            TextElement trailingElement = lineElements.get(lineElements.size() - 1);
            if(trailingElement.type == 0) {
                lineWidth -= trailingElement.displayWidth;
                trailingElement.displayWidth = 0;
            }

            // start + paragraphIndex reaching the paragraph length marks the last line, which
            // JUSTIFY leaves unstretched.
            if(shouldJustify(start + paragraphIndex)) {
                justify(lineElements, lineWidth, width);
                lineWidth = width;
            }

            return new TextLine(paragraph, lineElements, paragraphIndex, lineWidth, width);
        }

        return null;
    }

    /**
     * Binary search over element offsets, which rise with list position; only an exact element
     * start matches, any offset inside an element gives -1.
     */
    protected int elementIndexAtParagraphIndex(int index) {
        int low = 0;
        int high = elements.size() - 1;

        int mid;
        while (low <= high) {
            mid = ((high - low) / 2) + low;
            if (index < elements.get(mid).paragraphIndex) {
                high = mid - 1;
            } else if(index > elements.get(mid).paragraphIndex) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    protected boolean shouldJustify(int index) {
        return (justification == Justification.JUSTIFY_ALL ||
                (justification == Justification.JUSTIFY && index < paragraph.getLength()));
    }

    /**
     * Spaces hidden with displayWidth 0 get no share. Example: width 100, lineWidth 88 and three
     * visible spaces give each 4 extra; a line with no visible space is left as is.
     */
    protected void justify(List<TextElement> lineElements, float lineWidth, float width) {
        List<TextElement> spaceElements = new ArrayList<TextElement>();
        for(TextElement element: lineElements) {
            if (element.type == 0 &&
                    element.displayWidth > 0) {
                spaceElements.add(element);
            }
        }
        int numSpaces = spaceElements.size();

        if(numSpaces == 0) {
            return;
        }

        float justifiedSpaceWidth = (width-lineWidth)/numSpaces;

        for(TextElement spaceElement: spaceElements) {
            spaceElement.displayWidth = spaceElement.width + justifiedSpaceWidth;
        }
    }
}
