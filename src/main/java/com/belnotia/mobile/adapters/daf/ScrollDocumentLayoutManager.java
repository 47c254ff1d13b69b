package com.belnotia.mobile.adapters.daf;

import android.content.Context;
import android.util.Pair;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.core.TextTypesetter;
import com.veltadex.document.engine.layout.flow.BasicColumn;

/**
 * Lays out single paragraphs of a stream at a fixed column width, and maps amudim to paragraph
 * ranges.
 */
public class ScrollDocumentLayoutManager {
    private float columnWidth;

    public ScrollDocumentLayoutManager(Context context, float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public ParagraphImage imageForStream(Stream stream, int paragraphIx) {
        // create input column
        BasicColumn column = new BasicColumn(0f);
        // get paragraph at paragraphIx
        Paragraph paragraph = stream.getBlocks().get(paragraphIx);
        // create TextTypeSetter
        TextTypesetter typesetter = new TextTypesetter(paragraph);
        // create index to keep track of paragraph index
        int index = 0;
        // iterate over input column and create a TextLine for each line of text
        TextLine line = typesetter.createTextLine(index, columnWidth);
        // createTextLine returns null once the paragraph is used up. Each line's length advances
        // the index, so lines follow each other without gaps.
        while (line != null) {
            column.append(line);
            index += line.getLength();
            line =  typesetter.createTextLine(index, columnWidth);
        }
        // create and do layout
        column.layout();
        // create the image which we will return
        ParagraphImage image = new ParagraphImage();
        // set the start pointer based on stream
        TextLine first = column.getLines().get(0);
        // Assumes the paragraph produced at least one line.
        image.start = new TextPointer(
            stream, first.getParagraph().start.getIndex() + first.getBeginIndex()
        );
        // add lines to the image
        for(TextLine columnLine : column.getLines()) {
            image.addTextLine(columnLine);
        }
        // set the end pointer after the last line
        image.end = new TextPointer(stream,
                column.last().getParagraph().start.getIndex()
                        + column.last().getBeginIndex()
                        + column.last().getLength());
        // The image sits at the origin. ParagraphView offsets all bounds by image.x and image.y.
        image.x = 0f;
        image.y = 0f;
        return image;
    }

    /**
     * amudIx counts "daf"-tagged paragraphs from 1. E.g. with tags at 0, 5 and 12, amudIx 2 gives
     * (5, 12) and amudIx 3 gives (12, block count). An index with no match, such as 0, gives (-1,
     * -1).
     */
    public static Pair<Integer, Integer> amudBounds(Stream stream, int amudIx) {
        int paragraphIx = 0;
        int first = -1;
        int amudCount = 0;
        int last = -1;
        while (paragraphIx < stream.getBlocks().size()) {
            Paragraph para = stream.getBlocks().get(paragraphIx);
            // Every block is cast to Paragraph, so the stream must hold only paragraphs.
            if (para.getTag().equals("daf")) {
                amudCount++;
                if (first > -1) {
                    last = paragraphIx;
                    break;
                }
                else if (amudCount == amudIx) {
                    first = paragraphIx;
                }
            }
            paragraphIx++;
        }
        if (first > -1 && last == -1) {
            last = stream.getBlocks().size();
        }
        return new Pair<>(first, last);
    }

    /**
     * Returns the offset within the amud of the paragraph whose start is at or before the pointer,
     * and whose next paragraph starts at or after it (after the stream's last paragraph, the
     * stream's end). Returns -1 if none.
     */
    public static int getHighlightedCell(Pair<Integer, Integer> amudBounds, Stream stream, TextPointer start) {
        for (int i = amudBounds.first; i < amudBounds.second; i++) {
            Paragraph firstPara = stream.getBlocks().get(i);
            int nextStart = i + 1 < stream.getBlocks().size() ? stream.getBlocks().get(i + 1).start.getIndex() : stream.length();
            if (firstPara.start.getIndex() <= start.getIndex() && nextStart >= start.getIndex()) {
                return i - amudBounds.first;
            }
        }
        return -1;
    }

}
