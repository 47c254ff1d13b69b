// Part of the stand-in for the app's servers (see StubServer): reads one of the server's own
// .sefer files into its paragraphs with their offsets in their stream, counted the way the app's
// document reader counts them (db/RCDShasDocumentReader), for search hits and slides.
package stubserver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class SeferText {

    static class Paragraph {
        final String stream;
        final String tag;
        final String text;
        /** Offset of the paragraph's first character in its stream. */
        final int start;
        /** Index of the page (amud) holding it: 0 is daf 2a, 1 is daf 2b, 2 is daf 3a... */
        final int page;

        Paragraph(String stream, String tag, String text, int start, int page) {
            this.stream = stream;
            this.tag = tag;
            this.text = text;
            this.start = start;
            this.page = page;
        }

        int daf() {
            return 2 + page / 2;
        }

        String amud() {
            return daf() + (page % 2 == 0 ? "a" : "b");
        }
    }

    final List<Paragraph> paragraphs = new ArrayList<>();

    /**
     * The root's first element child is the meta element; each later element child is a page, whose
     * element children are streams (keyed by "id"), whose element children are paragraphs. A
     * paragraph's text is the text of its child text nodes and child elements in order; each
     * paragraph takes its length plus one position in its stream, which runs on across pages.
     */
    SeferText(Path file) throws Exception {
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
        Map<String, Integer> streamLengths = new HashMap<>();
        Node node = doc.getFirstChild().getFirstChild();
        while (node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        int page = 0;
        for (node = node.getNextSibling(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            for (Node s = node.getFirstChild(); s != null; s = s.getNextSibling()) {
                if (s.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = ((Element) s).getAttribute("id");
                int index = streamLengths.getOrDefault(name, 0);
                for (Node p = s.getFirstChild(); p != null; p = p.getNextSibling()) {
                    if (p.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    String text = paragraphText(p);
                    paragraphs.add(new Paragraph(name, p.getNodeName(), text, index, page));
                    index += text.length() + 1;
                }
                streamLengths.put(name, index);
            }
            page++;
        }
    }

    private static String paragraphText(Node p) {
        if (!p.hasChildNodes()) {
            return p.getTextContent();
        }
        StringBuilder text = new StringBuilder();
        for (Node item = p.getFirstChild(); item != null; item = item.getNextSibling()) {
            if (item.getNodeType() == Node.ELEMENT_NODE || item.getNodeType() == Node.TEXT_NODE) {
                text.append(item.getTextContent());
            }
        }
        return text.toString();
    }
}
