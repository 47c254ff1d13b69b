// Stand-in for com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder (library
// "expandablerecyclerview", served only for the old support RecyclerView): a group row that expands
// or collapses its group when clicked.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** With a null listener a click on the row does nothing. */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = getBindingAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener.onGroupClick(position)) {
            expand();
        } else {
            collapse();
        }
    }

    /** Called after the group's children have been shown; subclasses animate here. */
    public void expand() {
    }

    /** Called after the group's children have been hidden; subclasses animate here. */
    public void collapse() {
    }
}
