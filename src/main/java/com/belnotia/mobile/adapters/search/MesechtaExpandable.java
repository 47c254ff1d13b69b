/*
 * Groups search results under one title for the expandable list and keeps the MesechtaSearchResult
 * they came from. getItems returns the exact list given to the constructor. getSearchResult
 * supplies the filename used for language mode and the object passed to
 * SearchResultSelectedListener.
 */
package com.belnotia.mobile.adapters.search;

import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class MesechtaExpandable extends ExpandableGroup<SearchResult> {
    private List<SearchResult> items;
    private MesechtaSearchResult searchResult;

    public MesechtaExpandable(String title, List<SearchResult> items, MesechtaSearchResult searchResult) {
        super(title, items);
        this.items = items;
        this.searchResult = searchResult;
    }

    @Override
    public List<SearchResult> getItems() {
        return items;
    }

    public MesechtaSearchResult getSearchResult() {
        return searchResult;
    }
}
