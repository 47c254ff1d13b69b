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

/**
 * The Hebrew sefer read into its pages and streams, and laid out by the fixed paginator (the text
 * measured by the native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RCDShasDocumentReaderTest {

    private static final String SEFER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sefer>\n"
            + "<meta><style>p { text-align: justify; font-size: 16px; line-height: 24px; }\n"
            + "n { text-align: left; font-size: 12px; line-height: 20px; } b { font-weight: bold; }</style></meta>\n"
            + "<page><stream id=\"gemara\">\n"
            + "<p x=\"16\" y=\"16\" w=\"200\">מאימתי קורין את שמע בערבית משעה שהכהנים נכנסים לאכול בתרומתן עד סוף האשמורה הראשונה</p>\n"
            + "<p x=\"16\" w=\"200\">דברי רבי <b>אליעזר</b> וחכמים אומרים עד חצות</p>\n"
            + "</stream><stream id=\"notes\"><n x=\"240\" y=\"16\" w=\"100\">הערה אחת קצרה על הדף הזה</n></stream></page>\n"
            + "<page><stream id=\"gemara\"><p x=\"16\" y=\"16\" w=\"200\">רבן גמליאל אומר עד שיעלה עמוד השחר</p></stream></page>\n"
            + "</sefer>";

    private final float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

    private FixedDocument read() {
        return new RCDShasDocumentReader(RuntimeEnvironment.getApplication())
                .readDocument(new ByteArrayInputStream(SEFER.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void paragraphOffsetsRunOnAcrossPages() {
        FixedDocument doc = read();
        assertEquals(2, doc.pageCount());
        Stream gemara = doc.getStreamByName("gemara");
        List<Paragraph> blocks = gemara.getBlocks();
        assertEquals(3, blocks.size());
        // each paragraph takes its text (runs of child elements included) plus one position
        assertEquals(0, blocks.get(0).start.getIndex());
        assertEquals(84, blocks.get(1).start.getIndex());
        assertEquals("דברי רבי אליעזר וחכמים אומרים עד חצות".length(), blocks.get(1).getLength());
        assertEquals(84 + 38, blocks.get(2).start.getIndex());
        assertEquals(84 + 38 + 35, gemara.length());
        assertEquals(0, doc.getStreamByName("notes").getBlocks().get(0).start.getIndex());

        assertEquals(blocks.get(2).start.getIndex(), doc.pointerAtPageIndex(1).getIndex());
        assertEquals(1, doc.pageIndexAtPointer(new TextPointer(gemara, 130)));
        assertEquals(0, doc.pageIndexAtPointer(new TextPointer(gemara, 121)));
        assertEquals("אליעזר וחכמים", new TextRange(new TextPointer(gemara, 93), new TextPointer(gemara, 106)).text());
        // the page's size and the style's measures are scaled by the density
        assertEquals(String.valueOf(202 * density), blocks.get(0).attributes.get("w"));
        assertEquals(24 * density, blocks.get(0).getFormat().lineHeight, 0.01);
        assertEquals(16 * density, blocks.get(0).getInlines().get(0).format.getTextSize(), 0.01);
    }

    @Test
    public void linesBreakBetweenWordsAndJustifiedLinesFillTheWidth() {
        FixedDocument doc = read();
        FixedDocumentPaginator paginator = new FixedDocumentPaginator();
        paginator.setDocument(doc);
        List<StreamImage> streams = paginator.pageAtIndex(0).getStreamImages();
        assertEquals(2, streams.size());
        StreamImage gemara = streams.get(0);
        String text = doc.getStreamByName("gemara").getBlocks().get(0).getText();
        float width = 202 * density;

        int next = 0;
        int lines = 0;
        float lastY = 0;
        for (int i = 0; i < gemara.numLines(); i++) {
            TextLine line = gemara.getTextLineAt(i);
            if (line.getParagraph() != doc.getStreamByName("gemara").getBlocks().get(0)) {
                continue;
            }
            lines++;
            assertEquals(next, line.getBeginIndex());
            next += line.getLength();
            assertTrue(line.getBeginIndex() == 0 || text.charAt(line.getBeginIndex() - 1) == ' ');
            assertTrue(line.y > lastY);
            lastY = line.y;
            if (next < text.length()) {
                // justified: the line fills the paragraph's width from its x
                assertEquals(width, line.getWidth(), 0.5);
                assertEquals(16 * density, line.x, 0.01);
            } else {
                // the last line keeps its width and is centred
                assertTrue(line.getWidth() < width - 1);
                assertEquals(16 * density + (width - line.getWidth()) / 2, line.x, 0.01);
            }
        }
        assertEquals(text.length(), next);
        assertTrue(lines >= 3);
        assertEquals((16 + 24) * density, gemara.getTextLineAt(0).y, 0.01);

        // a left-aligned paragraph is not stretched
        StreamImage notes = streams.get(1);
        assertTrue(notes.numLines() >= 2);
        for (int i = 0; i < notes.numLines(); i++) {
            assertEquals(240 * density, notes.getTextLineAt(i).x, 0.01);
            assertTrue(notes.getTextLineAt(i).getWidth() < 102 * density);
        }
    }
}
