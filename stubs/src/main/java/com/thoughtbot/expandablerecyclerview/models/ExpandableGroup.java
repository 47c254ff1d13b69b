// Stand-in for com.thoughtbot.expandablerecyclerview.models.ExpandableGroup (library
// "expandablerecyclerview", served only for the old support RecyclerView): a titled group of items
// shown by an ExpandableRecyclerViewAdapter.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup<T extends Parcelable> implements Parcelable {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    protected ExpandableGroup(Parcel in) {
        title = in.readString();
        items = new ArrayList<>();
        // The library parcels the item class and a null flag; this stub uses the group's class
        // loader and turns null items empty.
        in.readList(items, getClass().getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(getItems());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
