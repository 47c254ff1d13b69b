/*
 * Lays out single paragraphs of a document stream into fixed-width images and finds which blocks
 * of a stream belong to an amud. imageForStream typesets one paragraph line by line into a column
 * and wraps the lines in a ParagraphImage with start and end pointers in the stream. The static
 * helpers work on block indexes. amudBounds finds an amud's block range by counting "daf" tags.
 * getHighlightedCell finds which block in that range holds a given text position.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.util.Pair;

import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.core.TextTypesetter;
import com.veltadex.document.engine.layout.flow.BasicColumn;

public class ScrollDocumentLayoutManager {
	
	private float columnWidth;

	public ScrollDocumentLayoutManager(Context context, float columnWidth) {
        this.columnWidth = columnWidth;
	}
	
	public ParagraphImage imageForStream(Stream stream, int paragraphIndex) {
		BasicColumn column = new BasicColumn(0);
		Paragraph para = stream.getBlocks().get(paragraphIndex);
		
		TextTypesetter typesetter = new TextTypesetter(para);
		// Lines are cut one after another at columnWidth, each starting where the previous one
		// ended, until the typesetter returns null.
		TextLine line = typesetter.createTextLine(0, columnWidth);
		int offset = 0;
		
		while (line != null) {
			column.append(line);
			offset += line.getLength();
			line = typesetter.createTextLine(offset, columnWidth);
		}
		
		column.layout();
		
		ParagraphImage image = new ParagraphImage();
		TextLine firstLine = column.getLines().get(0);

		// The start is the paragraph's stream index plus the first line's begin index. The end
		// adds the last line's begin and length, so a paragraph at 100 with lines of 30 and 20
		// ends at 150.
		image.start = new TextPointer(stream, firstLine.getParagraph().start.getIndex() + firstLine.getBeginIndex());

		for (TextLine columnLine : column.getLines()) {
			image.addTextLine(columnLine);
		}
        image.end = new TextPointer(stream, column.last().getParagraph().start.getIndex() + column.last().getBeginIndex() + column.last().getLength());

		// The image sits at the origin. ParagraphView adds image.x and image.y when drawing and
		// hit testing.
		image.x = 0;
		image.y = 0;

		return image;
	}

    static public Pair<Integer, Integer> amudBounds(Stream masechet, int amud) {
        int start = -1;
        int end = -1;

        int dafCount = 0;
        int blockIndex = 0;
        // The nth "daf" block starts amud n, counting from 1. Scanning stops at the next "daf"
        // block after it, whose index becomes the exclusive end.
        while (blockIndex < masechet.getBlocks().size()) {
            Paragraph p = masechet.getBlocks().get(blockIndex);
            if (p.getTag().equals("daf")) {
                dafCount++;

                if (start > -1)
                    break;

                if (dafCount == amud)
                    start = blockIndex;
            }
            blockIndex++;
        }
        // -1 when no following daf was found
        end = blockIndex < masechet.getBlocks().size() ? blockIndex : -1;
        // The last amud runs to the end of the stream. With "daf" blocks at 0, 4 and 9 out of 12
        // blocks, amud 2 gives (4, 9), amud 3 gives (9, 12) and amud 5 gives (-1, -1).
        if (start > -1 && end == -1) {
            end = masechet.getBlocks().size();
        }
        return new Pair<>(start, end);
    }

    static public int getHighlightedCell(Pair<Integer, Integer> amudBounds, Stream masechet, TextPointer textToHighlight) {
        for (int x = amudBounds.first; x < amudBounds.second; x++) {
            Paragraph currentBlock = masechet.getBlocks().get(x);
            boolean isLastBlock = x + 1 >= masechet.getBlocks().size();

            // A block matches when it starts at or before the pointer and the next block starts at
            // or after it. The result is relative to the amud, so bounds (4, 9) with a match at
            // block 6 return 2. The method returns -1 when no block matches.
            if (currentBlock.start.getIndex() <= textToHighlight.getIndex() &&
                    (isLastBlock || masechet.getBlocks().get(x+1).start.getIndex() >= textToHighlight.getIndex())) {

                return x - amudBounds.first;
            }
        }
        return -1;
    }
}
