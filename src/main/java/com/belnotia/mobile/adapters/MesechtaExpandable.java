/*
 * Groups the SearchResult hits for one mesechta under a title for an expandable RecyclerView. It
 * keeps the MesechtaSearchResult it was built from so the header can reach it. getItems returns
 * the list the constructor received.
 */
package com.belnotia.mobile.adapters;

import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class MesechtaExpandable extends ExpandableGroup<SearchResult> {

    private List<SearchResult> items;
    private MesechtaSearchResult searchResult;
    public MesechtaExpandable(String title, List<SearchResult> items, MesechtaSearchResult result) {
        super(title, items);
        this.items = items;
        searchResult = result;
    }

    @Override
    public List<SearchResult> getItems() {
        return items;
    }

    public MesechtaSearchResult getSearchResult() {
        return searchResult;
    }
}
