package com.veltadex.document.engine.format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * CSS rules selected by element name. A selector is "*", a name ("gemara", also written ".gemara"
 * or "#gemara") or a paragraph name and a run name ("rashi b" or "rashi > b"); other selectors
 * match nothing. Names compare without case.
 */
public class Stylesheet {

    private static class Rule {
        String parentTag;
        String tag;
        int specificity;
        int order;
        Map<String, String> declarations;
    }

    private List<Rule> rules = new ArrayList<Rule>();

    /**
     * Adds one rule per selector of a comma-separated list; later rules win over earlier ones of
     * the same specificity.
     */
    public void addRule(String selectors, Map<String, String> declarations) {
        for (String selector : selectors.split(",")) {
            String[] parts = selector.trim().replace(">", " ").trim().split("\\s+");
            if (parts.length == 0 || parts.length > 2) {
                continue;
            }
            Rule rule = new Rule();
            rule.tag = simpleName(parts[parts.length - 1]);
            rule.parentTag = parts.length == 2 ? simpleName(parts[0]) : null;
            if (rule.tag == null || (parts.length == 2 && rule.parentTag == null)) {
                continue;
            }
            rule.specificity = rule.tag.equals("*") ? 0 : parts.length;
            rule.order = rules.size();
            rule.declarations = declarations;
            rules.add(rule);
        }
    }

    /**
     * The declarations for a paragraph (runTag null) or for a run of the given tag inside a
     * paragraph. A run's declarations do not repeat its paragraph's; the formatter inherits those.
     * "*" rules apply to paragraphs only.
     */
    public Map<String, String> propertiesFor(String paragraphTag, String runTag) {
        List<Rule> matching = new ArrayList<Rule>();
        for (Rule rule : rules) {
            if (runTag == null) {
                if (rule.parentTag == null && (rule.tag.equals("*") || rule.tag.equalsIgnoreCase(paragraphTag))) {
                    matching.add(rule);
                }
            } else if (rule.tag.equalsIgnoreCase(runTag)
                    && (rule.parentTag == null || rule.parentTag.equalsIgnoreCase(paragraphTag))) {
                matching.add(rule);
            }
        }
        Collections.sort(matching, new Comparator<Rule>() {
            @Override
            public int compare(Rule a, Rule b) {
                return a.specificity != b.specificity ? a.specificity - b.specificity : a.order - b.order;
            }
        });
        Map<String, String> properties = new HashMap<String, String>();
        for (Rule rule : matching) {
            properties.putAll(rule.declarations);
        }
        return properties;
    }

    private static String simpleName(String part) {
        if (part.startsWith(".") || part.startsWith("#")) {
            part = part.substring(1);
        }
        if (part.isEmpty() || !part.matches("[\\w\\-*]+") || (part.contains("*") && !part.equals("*"))) {
            return null;
        }
        return part.toLowerCase(Locale.US);
    }
}
