/*
 * Shows search results as a flat RecyclerView list with no expanding. The constructor flattens
 * every group's results into flattenedList once, so adapter positions index that list directly.
 * With exactly one group, a header row at position 0 shows the group's title and count, and result
 * rows omit the group name. With several groups there is no header, and each row title is prefixed
 * with its group's title. Taps go to SearchResultSelectedListener with the group's
 * MesechtaSearchResult and the tapped result.
 */
package com.belnotia.mobile.adapters.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MesechtaExpandable> mesechtaExpandables;
    private boolean isRTL;
    private SearchResultSelectedListener listener;
    /**
     * One entry per adapter position, filled once in the constructor.
     */
    private List<FlattenItem> flattenedList = new ArrayList<>();

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_SEARCH_RESULT = 1;

    public SearchResultsAdapter(List<MesechtaExpandable> items, boolean isRTL, SearchResultSelectedListener listener) {
        this.mesechtaExpandables = items;
        this.isRTL = isRTL;
        this.listener = listener;

        flattenList();
    }

    private void flattenList() {
        // An empty placeholder takes position 0 for the header, so results start at index 1 and
        // the count includes the header: one group of 3 results gives 4 rows.
        if (mesechtaExpandables.size() == 1) {
            flattenedList.add(new FlattenItem());
        }
        for (MesechtaExpandable me : mesechtaExpandables) {
            for (SearchResult result : me.getItems()) {
                FlattenItem item = new FlattenItem();
                item.searchResult = result;
                item.mesechtaSearchResult = me;
                flattenedList.add(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            int layoutID = isRTL ? R.layout.mesechta_row_he : R.layout.search_mesechta_row;
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(layoutID, parent, false);

            return new MesechtaGroupViewHolder(itemView);
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.search_result_row, parent, false);

            return new SearchResultChildViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same single-group, position-0 test as getItemViewType, which maps to ITEM_TYPE_HEADER,
        // so this holder was created as a MesechtaGroupViewHolder.
        if (mesechtaExpandables.size() == 1 && position == 0) {
            MesechtaExpandable group = mesechtaExpandables.get(0);
            MesechtaGroupViewHolder mesechtaGroupViewHolder = (MesechtaGroupViewHolder) holder;
            mesechtaGroupViewHolder.setMesechtaTitle(group);
            mesechtaGroupViewHolder.resultCount.setText("(" + group.getItemCount() + ")");
            // Hides the toggle and removes group clicks, since this list never collapses.
            mesechtaGroupViewHolder.normalList();
        } else {
            FlattenItem flatItem = flattenedList.get(position);
            // If the group's filename contains "-en", its results are set to language mode 1,
            // otherwise 0; this is set again on every bind.
            flatItem.searchResult.setLanguageMode(flatItem.mesechtaSearchResult.getSearchResult().getFilename().contains("-en") ? 1 : 0);

            SearchResultChildViewHolder childViewHolder = (SearchResultChildViewHolder) holder;

            // With several groups, a result under a group titled Shabbos shows "Shabbos " followed
            // by its own title. With one group there is no prefix.
            String title = mesechtaExpandables.size() == 1 ? "" : flatItem.mesechtaSearchResult.getTitle() + " ";
            title += flatItem.searchResult.title;
            childViewHolder.daf.setText(title);
            boolean isLastCell = flattenedList.size() - 1 == position;
            childViewHolder.setIsLastCell(isLastCell);
            // In single-group mode position 0 is the header, so no result row gets the first-cell
            // margins in that mode.
            childViewHolder.setIsFirstCell(position == 0);
            childViewHolder.searchResultText.setText(Html.fromHtml(flatItem.searchResult.snippet));
            childViewHolder.relativeLayout.setOnClickListener(v -> listener.resultSelected(flatItem.mesechtaSearchResult.getSearchResult(), flatItem.searchResult));
        }
    }

    @Override
    public int getItemCount() {
        return getTotalItems();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_TYPE_SEARCH_RESULT;
        if (mesechtaExpandables.size() == 1 && position == 0) {
            viewType = ITEM_TYPE_HEADER;
        }
        return viewType;
    }

    /**
     * Includes the header placeholder when there is exactly one group.
     */
    public int getTotalItems() {
        return flattenedList.size();
    }

    /**
     * mesechtaSearchResult holds the owning MesechtaExpandable. The header placeholder leaves both
     * fields null, and onBindViewHolder reads them only for non-header positions.
     */
    private class FlattenItem {
        public SearchResult searchResult;
        public MesechtaExpandable mesechtaSearchResult;
    }


}
