/*
 * One search hit, carried between Android components as a Parcelable: snippet, title, daf, a
 * language mode and a SearchResultRange. writeToParcel and the Parcel constructor handle these
 * fields in the same order, with the range last. Each side must keep that order, or values shift
 * into the wrong fields.
 */
package com.belnotia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResult implements Parcelable  {
    public String snippet;
    public String title;
    public String daf;
    private SearchResultRange range;
    private int languageMode;

    protected SearchResult(Parcel in) {
        snippet = in.readString();
        title = in.readString();
        daf = in.readString();
        languageMode = in.readInt();
        range = in.readParcelable(SearchResultRange.class.getClassLoader());
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(snippet);
        parcel.writeString(title);
        parcel.writeString(daf);
        parcel.writeInt(languageMode);
        // writeParcelable also records the range's class name, which readParcelable uses together
        // with the given class loader to find its CREATOR; a null range is written as null.
        parcel.writeParcelable(range, i);
    }

    public String getDaf() {
        return daf;
    }

    public SearchResultRange getRange() {
        return range;
    }

    public int getLanguageMode() {
        return languageMode;
    }

    public void setLanguageMode(int languageMode) {
        this.languageMode = languageMode;
    }
}
