/*
 * Holds the views of one search-result row and changes the row's look by where it sits in the
 * list. The selected state marks the last row, and a rounded-top drawable marks the first. The
 * layout's inflated background is saved at construction so that a recycled holder can get it back
 * when it is bound to a row that is not first.
 */
package com.belnotia.mobile.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class SearchResultChildViewHolder extends ChildViewHolder {
    private View view;
    public TextView daf;
    public TextView searchResultText;
    public RelativeLayout relativeLayout;
    private Drawable rowBackground;


    public SearchResultChildViewHolder(View itemView) {
        super(itemView);
        daf = (TextView) itemView.findViewById(R.id.search_result_daf);
        searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
        relativeLayout = itemView.findViewById(R.id.search_result_row_layout);
        // This is read before any setIsFirstCell call, so it is the background from the inflated
        // layout and not a swapped one.
        rowBackground = relativeLayout.getBackground();
        view = itemView;
    }

    /**
     * The last row is flagged through the selected state instead of a background swap, so it does
     * not clash with setIsFirstCell when one row is both first and last.
     */
    public void setIsLastCell(boolean isLast) {
        relativeLayout.setSelected(isLast);
    }

    /**
     * Passing false gives back the row layout's own background.
     */
    public void setIsFirstCell(boolean isFirst) {
        if(isFirst) {
            relativeLayout.setBackground(view.getContext().getResources().getDrawable(R.drawable.round_top_corners_white));
        } else {
            relativeLayout.setBackground(rowBackground);
        }
    }

}
