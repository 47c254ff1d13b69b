/*
 * Reads a two-page sefer from markup with RCDShasDocumentReader and checks the resulting
 * FixedDocument and its layout. The checks cover text positions that run on across paragraphs and
 * pages, the width attribute the reader stores, and how FixedDocumentPaginator breaks, stretches
 * and places lines. The gemara stream has two paragraphs on the first page and one on the second,
 * and a notes stream sits beside it on the first page. The third test builds its own narrow
 * document to cover a word wider than its column.
 */
package com.belnotia.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.display.StreamImage;
import com.veltadex.document.engine.layout.FixedDocumentPaginator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A small Hebrew sefer read and laid out by the fixed paginator (text measured natively). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RCDShasDocumentReaderTest {

    private static final String SEFER = "<sefer><meta><style>"
            + "p { text-align: justify; font-size: 16px; line-height: 24px; } n { text-align: left; }</style></meta>\n"
            + "<page><stream id=\"gemara\">\n<p x=\"16\" y=\"16\" w=\"200\">מאימתי קורין את שמע בערבית משעה"
            + " שהכהנים נכנסים לאכול בתרומתן עד סוף האשמורה הראשונה</p>\n"
            + "<p x=\"16\" w=\"200\">דברי רבי <b>אליעזר</b> וחכמים אומרים עד חצות</p>\n</stream>"
            + "<stream id=\"notes\"><n x=\"240\" y=\"16\" w=\"100\">הערה אחת קצרה על הדף הזה</n></stream></page>\n"
            + "<page><stream id=\"gemara\"><p x=\"16\" y=\"16\" w=\"200\">רבן גמליאל אומר עד שיעלה עמוד השחר</p>"
            + "</stream></page></sefer>";

    /**
     * Expected positions and widths are the markup values times this density, which the xhdpi
     * qualifier sets to 2.
     */
    private final float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    private final FixedDocument doc = new RCDShasDocumentReader(RuntimeEnvironment.getApplication())
            .readDocument(new ByteArrayInputStream(SEFER.getBytes(StandardCharsets.UTF_8)));

    @Test
    public void paragraphOffsetsRunOnAcrossPages() {
        Stream gemara = doc.getStreamByName("gemara");
        // Block 1 starts at 84, so block 0 holds 83 characters plus its one position; block 2 at
        // 84 + 38 gives block 1 37 characters, and the total of 157 leaves 34 for block 2.
        List<Paragraph> blocks = gemara.getBlocks();
        // each paragraph takes its text (a child element's included) plus one position
        assertEquals(84, blocks.get(1).start.getIndex());
        assertEquals(84 + 38, blocks.get(2).start.getIndex());
        assertEquals(84 + 38 + 35, gemara.length());
        // Index 93 is 84 + 9, just past "דברי רבי " in the second paragraph, and 106 lies 13
        // characters on, so the bold word's text counts like plain text.
        assertEquals("אליעזר וחכמים", new TextRange(new TextPointer(gemara, 93), new TextPointer(gemara, 106)).text());
        assertEquals(2, doc.pageCount());
        // Page 1 begins where the third paragraph begins, 84 + 38 = 122, so 121 still falls on
        // page 0 and 130 on page 1.
        assertEquals(122, doc.pointerAtPageIndex(1).getIndex());
        assertEquals(1, doc.pageIndexAtPointer(new TextPointer(gemara, 130)));
        assertEquals(0, doc.pageIndexAtPointer(new TextPointer(gemara, 121)));
        // The reader stores w as a pixel string with 2 added before scaling: 200 gives (200 + 2) ×
        // 2 = 404.0 at xhdpi.
        assertEquals(String.valueOf(202 * density), blocks.get(0).attributes.get("w"));
    }

    @Test
    public void linesBreakBetweenWordsAndJustifiedLinesFillTheWidth() {
        FixedDocumentPaginator paginator = new FixedDocumentPaginator();
        paginator.setDocument(doc);
        List<StreamImage> streams = paginator.pageAtIndex(0).getStreamImages();
        Paragraph first = doc.getStreamByName("gemara").getBlocks().get(0);
        String text = first.getText();
        // The stored column width, 404 pixels at xhdpi, is the width each justified line must
        // fill.
        float width = 202 * density;
        int next = 0;
        for (int i = 0; i < streams.get(0).numLines(); i++) {
            TextLine line = streams.get(0).getTextLineAt(i);
            if (line.getParagraph() != first) {
                continue;
            }
            assertEquals(next, line.getBeginIndex());
            // The first paragraph's lines come first in the stream, so i numbers them from 0, and
            // line i sits at 16 + 24 × (i + 1): 40, or 80 pixels, for the first line.
            assertEquals((16 + 24 * (i + 1)) * density, line.y, 0.01);
            // Every line after the first must begin right after a space, so no word is split
            // across lines.
            assertTrue(next == 0 || text.charAt(next - 1) == ' ');
            next += line.getLength();
            if (next < text.length()) {
                // Every line but the last is stretched to the full width, within half a pixel, and
                // starts at x = 16, or 32 pixels.
                assertEquals(width, line.getWidth(), 0.5);
                assertEquals(16 * density, line.x, 0.01);
            } else {
                // the last line keeps its width and is centred
                assertTrue(i >= 2 && line.getWidth() < width - 1);
                // At least three lines are expected, and the last is inset by half its spare
                // width: a 300-pixel line sits at 32 + (404 − 300) / 2 = 84.
                assertEquals(16 * density + (width - line.getWidth()) / 2, line.x, 0.01);
            }
        }
        // Together the lines cover the whole paragraph, with nothing skipped or repeated.
        assertEquals(text.length(), next);
        // a left-aligned paragraph is not stretched
        StreamImage notes = streams.get(1);
        assertTrue(notes.numLines() >= 2);
        // The note starts at its own x, 480 pixels at xhdpi, and its first line stays narrower
        // than its 102-unit column.
        assertEquals(240 * density, notes.getTextLineAt(0).x, 0.01);
        assertTrue(notes.getTextLineAt(0).getWidth() < 102 * density - 1);
    }

    @Test
    public void aWordWiderThanTheColumnTakesALineOfItsOwnAndTheRestFollows() {
        String narrow = "<sefer><meta><style>p { text-align: justify; font-size: 16px; line-height: 24px; }"
                + "</style></meta><page><stream id=\"gemara\"><p x=\"16\" y=\"16\" w=\"40\">"
                + "ובמשמרותיהםוכהניהםולוייהם עד חצות</p></stream></page></sefer>";
        FixedDocument narrowDoc = new RCDShasDocumentReader(RuntimeEnvironment.getApplication())
                .readDocument(new ByteArrayInputStream(narrow.getBytes(StandardCharsets.UTF_8)));
        // The paragraph's character count, compared below with what the lines lay out.
        int length = narrowDoc.getStreamByName("gemara").getBlocks().get(0).getText().length();
        // the Hebrew page's typesetter, then the plain one
        for (boolean advanced : new boolean[] {true, false}) {
            // A new paginator is made for each setting of the flag, so each pass lays the page out
            // with that typesetter.
            narrowDoc.useAdvancedLayout = advanced;
            FixedDocumentPaginator paginator = new FixedDocumentPaginator();
            paginator.setDocument(narrowDoc);
            StreamImage stream = paginator.pageAtIndex(0).getStreamImages().get(0);
            int laidOut = 0;
            for (int i = 0; i < stream.numLines(); i++) {
                laidOut += stream.getTextLineAt(i).getLength();
            }
            // Although the first word cannot fit a 40-unit column, no character is lost or
            // repeated, and at least two lines result.
            assertEquals(length, laidOut);
            assertTrue(stream.numLines() >= 2);
        }
    }
}
