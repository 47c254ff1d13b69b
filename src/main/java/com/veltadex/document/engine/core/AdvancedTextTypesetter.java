/*
 * Turns a paragraph's runs into typed text elements and breaks them into justified lines, adding
 * more element kinds and line-breaking rules than the base class. initializeParagraphData splits
 * each run into space, word, newline and fixed-width elements and measures them through
 * calculateAdvances; runs tagged as images become one scaled bitmap element. createTextLine then
 * fills a line from a paragraph offset: spaces are always accepted, words may fit by squeezing
 * spaces toward their minWidth, and partial words are cut back to the last space. The inherited
 * justify spreads the difference between line and target width over the visible spaces.
 */
package com.veltadex.document.engine.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Element types: 0 = space, 1 = word, 2 = newline, 3 = image, 4 = fixed width
public class AdvancedTextTypesetter extends TextTypesetter {

    public AdvancedTextTypesetter(Paragraph paragraph) {
        super(paragraph);
    }

    /**
     * Unlike the base version, this one skips empty runs, treats extra characters as spaces,
     * newlines or fixed-width pieces, and gives each newline its own element. paragraphOffset is
     * the running character count across runs, so element offsets rise strictly and the binary
     * search in elementIndexAtParagraphIndex stays valid.
     */
    @Override
    protected void initializeParagraphData() {
        elements = new ArrayList<TextElement>();
        int paragraphOffset = 0;
        for(Run run: paragraph.getInlines()) {
            final String text = run.text;
            final int length = run.text.length();
            final float ascent = run.format.ascent();
            final float descent = run.format.descent();
            // An empty run adds no element and does not move paragraphOffset.
            if (length == 0) {
                continue;
            }
            if (run.tag != null && run.tag.contains("img")) {
                // An image run's text is Base64 data, decoded and then scaled by the run's text
                // size used as a factor.
                byte[] decodedString = Base64.decode(run.text, Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                // Example: a 20x10 bitmap with text size 2 is scaled to 40x20; the int casts
                // truncate fractional sizes.
                int dstWidth = (int) (decodedBitmap.getWidth() * run.format.getTextSize());
                int dstHeight = (int) (decodedBitmap.getHeight() * run.format.getTextSize());
                decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, dstWidth, dstHeight, false);
                float[] advances = {decodedBitmap.getWidth()};
                // The image is one element with a single advance equal to its scaled width, ascent
                // 0 and descent equal to its height; it covers the whole run, so the encoded text
                // length counts toward paragraph offsets.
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
                final int type = (c == ' ' || c == '\u0092') ? 0 : (c == '\n' || c == '\u03EE') ? 2 : (c>=1128 && c<=1137) ? 4 : 1;
                if (elementType != type || type == 2 || c == '\u200B') {
                    // At i == 0 nothing precedes the char, so only the current type is recorded
                    // and elementStart stays 0.
                    if (i > 0) {
                        float[] advances = new float[i - elementStart];
                        calculateAdvances(run, elementStart, i, elementType, advances);
                        TextElement textElement = new TextElement(paragraphOffset, run, elementStart, i, elementType, advances, ascent, descent);
                        // minWidth is how narrow a space run may be squeezed: with minSpaceWidth
                        // 0.1, text size 40, scale 1 and two spaces it is 8.
                        if (elementType == 0 && run.format.spaceWidth > 0) {
                            textElement.minWidth = run.format.minSpaceWidth * run.format.getTextSize() * run.format.getTextScaleX() * (i - elementStart);
                        }
                        textElement.baselineOffset = run.format.baselineOffset;
                        elements.add(textElement);
                        paragraphOffset += i - elementStart;
                        elementStart = i;
                    }
                    elementType = type;
                }
            }
            // Flushes the last open element; since length is nonzero here, it holds at least one
            // char.
            float[] advances = new float[length - elementStart];
            calculateAdvances(run, elementStart, length, elementType, advances);
            TextElement textElement = new TextElement(paragraphOffset, run, elementStart, length, elementType, advances, ascent, descent);
            if (elementType == 0 && run.format.spaceWidth > 0) {
                textElement.minWidth = run.format.minSpaceWidth * run.format.getTextSize() * run.format.getTextScaleX() * (length - elementStart);
            }
            textElement.baselineOffset = run.format.baselineOffset;
            elements.add(textElement);
            paragraphOffset += length - elementStart;
        }
    }

    /**
     * Fills advances with one width per char in [start, end); with text size 0 the array keeps its
     * zeros.
     */
    private void calculateAdvances(Run run, int start, int end, int type, float[] advances){
        if (run.format.getTextSize() != 0.0f){
            if (type == 4){
                fixedWidths(run.text, start, end, run.format.getTextSize() * run.format.getTextScaleX(), advances);
            }else {
                if (type == 0 && run.format.spaceWidth > 0){
                    // Spaces with a spaceWidth set get a fixed width: spaceWidth 0.25 at text size
                    // 40 and scale 1 gives 10 per space, regardless of font metrics.
                    Arrays.fill(advances, run.format.spaceWidth * run.format.getTextSize() * run.format.getTextScaleX());
                } else {
                    run.format.getTextWidths(run.text, start, end, advances);
                }
            }
        }
    }

