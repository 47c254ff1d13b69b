package com.veltadex.document.engine.data;

import android.content.Context;

import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Page;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.format.DocumentFormatter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a sefer XML file: the root holds meta elements (their style children hold the CSS) and
 * page elements; a page holds stream elements keyed by their id attribute, and a root child that
 * has an id is read as a stream on a page of its own. Each element child of a stream is a
 * paragraph (tag kept; x, y and w in dp); its text nodes and child elements become runs. Streams
 * keep the order in which they first appear, and a stream's offsets run on across pages, each
 * paragraph taking its length plus one.
 */
public class SeferDocumentReader {
    private Context context;
    private float density;
    private DocumentFormatter formatter;
    private Map<String, Stream> streams;

    public SeferDocumentReader(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Throws IllegalArgumentException when the input is not well-formed XML.
     */
    public Document readDocument(InputStream in) {
        Element root = parse(in).getDocumentElement();
        StringBuilder css = new StringBuilder();
        for (Element child : elementChildren(root)) {
            if (child.getTagName().equals("meta")) {
                for (Element style : elementChildren(child)) {
                    if (style.getTagName().equals("style")) {
                        css.append(style.getTextContent()).append('\n');
                    }
                }
            } else if (child.getTagName().equals("style")) {
                css.append(child.getTextContent()).append('\n');
            }
        }
        formatter = new DocumentFormatter(CSSParser.parseCSS(css.toString()), context, density);

        FixedDocument document = new FixedDocument();
        streams = new LinkedHashMap<String, Stream>();
        for (Element child : elementChildren(root)) {
            if (child.getTagName().equals("meta") || child.getTagName().equals("style")) {
                continue;
            }
            Page page = new Page();
            if (child.hasAttribute("id")) {
                readStream(child, page);
            } else {
                for (Element stream : elementChildren(child)) {
                    readStream(stream, page);
                }
            }
            document.addPageStream(page);
        }
        for (Map.Entry<String, Stream> entry : streams.entrySet()) {
            document.addStream(entry.getKey(), entry.getValue());
        }
        return document;
    }

    private void readStream(Element element, Page page) {
        String name = element.getAttribute("id");
        Stream stream = streams.get(name);
        if (stream == null) {
            stream = new Stream();
            streams.put(name, stream);
        }
        int index = stream.length();
        List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        for (Element child : elementChildren(element)) {
            Paragraph paragraph = readParagraph(child);
            formatter.formatParagraph(paragraph);
            paragraph.start = new TextPointer(stream, index);
            index += paragraph.getLength() + 1;
            stream.getBlocks().add(paragraph);
            paragraphs.add(paragraph);
        }
        page.addStream(name, paragraphs);
    }

    private Paragraph readParagraph(Element element) {
        Paragraph paragraph = new Paragraph();
        paragraph.setTag(element.getTagName());
        for (String name : new String[]{"x", "y", "w"}) {
            if (element.hasAttribute(name)) {
                try {
                    float value = Float.parseFloat(element.getAttribute(name));
                    // widths get 2 dp of slack, as in the Hebrew pages
                    paragraph.attributes.put(name, String.valueOf((name.equals("w") ? value + 2 : value) * density));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // An empty element gets no run at all: an empty run would make TextTypesetter return the
        // same empty line again and again.
        Node child = element.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Run run = new Run(child.getTextContent());
                run.tag = child.getNodeName();
                paragraph.getInlines().add(run);
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                paragraph.getInlines().add(new Run(child.getNodeValue()));
            }
            child = child.getNextSibling();
        }
        return paragraph;
    }

    private static List<Element> elementChildren(Element element) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static org.w3c.dom.Document parse(InputStream in) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // a parser without these features keeps its defaults
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a sefer document", e);
        }
    }
}
