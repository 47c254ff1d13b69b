// Stand-in for com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder (library
// "expandablerecyclerview", served only for the old support RecyclerView): a row for one item of an
// expanded group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
