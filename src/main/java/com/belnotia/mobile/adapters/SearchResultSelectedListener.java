/*
 * Callback through which both search-result adapters report a tapped row, with its group's result
 * and the row's own result.
 */
package com.belnotia.mobile.adapters;

import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;

public interface SearchResultSelectedListener {
    void resultSelected(MesechtaSearchResult mesechtaSearchResult, SearchResult searchResult);
}
