/*
 * Comments are stripped first, then the text is walked rule by rule: each '{' is paired with its
 * closing brace by depth counting, the text before it is the selector list and the text between
 * the braces is the body. A nested block inside an at-rule is therefore skipped along with it.
 * Declarations are then cut at ';' and each is split at its first colon.
 */
package com.veltadex.document.engine.data;

import com.veltadex.document.engine.format.Stylesheet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads plain CSS ("selectors { name: value; ... }") into a Stylesheet. Comments, "!important"
 * and at-rule blocks (@font-face, @media, ...) are dropped; property names are lower-cased.
 */
public class CSSParser {

    public static Stylesheet parseCSS(String css) {
        Stylesheet stylesheet = new Stylesheet();
        // The non-greedy, dot-matches-all pattern removes each comment on its own, even one
        // spanning lines, and keeps the text between two comments.
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "");
        int position = 0;
        while (position < text.length()) {
            int open = text.indexOf('{', position);
            if (open < 0) {
                break;
            }
            // -1 means the braces never balance; the body then runs to the end of the text and the
            // loop stops after this rule.
            int close = matchingBrace(text, open);
            String selectors = text.substring(position, open).trim();
            String body = text.substring(open + 1, close < 0 ? text.length() : close);
            position = close < 0 ? text.length() : close + 1;
            // Because matchingBrace counts depth, "@media x { a { b: c } }" is passed over as one
            // block, inner rule included.
            if (selectors.isEmpty() || selectors.startsWith("@")) {
                continue;
            }
            stylesheet.addRule(selectors, parseDeclarations(body));
        }
        return stylesheet;
    }

    private static int matchingBrace(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static Map<String, String> parseDeclarations(String body) {
        Map<String, String> declarations = new HashMap<String, String>();
        for (String declaration : body.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // Only the first colon splits, so "background: url(a:b)" keeps "url(a:b)" as its
            // value; a later duplicate name replaces an earlier one.
            String name = declaration.substring(0, colon).trim().toLowerCase(Locale.US);
            String value = declaration.substring(colon + 1).replace("!important", "").trim();
            if (!name.isEmpty() && !value.isEmpty()) {
                declarations.put(name, value);
            }
        }
        return declarations;
    }
}
