// Stand-in for com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener (library
// "expandablerecyclerview", served only for the old support RecyclerView): told of a click on a
// group row.
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    /** Toggles the group at flatPos and returns true if it is now expanded. */
    boolean onGroupClick(int flatPos);
}
