/*
 * Drives the search screen. On construction it loads the mesechta list to fill the filter spinner
 * and, if the launching intent carries a search term, starts a search at once. Results arrive
 * asynchronously, are narrowed to the current filter and turned into expandable groups with a
 * total hit count for the activity. filterSelected changes the filter and asks the activity to
 * search again. onStop clears the activity reference, and the network callbacks check for null
 * before using it.
 */
package com.belnotia.mobile.presenter;

import android.text.TextUtils;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.activities.SearchActivity;
import com.belnotia.mobile.adapters.search.MesechtaExpandable;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.network.RCDService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * filter is either ALL or a mesechta key. Spinner position 0 is ALL, so mesechtaKeys is offset by
 * one from spinner positions.
 */
public class SearchPresenter {
    /**
     * Filter sentinel meaning no mesechta restriction; it is compared with equals.
     */
    public static final String ALL = "All Masechtos";

    private SearchActivity searchActivity;
    private String filter = ALL;

    /**
     * Mesechta keys in the order the service returned them, matching the spinner names that follow
     * the ALL entry.
     */
    List<String> mesechtaKeys = new ArrayList<>();

    public SearchPresenter(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
        loadMesechtas();
        String searchTerm = searchActivity.getIntent().getStringExtra(Constants.EXTRA_SEARCH_TERM);
        if (searchTerm != null) {
            searchActivity.setSearchTerm(searchTerm);
            // This search can finish before the mesechta list loads; the filter is still ALL at
            // that point.
            search(searchTerm);
        }
    }

    private void loadMesechtas() {
        RCDService.getService().getMesechtas().enqueue(new Callback<List<Mesechta>>() {
            @Override
            public void onResponse(Call<List<Mesechta>> call, Response<List<Mesechta>> response) {
                // Failures are ignored and mesechtaKeys stays empty, which makes filterSelected a
                // no-op.
                if (response.body() != null && response.isSuccessful()) {
                    // Keys and names come from the same response body, so their positions line up.
                    mesechtaKeys = response.body().stream().map(mesechta -> mesechta.getKey()).collect(Collectors.toList());
                    if (searchActivity != null) {
                        searchActivity.mesechtasLoaded(response.body().stream().map(mesechta -> mesechta.getName()).collect(Collectors.toList()));
                        // Runs only after mesechtaKeys is filled, because the spinner position is
                        // looked up in it.
                        getMesechtaExtra();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Mesechta>> call, Throwable t) {

            }
        });
    }

    private void getMesechtaExtra() {
        String key = searchActivity.getIntent().getStringExtra(Constants.EXTRA_MESECHTA);
        if (key != null) {

            // indexOf returns -1 for an unknown key, so the spinner falls back to position 0
            // (ALL). For keys [a, b, c] and key b, it selects position 2.
            int mesechtaPosition = mesechtaKeys.indexOf(key);
            searchActivity.setSpinnerItem(mesechtaPosition + 1);
        }
    }

    public void search(String searchTerm) {
        RCDService.getService().search(searchTerm).enqueue(new Callback<List<MesechtaSearchResult>>() {
            @Override
            public void onResponse(Call<List<MesechtaSearchResult>> call, Response<List<MesechtaSearchResult>> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body shows nothing, while errors and failures
                    // clear the results.
                    if (response.body() != null) {

                        populateSearchResults(response.body(), searchTerm);
                    }
                } else if (searchActivity != null) {
                    searchActivity.setSearchResults(null, 0, "", false, false);
                }
            }

            @Override
            public void onFailure(Call<List<MesechtaSearchResult>> call, Throwable t) {
                if (searchActivity != null) {
                    searchActivity.setSearchResults(null, 0, "", false, false);
                }
            }
        });
    }

    private void populateSearchResults(List<MesechtaSearchResult> searchResults, String searchTerm) {
        List<MesechtaSearchResult> filteredSearchResult = filterResults(searchResults);
        List<MesechtaExpandable> data = new ArrayList<>();
        int resultCount = 0;
        for (MesechtaSearchResult mesechtaResult : filteredSearchResult) {
            data.add(new MesechtaExpandable(mesechtaResult.getMesechta(), mesechtaResult.getResults(), mesechtaResult));
            // resultCount counts individual hits, not mesechtas: groups of 3 and 4 results give 7.
            resultCount += mesechtaResult.getResults().size();
        }

        if (searchActivity != null) {
            // The last argument tells the activity whether a mesechta filter is active.
            searchActivity.setSearchResults(data, resultCount, searchTerm, checkRtl(searchTerm), !filter.equals(ALL));
        }
    }

    private List<MesechtaSearchResult> filterResults(List<MesechtaSearchResult> searchResults) {
        List<MesechtaSearchResult> filteredSearchResult = new ArrayList<>();
        if (filter.equals(ALL)) {
            // For ALL, the input list itself is returned, not a copy.
            return searchResults;
        }
        for (MesechtaSearchResult mesechtaResult : searchResults) {
            // Groups are matched by their tag against the stored mesechta key.
            if (mesechtaResult.getTag().equals(filter)) {
                filteredSearchResult.add(mesechtaResult);
            }
        }
        return filteredSearchResult;
    }

    // True if the first character is in the Hebrew or Arabic Unicode blocks
    private static boolean checkRtl(String searchTerm) {
        if (TextUtils.isEmpty(searchTerm)) {
            return false;
        }
        char ch = searchTerm.charAt(0);
        // For example, a term starting with U+05D0 counts as right-to-left, while one starting
        // with 'a' does not.
        return ch >= 0x0590 && ch <= 0x06ff;
    }

    public void onStop() {
        searchActivity = null;
    }

    public void filterSelected(int position) {
        if (!mesechtaKeys.isEmpty()) {
            // For example, spinner position 3 maps to mesechtaKeys.get(2).
            filter = (position == 0) ? ALL : mesechtaKeys.get(position - 1);
            // The activity is asked to search again so that the new filter applies to the results.
            searchActivity.search();
        }
    }
}
