/*
 * Flattens a list of MesechtaExpandable groups into one flat RecyclerView list that cannot
 * collapse. The flat list is built only once, in the constructor, from the groups as they are at
 * that time. When there is exactly one group, a placeholder at position 0 becomes a header row.
 * getItemViewType and onBindViewHolder apply the same single-group test, so the header and result
 * holders line up with their positions. Tapping a row sends its group and result to the listener.
 */
package com.belnotia.mobile.adapters;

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
    private SearchResultSelectedListener listener;
    private boolean isRTL;
    /**
     * This list has one entry per result, plus the header placeholder when there is a single
     * group, and getItemCount reports its size.
     */
    private List<FlattenItem> flattenedList = new ArrayList<>();
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_SEARCH_RESULT = 1;



    public SearchResultsAdapter(List<MesechtaExpandable> items, boolean rtl, SearchResultSelectedListener srListener) {
        mesechtaExpandables = items;
        isRTL = rtl;
        listener = srListener;
        flattenList();
    }

    private void flattenList() {
        // A single group gets an empty FlattenItem so that every result moves down by one. For
        // example, one group with 3 results gives 4 items, with the results at positions 1 to 3.
        // The placeholder's fields stay null, so only the header branch may read position 0.
        if(mesechtaExpandables.size() == 1) {
            flattenedList.add(new FlattenItem());
        }

        for (MesechtaExpandable expandable : mesechtaExpandables) {
            List<SearchResult> items = expandable.getItems();
            for (SearchResult item : items) {
                FlattenItem flatItem = new FlattenItem();
                flatItem.searchResult = item;
                flatItem.mesechtaSearchResult = expandable;
                flattenedList.add(flatItem);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == ITEM_TYPE_HEADER) {
            int mesechtaRowLayout = isRTL ? R.layout.mesechta_row_he : R.layout.mesechta_row;
            View v = LayoutInflater.from(parent.getContext()).inflate(mesechtaRowLayout, parent, false);
            vh = new MesechtaGroupViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
            vh = new SearchResultChildViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is the same test as getItemViewType, so the cast to MesechtaGroupViewHolder matches
        // the holder created for ITEM_TYPE_HEADER.
        if(mesechtaExpandables.size() == 1 && position == 0) {
            MesechtaExpandable expandable = mesechtaExpandables.get(0);
            ((MesechtaGroupViewHolder)holder).setMesechtaTitle(expandable);
            ((MesechtaGroupViewHolder)holder).resultCount.setText("(" + expandable.getItemCount() + ")");
            ((MesechtaGroupViewHolder)holder).normalList();
        } else {
            final FlattenItem flatten = flattenedList.get(position);
            int renderHTML = 0;
            // On each bind, a group whose filename contains "-en" puts the result in language mode
            // 1, and any other group puts it in mode 0.
            if (flatten.mesechtaSearchResult.getSearchResult().getFilename().contains("-en")) {
                renderHTML = 1;
            }
            flatten.searchResult.setLanguageMode(renderHTML);

            String title = "";
            // With several groups no header is shown, so each row starts with its group's title.
            // With one group, the header already shows that title.
            if (mesechtaExpandables.size() != 1) {
                title = flatten.mesechtaSearchResult.getTitle() + " ";
            }
            title += flatten.searchResult.title;

            SearchResultChildViewHolder vh = (SearchResultChildViewHolder) holder;
            vh.daf.setText(title);
            // In the single-group case position 0 is the header, so the first result is at
            // position 1. In that case no result row gets the rounded top from setIsFirstCell.
            vh.setIsLastCell(flattenedList.size() - 1 == position);
            vh.setIsFirstCell(position == 0);
            vh.searchResultText.setText(Html.fromHtml(flatten.searchResult.snippet));
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows and not an earlier one.
            vh.relativeLayout.setOnClickListener(view -> {
                listener.resultSelected(flatten.mesechtaSearchResult.getSearchResult(), flatten.searchResult);
            });
        }
    }

    @Override
    public int getItemCount() {
        return getTotalItems();
    }

    @Override
    public int getItemViewType(int position) {
        if(mesechtaExpandables.size() == 1 && position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_SEARCH_RESULT;
        }
    }

    public int getTotalItems() {
        return flattenedList.size();
    }

    /**
     * Pairs a result with its group so the bind can read the group's filename and title, and can
     * pass the group's result to the listener.
     */
    private class FlattenItem {
        public MesechtaExpandable mesechtaSearchResult;
        public SearchResult searchResult;
    }

}
