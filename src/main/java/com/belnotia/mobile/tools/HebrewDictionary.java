/*
 * Looks up a word in one of two tab-separated dictionaries read from app assets and returns the
 * entry as styled HTML text. A word containing a double quote is looked up whole in rt.data. Any
 * other word goes to RootFinder.getWordRoot at levels 0 to 8, and each returned candidate found in
 * jast.data becomes part of the entry. Each file is read on first use and kept for the life of the
 * object.
 */
package com.belnotia.mobile.tools;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HebrewDictionary {
    private Map<String, String> dictionary;
    private Map<String, String> rosheiTeivos;
    private RootFinder rootFinder;
    private Context context;

    public HebrewDictionary(Context context) {
        rootFinder = new RootFinder();
        this.context = context;
    }

    /**
     * When nothing matches, plain text comes back, so callers must accept either a plain string or
     * a Spanned.
     */
    public CharSequence lookup(String word) {
        if (word.contains("\"")) {
            if (rosheiTeivos == null) {
                rosheiTeivos = loadEntries("rt.data");
            }
            String definition = rosheiTeivos.get(word);
            if (definition != null) {
                return Html.fromHtml("<font size='22'><b>" + word + "</b></font><br>" + definition);
            } else {
                return "No definition found.";
            }
        }

        if (dictionary == null) {
            dictionary = loadEntries("jast.data");
        }

        List<String> roots = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            List<String> currentRoots = rootFinder.getWordRoot(word, i);
            if (currentRoots == null) { continue; }
            for (String root : currentRoots) {
                // A candidate already matched at an earlier level is skipped, so each headword
                // appears only once.
                if (roots.contains(root)) { continue; }
                String definition = dictionary.get(root);
                if (definition != null) {
                    roots.add(root);
                    definitions.add(definition);
                    // At most three matches are shown; finding the third ends the search at once.
                    if (roots.size() > 2) {
                        return createEntry(roots, definitions);
                    }
                }
            }
        }
        if (roots.size() > 0) {
            return createEntry(roots, definitions);
        }
        return "No definition found.";
    }

    private Spanned createEntry(List<String> roots, List<String> definitions) {
        String entryText = "";
        for (int i = 0; i < roots.size(); i++) {
            entryText += "<font size='22'><b>" + roots.get(i) + "</b></font><br>" + definitions.get(i) + "<br><br>";
        }
        return Html.fromHtml(entryText);
    }

    /**
     * Each line holds a key and a definition separated by a tab. Fields after the second are
     * ignored, a repeated key keeps its last line, and a line without a tab throws. An IOException
     * returns whatever was read so far, and lookup keeps that map.
     */
    private Map<String, String> loadEntries(String filePath) {
        Map<String, String> map = new HashMap<>();
        try {
            InputStream is = context.getAssets().open(filePath);

            BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String row;
            boolean first = true;
            while ((row = r.readLine()) != null) {
                // strip the byte order mark from the first line
                if (first && row.startsWith("\uFEFF")) {
                    row = row.substring(1);
                }
                String[] parts = row.split("\t");
                map.put(parts[0], parts[1]);
                first = false;
            }
            r.close();
        } catch (IOException e) {

        }
        return map;
    }
}
