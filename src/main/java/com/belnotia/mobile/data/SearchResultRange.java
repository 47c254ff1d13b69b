/*
 * Start and end offsets of a search match, made Parcelable so that a SearchResult can carry it.
 * The Parcel constructor reads the two ints in the order writeToParcel writes them, start then
 * end.
 */
package com.belnotia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultRange implements Parcelable {
    private int start;
    private int end;

    protected SearchResultRange(Parcel in) {
        start = in.readInt();
        end = in.readInt();
    }

    /**
     * readParcelable finds this object by its required name CREATOR and calls createFromParcel on
     * it.
     */
    public static final Creator<SearchResultRange> CREATOR = new Creator<SearchResultRange>() {
        @Override
        public SearchResultRange createFromParcel(Parcel in) {
            return new SearchResultRange(in);
        }

        @Override
        public SearchResultRange[] newArray(int size) {
            return new SearchResultRange[size];
        }
    };

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(start);
        parcel.writeInt(end);
    }
}
