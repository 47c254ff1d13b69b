package com.veltadex.document.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of fixed pages. Each page holds, per stream, the paragraphs placed on it; the same
 * paragraphs are also held in order by the document's streams.
 */
public class FixedDocument extends Document {
    /**
     * Selects AdvancedTextTypesetter (special spacing codes, squeezing) instead of TextTypesetter.
     */
    public boolean useAdvancedLayout = true;

    private List<Page> pages = new ArrayList<Page>();

    public void addPageStream(Page page) {
        pages.add(page);
    }

    public int pageCount() {
        return pages.size();
    }

    public Page getPageStreams(int index) {
        return pages.get(index);
    }

    /**
     * The page holding the pointer is the last page, among those carrying the pointer's stream,
     * whose first paragraph of that stream starts at or before the pointer. A pointer before all of
     * them gives the first such page; a stream on no page (or a null pointer) gives 0.
     */
    public int pageIndexAtPointer(TextPointer pointer) {
        if (pointer == null || pointer.getStream() == null) {
            return 0;
        }
        int found = -1;
        for (int i = 0; i < pages.size(); i++) {
            Paragraph first = firstParagraphOfStream(pages.get(i), pointer.getStream());
            if (first == null) {
                continue;
            }
            if (first.start.getIndex() <= pointer.getIndex() || found == -1) {
                found = i;
                if (first.start.getIndex() > pointer.getIndex()) {
                    break;
                }
            } else {
                break;
            }
        }
        return found == -1 ? 0 : found;
    }

    /**
     * Points at the start of the first paragraph of the page's first non-empty stream. Null for an
     * index out of range or a page with no paragraphs.
     */
    public TextPointer pointerAtPageIndex(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        Page page = pages.get(index);
        for (String name : page.streamNames()) {
            List<Paragraph> paragraphs = page.getStream(name);
            if (!paragraphs.isEmpty() && paragraphs.get(0).start != null) {
                TextPointer start = paragraphs.get(0).start;
                return new TextPointer(start.getStream(), start.getIndex());
            }
        }
        return null;
    }

    private Paragraph firstParagraphOfStream(Page page, Stream stream) {
        for (String name : page.streamNames()) {
            List<Paragraph> paragraphs = page.getStream(name);
            if (!paragraphs.isEmpty() && paragraphs.get(0).start != null
                    && paragraphs.get(0).start.getStream() == stream) {
                return paragraphs.get(0);
            }
        }
        return null;
    }
}
