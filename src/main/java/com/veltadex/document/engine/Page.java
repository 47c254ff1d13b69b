package com.veltadex.document.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One fixed page: for each stream name, the paragraphs of that stream placed on the page, in the
 * order the streams were added.
 */
public class Page {
    private Map<String, List<Paragraph>> streams = new LinkedHashMap<String, List<Paragraph>>();

    /**
     * A name added again on the same page appends its paragraphs to the earlier ones.
     */
    public void addStream(String name, List<Paragraph> paragraphs) {
        List<Paragraph> existing = streams.get(name);
        if (existing == null) {
            streams.put(name, new ArrayList<Paragraph>(paragraphs));
        } else {
            existing.addAll(paragraphs);
        }
    }

    public Set<String> streamNames() {
        return streams.keySet();
    }

    /**
     * Returns null for a name not on this page.
     */
    public List<Paragraph> getStream(String name) {
        return streams.get(name);
    }
}
