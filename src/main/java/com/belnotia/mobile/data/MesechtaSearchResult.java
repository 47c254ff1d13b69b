/*
 * Groups the SearchResult hits for one mesechta with its filename and a tag string, exposed
 * through getters only; nothing here assigns the fields.
 */
package com.belnotia.mobile.data;

import java.util.List;

public class MesechtaSearchResult {
    private String mesechta;
    private String filename;
    private List<SearchResult> results;
    private String tag;

    public String getMesechta() {
        return mesechta;
    }

    public String getFilename() {
        return filename;
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public String getTag() {
        return tag;
    }
}
