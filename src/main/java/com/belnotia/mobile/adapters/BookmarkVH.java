/*
 * Holds the three views of one bookmark row, looked up once when the holder is created so
 * BookmarkListAdapter can rebind them without searching the layout again.
 */
package com.belnotia.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;

class BookmarkVH extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView duration;
    public final View deleteText;

    public BookmarkVH(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.bookmark_title);
        duration = itemView.findViewById(R.id.bookmark_duration);
        deleteText = itemView.findViewById(R.id.bookmark_delete);
    }
}
