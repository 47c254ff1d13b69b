/*
 * Shows search results grouped by title through the expandable RecyclerView library, whose base
 * adapter tracks expansion and flat positions. A group row gets its title, its result count and a
 * selected state taken from whether the group is expanded. A child row gets the result title, the
 * HTML snippet, the last-row margin and a click handler that reports the group's
 * MesechtaSearchResult and the result. The groups must be MesechtaExpandable instances, because
 * the child bind casts to it.
 */
package com.belnotia.mobile.adapters.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotia.mobile.R;
import com.belnotia.mobile.data.SearchResult;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class SearchResultsExpandableAdapter extends ExpandableRecyclerViewAdapter<MesechtaGroupViewHolder, SearchResultChildViewHolder> {
    private final boolean isRTL;
    private SearchResultSelectedListener listener;

    public SearchResultsExpandableAdapter(List<? extends ExpandableGroup> groups, boolean isRTL, SearchResultSelectedListener listener) {
        super(groups);

        this.isRTL = isRTL;
        this.listener = listener;
    }

    @Override
    public MesechtaGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Right-to-left mode picks the Hebrew row layout for group headers.
        int layoutID = isRTL ? R.layout.mesechta_row_he : R.layout.search_mesechta_row;
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(layoutID, parent, false);
        return new MesechtaGroupViewHolder(v);
    }

    @Override
    public SearchResultChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.search_result_row, parent, false);
        return new SearchResultChildViewHolder(v);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean isGroupExpanded(int flatPos) {
        return super.isGroupExpanded(flatPos);
    }

    @Override
    public void onBindChildViewHolder(SearchResultChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex is the position within the group, not within the flat list.
        SearchResult item = (SearchResult) ((MesechtaExpandable) group).getItems().get(childIndex);
        item.setLanguageMode(((MesechtaExpandable)group).getSearchResult().getFilename().contains("-en") ? 1 : 0);

        holder.daf.setText(item.title);
        // The last row is judged per group: a group of 3 results marks child index 2, so each
        // group's final row gets the 5 px bottom margin.
        boolean isLastCell = group.getItems().size() - 1 == childIndex;
        holder.setIsLastCell(isLastCell);
        holder.searchResultText.setText(Html.fromHtml(item.snippet));
        holder.relativeLayout.setOnClickListener(v -> listener.resultSelected(((MesechtaExpandable)group).getSearchResult(), item));
    }

    @Override
    public void onBindGroupViewHolder(MesechtaGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setMesechtaTitle(group);
        holder.resultCount.setText("(" + group.getItemCount() + ")");
        // The header's selected state follows whether the base adapter reports the group at this
        // flat position as expanded.
        boolean selected = isGroupExpanded(flatPosition);
        holder.setSelected(selected);
    }
}
