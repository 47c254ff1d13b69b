/*
 * Parses an XML document with the platform DOM parser and builds a FixedDocument from it. The
 * first element under the root is read as a meta block whose style text becomes the formatter's
 * stylesheet. Each later element is a page, and each page's elements are streams named by their id
 * attribute. Paragraphs that share an id across pages are appended to one Stream, and each
 * paragraph's start pointer comes from that stream's running length. Position and width attributes
 * are scaled by screen density, and processMeta must run before any page because it creates the
 * formatter that processStream uses.
 */
package com.belnotia.mobile.db;

import android.content.Context;
import android.util.DisplayMetrics;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class RCDShasDocumentReader {

    private Context context;
    /**
     * Streams by id, shared by all pages of one document so text with the same id continues from
     * page to page; recreated at the start of each processDocument call.
     */
    private Map<String, Stream> streams;
    /**
     * Built by processMeta from the document's style text and used to format every paragraph, so
     * it must exist before the first page is read.
     */
    private DocumentFormatter formatter;
    /**
     * Screen density factor, for example 2.0 on a screen at twice baseline density, applied to the
     * x, y and w attributes of each paragraph.
     */
    private float densityMultiplier;

    RCDShasDocumentReader(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityMultiplier = metrics.density;
    }

    //Takes a .sefer file and returns an (x)pages structure.
    FixedDocument readDocument(InputStream file) {
        org.w3c.dom.Document doc = parseStream(file);

        return processDocument(doc);
    }

    //Takes a prepared document and returns the FixedDocument structure
    private FixedDocument processDocument(org.w3c.dom.Document doc) {
        FixedDocument fixedDoc  = new FixedDocument();

        // Reset so stream ids from an earlier document handled by this reader do not carry over
        // into this one.
        streams = new HashMap<String, Stream>();

        //Go through the document (page by page) and read in all the data

        Node firstNode = doc.getFirstChild().getFirstChild();
        // Skips whitespace and other non-element children of the root; the first element found is
        // taken as the meta block and ends the scan.
        while (firstNode != null) {
            if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
                processMeta(firstNode);
                break;
            }
            firstNode = firstNode.getNextSibling();
        }

        // Pages start after the meta element, and every later element sibling is treated as a page
        // in document order.
        Node node = firstNode.getNextSibling();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                //This is a page.
                Page page = processPage(node);
                fixedDoc.addPageStream(page);
            }
            node = node.getNextSibling();
        }

        // Each stream is added once, after all pages have appended to it; HashMap iteration gives
        // them no set order.
        Iterator<String> iter = streams.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            fixedDoc.addStream(key, streams.get(key));
        }

        return fixedDoc;
    }

    /**
     * If several style children are present, the last one's text is used.
     */
    private void processMeta(Node node) {
        //Contains styles - just some small bit.
        Node styleNode = node.getFirstChild();
        String styleText = "";
        while (styleNode != null) {
            if (styleNode.getNodeType() == Node.ELEMENT_NODE && 
                styleNode.getNodeName().equals("style")) {
                styleText = styleNode.getTextContent();
            }
            styleNode = styleNode.getNextSibling();
        }

        Stylesheet sheet = CSSParser.parseCSS(styleText);
        formatter = new DocumentFormatter(sheet, context, densityMultiplier);
    }

    //Takes an individual page and processes it's children.
    private Page processPage(Node node) {
        Page page = new Page();

        Node firstNode = node.getFirstChild();
        Element child;
        while (firstNode != null) {
            if (firstNode.getNodeType() == Node.ELEMENT_NODE) {
                //This is a stream.  Process it.
                child = (Element)firstNode;
                processStream(child, page);
            }

            firstNode = firstNode.getNextSibling();
        }

        return page;
    }

    //Takes a stream node and processes all of the contained paragraphs
    private void processStream(Element streamNode, Page page) {
        Paragraph p;

        String name = streamNode.getAttribute("id");
        // Reusing the stream for a repeated id makes a later page continue the same text rather
        // than start a new stream.
        Stream s = streams.get(name);
        if (s == null) {
            s = new Stream();
            streams.put(name, s);
        }

        // The same Paragraph objects go both into the stream's blocks and into this per-page list,
        // so page and stream share them.
        List<Paragraph> pStartEnd = new ArrayList<Paragraph>(); //The start and end pieces of each paragraph on this page - where do they start and how big are they?
        // Starting from the stream's current length places this page's paragraphs after those
        // already added from earlier pages.
        int index = s.length();

        Node node = streamNode.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                p = processParagraph((Element) node);
                formatter.formatParagraph(p);

                // Each paragraph takes its length plus one position; starting at 0, paragraphs of
                // length 5 and 3 start at 0 and 6, and the next index is 10.
                p.start = new TextPointer(s, index);
                index += p.getLength() + 1;

                s.getBlocks().add(p);
                pStartEnd.add(p);
            }

            node = node.getNextSibling();
        }

        page.addStream(name, pStartEnd);
    }

    //Takes a paragraph tag (or child tag) and returns a Paragraph
    private Paragraph processParagraph(Element pNode) {
        Paragraph para = new Paragraph();
        para.setTag(pNode.getTagName());


        // x and y are scaled by density and stored back as strings, so "10" at density 2 becomes
        // "20.0".
        if (pNode.hasAttribute("x")) {
            float x = Float.parseFloat(pNode.getAttribute("x")) * densityMultiplier;
            para.attributes.put("x", String.valueOf(x));
        }

        if (pNode.hasAttribute("y")) {
            float y = Float.parseFloat(pNode.getAttribute("y")) * densityMultiplier;
            para.attributes.put("y", String.valueOf(y));
        }

        if (pNode.hasAttribute("w")) {
            // Width gets 2 added before scaling, so w="100" at density 2 becomes "204.0".
            float w = (Float.parseFloat(pNode.getAttribute("w")) + 2) * densityMultiplier;
            para.attributes.put("w", String.valueOf(w));
        }

        // Child elements become Runs tagged with their element name and holding all their nested
        // text flattened together; text nodes become untagged Runs, and other node types such as
        // comments are dropped.
        if (pNode.hasChildNodes()) {
            Node itemNode = pNode.getFirstChild();
            while (itemNode != null) {
                if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                    //This is an item - process and add it to the list
                    Run tag = new Run(itemNode.getTextContent());
                    tag.tag = itemNode.getNodeName();
                    para.getInlines().add(tag);
                } else if (itemNode.getNodeType() == Node.TEXT_NODE) {
                    Run text = new Run(itemNode.getTextContent());
                    para.getInlines().add(text);
                }

                itemNode = itemNode.getNextSibling();
            }
        } else {
            // An element with no children still gets one Run, so every paragraph has at least one
            // inline.
            Run text = new Run(pNode.getTextContent());
            para.getInlines().add(text);
        }

        return para;
    }

    //If the sefer file is valid, then parses it and returns a document.  Otherwise, null.
    private org.w3c.dom.Document parseStream(InputStream file) {
        org.w3c.dom.Document doc;
        DocumentBuilderFactory fact;
        DocumentBuilder build;
        try {
            fact = DocumentBuilderFactory.newInstance();
            build = fact.newDocumentBuilder();
            // Any failure, whether parser setup, I/O or malformed XML, is caught below and turned
            // into a null result.
            doc = build.parse(file);
        } catch (Exception e) {
            return null;
        }

        return doc;
    }
}
