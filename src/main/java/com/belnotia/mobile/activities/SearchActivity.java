/*
 * Lets the user search Shas text and open a matching shiur. The keyboard search action runs
 * search, which rejects blank input, hides the keyboard, shows a progress view and passes the text
 * to SearchPresenter. Results come back through setSearchResults, which discards any whose search
 * text no longer matches the bar and picks a flat or an expandable adapter. Picking a result
 * fetches the Shiur through RCDService and opens DafActivity with it. A spinner with "All
 * Masechtos" at position 0, followed by the loaded names, reports its position to
 * presenter.filterSelected. setSpinnerItem and setSearchTerm write state back into the views.
 */
package com.belnotia.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.search.MesechtaExpandable;
import com.belnotia.mobile.adapters.search.SearchResultSelectedListener;
import com.belnotia.mobile.adapters.search.SearchResultsAdapter;
import com.belnotia.mobile.adapters.search.SearchResultsExpandableAdapter;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends MediaPlayerActivity implements SearchResultSelectedListener {

    private EditText searchBar;
    private View searching;
    private TextView searchSummary;
    private RecyclerView searchResultsList;
    private SearchPresenter presenter;
    /**
     * Below this count results use the flat adapter: 9 results are shown flat, 10 grouped, unless
     * scrollTop forces flat.
     */
    private static final int SINGLE_LIST_THRESHOLD = 10;
    private Spinner mesechtasSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setTitle("Search Shas");

        mesechtasSpinner = findViewById(R.id.spinner_mesechtas);
        searchBar = findViewById(R.id.search_text);
        // Only the search action is consumed; other actions return false so their default handling
        // still runs.
        searchBar.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.searchPressed();
                return true;
            }
            return false;
        });
        searching = findViewById(R.id.searching);
        searchSummary = findViewById(R.id.search_summary);
        searchResultsList = findViewById(R.id.search_results_list);
        searchResultsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        presenter = new SearchPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the activity's own teardown runs.
        presenter.onStop();
        super.onDestroy();
    }

    private void searchPressed() {
        if (!search()) {
            Toast.makeText(this, "Search can't be empty", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only empty or whitespace-only text is refused. The untrimmed text is what gets sent, so "
     * daf " keeps its spaces.
     */
    public boolean search() {
        if (searchBar.getText().toString().trim().length() == 0) {
            return false;
        }
        // The root content view's token is used so the keyboard hides whichever view has focus.
        View view = findViewById(android.R.id.content);
        if(view != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Old results are cleared and hidden while the progress view shows.
        searchSummary.setText("");
        searchResultsList.setVisibility(View.GONE);
        searching.setVisibility(View.VISIBLE);
        presenter.search(searchBar.getText().toString());
        return true;

    }

    /**
     * The progress view is hidden whatever happens. Results are shown only if searchText equals
     * the current bar text exactly. If the user has edited the query in the meantime, the list
     * stays hidden.
     */
    public void setSearchResults(List<MesechtaExpandable> list, int count, String searchText, boolean keepFilterScroll, boolean scrollTop) {
        searching.setVisibility(View.GONE);
        if (searchText.equals(searchBar.getText().toString())) {
            searchResultsList.setVisibility(View.VISIBLE);
            String resultsCount = count + " results found";
            searchSummary.setText(resultsCount);
            if (scrollTop || count < SINGLE_LIST_THRESHOLD) {
                searchResultsList.setAdapter(new SearchResultsAdapter(list, keepFilterScroll, this));
            } else {
                searchResultsList.setAdapter(new SearchResultsExpandableAdapter(list, keepFilterScroll, this));
            }
        }
    }

    @Override
    public void resultSelected(MesechtaSearchResult mesechta, final SearchResult result) {

        // The mesechta tag and the result's daf pick the shiur. An unsuccessful response or an
        // empty body does nothing; only a failed call shows the toast.
        Call<Shiur> call = RCDService.getService().getShiur(mesechta.getTag(), result.daf);
        call.enqueue(new Callback<Shiur>() {
            @Override
            public void onResponse(Call<Shiur> call, Response<Shiur> response) {
                if (response.isSuccessful() && response.body() != null) {
                    navigateToShiur(response.body(), result);
                }
            }

            @Override
            public void onFailure(Call<Shiur> call, Throwable t) {
                Toast.makeText(SearchActivity.this, "Could not open the shiur", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void navigateToShiur(Shiur shiur, SearchResult highlight) {
        Intent intent = new Intent(this, DafActivity.class);
        // The selected result goes along so DafActivity can highlight it.
        intent.putExtra(Constants.EXTRA_SEARCH_RESULT, highlight);
        intent.putExtra("shiur", shiur);
        startActivity(intent);
    }

    public void setSpinnerItem(int currentFilter) {
        // Uses spinner positions, where 0 is "All Masechtos" and loaded names start at 1.
        mesechtasSpinner.setSelection(currentFilter);
    }

    public void setSearchTerm(String searchTerm) {
        searchBar.setText(searchTerm);
    }

    public void mesechtasLoaded(List<String> mesechtas) {
        List<String> spinnerList = new ArrayList<>();
        // This fixed first entry shifts every loaded name by one, so the first mesechta is
        // position 1.
        spinnerList.add("All Masechtos");
        spinnerList.addAll(mesechtas);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.search_mesechta_spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mesechtasSpinner.setAdapter(spinnerArrayAdapter);
        mesechtasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The raw spinner position is passed on, including 0 for all masechtos.
                presenter.filterSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
