/*
 * Holds one search-result row: the daf label, the snippet text, the clickable row layout and a
 * card. The two setters change only the card's top and bottom margins, in raw pixels, and keep the
 * existing left and right margins. The adapters call them during binding, so the order of calls
 * decides the final bottom margin.
 */
package com.belnotia.mobile.adapters.search;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belnotia.mobile.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class SearchResultChildViewHolder extends ChildViewHolder {
    public TextView daf;
    public TextView searchResultText;
    public RelativeLayout relativeLayout;
    private CardView cardView;
    private View view;

    public SearchResultChildViewHolder(View itemView) {
        super(itemView);
        daf = (TextView) itemView.findViewById(R.id.search_result_daf);
        searchResultText = (TextView) itemView.findViewById(R.id.search_result_text);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.search_result_row_layout);
        cardView = (CardView) itemView.findViewById(R.id.search_result_card);

        view = itemView;
    }

    /**
     * The bottom margin becomes 5 px for the last row and -4 px otherwise; the other three margins
     * are kept.
     */
    public void setIsLastCell(boolean isLastCell) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, isLastCell ? 5 : -4);
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when false. When true it sets top to 5 px and bottom to -4 px, so calling it
     * after setIsLastCell overrides that bottom margin: a row that is both first and last ends
     * with -4.
     */
    public void setIsFirstCell(boolean isFirstCell) {
        if (isFirstCell) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, 5, layoutParams.rightMargin, -4);
            cardView.setLayoutParams(layoutParams);
        }
    }
}