    /**
     * Builds one line starting at paragraph offset start, which must be an element's start or null
     * is returned. The TextLine receives the number of chars consumed, so the next call can start
     * at start plus that count.
     */
    @Override
    public TextLine createTextLine(int start, float width) {
        int elementIndex = elementIndexAtParagraphIndex(start);
        if(elementIndex == -1) {
            return null;
        }

        ArrayList<TextElement> lineElements = new ArrayList<TextElement>();

        int paragraphIndex = 0;
        float lineWidth = 0;
        while(elementIndex < elements.size()) {
            TextElement element = elements.get(elementIndex);
            // The newline is kept in the line and counted as consumed, then ends it; the trailing
            // loop below hides its width.
            if (element.type == 2) {
                lineElements.add(element);
                lineWidth += element.width;
                paragraphIndex += element.end - element.start;
                break;
            }
            // Spaces are accepted even past the width; a word also fits if squeezing the existing
            // spaces to minWidth would make room. A piece wider than the whole line takes a line
            // of its own.
            if(lineWidth + element.width <= width ||
                    element.type == 0 ||
                    lineElements.isEmpty() ||
                    shouldSqueeze(element, lineElements, lineWidth, width)) {
                lineElements.add(element);
                lineWidth += element.width;
                paragraphIndex += element.end - element.start;
                ++elementIndex;
            } else {
                // chop the partial last word back to the preceding space; a line with no space
                // keeps the word pieces that fit
                boolean hasSpace = false;
                for (TextElement lineElement : lineElements) {
                    hasSpace |= lineElement.type == 0;
                }
                // Only when the line holds a space: trailing word pieces after the last space are
                // dropped and un-consumed, so the split word starts the next line whole. Without a
                // space, the fitted pieces stay.
                for(int i =  lineElements.size() - 1; hasSpace && i >= 0; --i) {
                    if(lineElements.get(i).type == 0) {
                        break;
                    }
                    TextElement trailingElement = lineElements.remove(i);
                    lineWidth -= trailingElement.width;
                    paragraphIndex -= trailingElement.end - trailingElement.start;
                }
                break;
            }
        }

        if(lineElements.size() > 0) {
            // get rid of trailing spaces which should not effect the justification
            for(int i = lineElements.size() - 1; i >= 0; --i) {
                TextElement trailingElement = lineElements.get(i);
                if (trailingElement.type != 0 &&
                        trailingElement.type != 2) {
                    break;
                }
                lineWidth -= trailingElement.width;
                trailingElement.displayWidth = 0;
            }
            // lineWidth can exceed width after squeezing, and justify then receives a negative gap
            // that shrinks each visible space.
            if(shouldJustify(start + paragraphIndex, width, lineWidth)) {
                justify(lineElements, lineWidth, width);
                lineWidth = width;
            }

            return new TextLine(paragraph, lineElements, paragraphIndex, lineWidth, width);
        }

        return null;
    }


    /**
     * Beyond the base rules, a last line is justified only if little room is left: width 300 and
     * lineWidth 280 leave 20, halved to 10 when textAlign is "justify", so it justifies when
     * justificationLimit is at least 10.
     */
    protected boolean shouldJustify(int index, float width, float lineWidth) {
        if(justification == Justification.JUSTIFY_ALL) {
            return true;
        } else if(justification == Justification.UNJUSTIFY) {
            return false;
        } else if(index < paragraph.getLength()) {
            return true;
        } else {
            float remaining = width - lineWidth;
            if (paragraph.getFormat().textAlign.equals("justify")) {
                remaining /= 2;
            }
            return remaining <= paragraph.getFormat().justificationLimit;
        }
    }

    /**
     * Tests whether the element fits once every space on the line shrinks to its minWidth:
     * lineWidth 95, element 10, width 100 and two spaces of width 6 with minWidth 3 give 105 - 6 =
     * 99, so it fits.
     */
    private boolean shouldSqueeze(TextElement element, List<TextElement> lineElements, float lineWidth, float width) {
        float lineWidthWithCurrentElement = lineWidth + element.width;
        for (TextElement e: lineElements) {
            if (e.type == 0) {
                lineWidthWithCurrentElement -= (e.width - e.minWidth);
            }
        }
        return lineWidthWithCurrentElement <= width;

    }

    /**
     * Gives each char in [start, end) a fixed fraction of scaleFactor, which is text size times
     * horizontal scale; some fractions are negative, and a char matching no branch, such as 1132,
     * keeps its 0.
     */
    private void fixedWidths(String text, int start, int end, float scaleFactor, float[] widths){
        int index = 0;

        for (int i = start; i < end; ++i) {
            char c = text.charAt(i);
            if (c == 1128) {
                widths[index] = 0.1667f * scaleFactor;
            }
            else if (c == 1129) {
                widths[index] = 0.3333f * scaleFactor;
            }
            else if (c == 1130) {
                widths[index] = 0.5f * scaleFactor;
            }
            else if (c == 1131) {
                widths[index] = scaleFactor;
            }
            else if (c == 1133) {
                widths[index] = 0.0416f * scaleFactor;
            }
            else if (c == 1134) {
                widths[index] = 0.0104167f * scaleFactor;
            }
            else if (c == 1135) {
                widths[index] = -0.0416f * scaleFactor;
            }
            else if (c == 1136) {
                widths[index] = -0.0104167f * scaleFactor;
            }
            else if (c == 1137) {
                widths[index] = -0.1667f * scaleFactor;
            }
            ++index;
        }
    }
}
