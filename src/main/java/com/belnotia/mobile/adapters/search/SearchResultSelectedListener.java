/*
 * Callback for a tapped search result, given its group's MesechtaSearchResult and the result
 * itself.
 */
package com.belnotia.mobile.adapters.search;

import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;

public interface SearchResultSelectedListener {
    void resultSelected(MesechtaSearchResult mesechtaSearchResult, SearchResult searchResult);
}
