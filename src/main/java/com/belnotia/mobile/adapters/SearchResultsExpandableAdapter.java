/*
 * Shows the same search results as SearchResultsAdapter, but as groups that can be collapsed,
 * using the expandable RecyclerView library. That library tracks which groups are expanded and
 * turns flat positions into a group and a child index before calling the bind methods here. Groups
 * are shown by MesechtaGroupViewHolder and results by SearchResultChildViewHolder. Taps are sent
 * to the listener.
 */
package com.belnotia.mobile.adapters;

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

    public SearchResultsExpandableAdapter(List<? extends ExpandableGroup> groups, boolean rtl, SearchResultSelectedListener listener) {
        super(groups);
        isRTL = rtl;
        this.listener = listener;
    }

    @Override
    public MesechtaGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // In right-to-left mode the Hebrew variant of the group row layout is used, and the child
        // row layout is the same in both modes.
        int mesechtaRowLayout = isRTL ? R.layout.mesechta_row_he : R.layout.mesechta_row;
        View v = LayoutInflater.from(parent.getContext()).inflate(mesechtaRowLayout, parent, false);
        return new MesechtaGroupViewHolder(v);
    }

    @Override
    public SearchResultChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
        return new SearchResultChildViewHolder(v);
    }

    @Override
    public boolean isGroupExpanded(int groupPosition) {
        // This only calls the library's version and adds no behaviour of its own.
        return super.isGroupExpanded(groupPosition);
    }

    @Override
    public void onBindChildViewHolder(SearchResultChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Both casts assume that every group is a MesechtaExpandable whose items are SearchResult
        // objects, and a ClassCastException is thrown otherwise.
        final SearchResult result = (SearchResult) group.getItems().get(childIndex);
        MesechtaExpandable e = (MesechtaExpandable) group;
        int renderHTML = 0;
        if (e.getSearchResult().getFilename().contains("-en")) {
            renderHTML = 1;
        }

        result.setLanguageMode(renderHTML);

        // Only the result's own title is shown here, because the group header above the row
        // already names the group.
        holder.daf.setText(result.title);
        // For a group of 4 results, only childIndex 3 is put in the selected state. setIsFirstCell
        // is never called here, so child rows keep their inflated background.
        holder.setIsLastCell(group.getItems().size() - 1 == childIndex);
        holder.searchResultText.setText(Html.fromHtml(result.snippet));
        holder.relativeLayout.setOnClickListener(view -> {
            final MesechtaExpandable item = (MesechtaExpandable) group;
            listener.resultSelected(item.getSearchResult(), result);
        });
    }

    @Override
    public void onBindGroupViewHolder(MesechtaGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setMesechtaTitle(group);
        holder.resultCount.setText("(" + group.getItemCount() + ")");
        // The header's selected state follows whether the library reports this group as expanded.
        holder.setSelected(isGroupExpanded(flatPosition));
    }

}
