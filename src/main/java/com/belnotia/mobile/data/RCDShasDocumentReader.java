/*
 * Parses XML into a FixedDocument for the document engine. The first element among the root's
 * children is read as a meta section, and its style text becomes the CSS used to build the
 * DocumentFormatter. Every later element is a page, each page's child elements are streams named
 * by their id attribute, and each stream's child elements become formatted paragraphs. Paragraphs
 * with the same id are appended to one shared Stream across pages, at positions that continue from
 * the previous page. The collected streams are added to the document after all pages are read.
 * processMeta creates the formatter, so it has to run before any page is processed.
 */
package com.belnotia.mobile.data;

import android.content.Context;

import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Page;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.data.CSSParser;
import com.veltadex.document.engine.format.DocumentFormatter;
import com.veltadex.document.engine.format.Stylesheet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class RCDShasDocumentReader {

    /**
     * Keyed by stream id; recreated on each processDocument call and filled by processStream.
     */
    private Map<String, Stream> streams;
    private DocumentFormatter formatter;
    private Context context;
    /**
     * Screen density factor from the display metrics, used to scale x, y and w and passed to the
     * formatter.
     */
    private float densityMultiplier;

    RCDShasDocumentReader(Context context) {
        this.context = context;
        this.densityMultiplier = context.getResources().getDisplayMetrics().density;
    }

    FixedDocument readDocument(InputStream in) {
        Document document = parseStream(in);
        return processDocument(document);
    }

    private FixedDocument processDocument(Document document) {
        FixedDocument ret = new FixedDocument();
        streams = new HashMap<String, Stream>();

        // Searches the children of the document's first node and takes the first element as the
        // meta section, skipping text and other non-element nodes.
        Node metaNode = document.getFirstChild().getFirstChild();

        while (metaNode != null) {
            if (metaNode.getNodeType() != Node.ELEMENT_NODE) {
                metaNode = metaNode.getNextSibling();
            } else {
                processMeta(metaNode);
                break;
            }
        }

        // Pages are the element siblings that follow the meta element.
        Node cur = metaNode.getNextSibling();

        // Fill the document
        while (cur != null) {
            if (cur.getNodeType() != Node.ELEMENT_NODE) {
                cur = cur.getNextSibling();
                continue;
            }

            ret.addPageStream(processPage(cur));
            cur = cur.getNextSibling();
        }

        // Copy streams to document
        Set<String> keys = streams.keySet();

        // Streams are copied only after every page is read, so each one already holds its
        // paragraphs from all pages.
        for (String key : keys) {
            Stream stream = streams.get(key);
            ret.addStream(key, stream);
        }

        return ret;
    }

    private void processMeta(Node metaNode) {
        Node cur = metaNode.getFirstChild();
        String css = "";

        while (cur != null) {
            if (cur.getNodeType() != Node.ELEMENT_NODE) {
                cur = cur.getNextSibling();
                continue;
            }

            // If there are several style elements the last one's text is used; with none, an empty
            // CSS string is parsed.
            if (cur.getNodeName().equals("style")) {
                css = cur.getTextContent();
            }

            cur = cur.getNextSibling();
        }

        // Parse the CSS
        Stylesheet stylesheet = CSSParser.parseCSS(css);
        formatter = new DocumentFormatter(stylesheet, context, densityMultiplier);
    }

    private Page processPage(Node pageNode) {
        Page page = new Page();
        Node cur = pageNode.getFirstChild();

        while (cur != null) {
            if (cur.getNodeType() != Node.ELEMENT_NODE) {
                cur = cur.getNextSibling();
                continue;
            }

            Element element = (Element) cur;
            processStream(element, page);

            cur = cur.getNextSibling();
        }

        return page;
    }

    /**
     * Finds or creates the Stream for this element's id, so elements with the same id on different
     * pages extend one stream.
     */
    private void processStream(Element streamElement, Page page) {
        String streamID = streamElement.getAttribute("id");
        Stream stream = streams.get(streamID);

        if (stream == null) {
            stream = new Stream();
            streams.put(streamID, stream);
        }

        List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        // The starting offset is the stream's current length, so on a later page the first
        // paragraph begins after the ones already added.
        int position = stream.length();

        Node para = streamElement.getFirstChild();

        while (para != null) {
            if (para.getNodeType() != Node.ELEMENT_NODE) {
                para = para.getNextSibling();
                continue;
            }

            Element paragraphElement = (Element) para;

            Paragraph paragraph = processParagraph(paragraphElement);
            formatter.formatParagraph(paragraph);
            paragraph.start = new TextPointer(stream, position);

            // Each paragraph takes its length plus one position: paragraphs of length 10 and 4
            // added to an empty stream start at 0 and 11.
            position += paragraph.getLength() + 1;

            stream.getBlocks().add(paragraph);
            paragraphs.add(paragraph);

            para = para.getNextSibling();
        }

        // The page keeps only its own paragraphs for each stream id, while the Stream holds them
        // from every page.
        page.addStream(streamID, paragraphs);
    }

    /**
     * Builds a paragraph whose tag is the element name and whose runs come from the element's
     * children.
     */
    private Paragraph processParagraph(Element paragraphElement) {
        Paragraph paragraph = new Paragraph();
        paragraph.setTag(paragraphElement.getTagName());

        if (paragraphElement.hasAttribute("x")) {
            // Coordinates are scaled by density, so x="10" at density 2 is stored as "20.0".
            float x = Float.parseFloat(paragraphElement.getAttribute("x")) * densityMultiplier;
            paragraph.attributes.put("x", String.valueOf(x));
        }

        if (paragraphElement.hasAttribute("y")) {
            float y = Float.parseFloat(paragraphElement.getAttribute("y")) * densityMultiplier;
            paragraph.attributes.put("y", String.valueOf(y));
        }

        if (paragraphElement.hasAttribute("w")) {
            // The width gets 2 added before scaling, so w="100" at density 2 becomes "204.0".
            float w = (Float.parseFloat(paragraphElement.getAttribute("w")) + 2)
                      * densityMultiplier;
            paragraph.attributes.put("w", String.valueOf(w));
        }

        // Each child element or text node becomes a run
        if (paragraphElement.hasChildNodes()) {
            Node child = paragraphElement.getFirstChild();

            while (child != null) {
                // An element child becomes one run holding all of its text, with its node name as
                // the run tag; a text node becomes an untagged run; comments and other node types
                // are dropped.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Run run = new Run(child.getTextContent());
                    run.tag = child.getNodeName();
                    paragraph.getInlines().add(run);
                } else if (child.getNodeType() == Node.TEXT_NODE) {
                    Run run = new Run(child.getTextContent());
                    paragraph.getInlines().add(run);
                }

                child = child.getNextSibling();
            }
        } else {
            // An element with no children has empty text content, so this adds a single empty run.
            Run run = new Run(paragraphElement.getTextContent());
            paragraph.getInlines().add(run);
        }

        return paragraph;
    }

    private Document parseStream(InputStream in) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

            // Keep external entities out of the parsed document
            try {
                // These SAX features turn off loading of external general and parameter entities;
                // a parser that rejects them throws, and parsing continues with its defaults.
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // Parser does not support these features
            }

            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            return dBuilder.parse(in);
        } catch (Exception e) {
            return null;
        }
    }
    
}
