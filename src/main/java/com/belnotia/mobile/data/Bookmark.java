/*
 * A bookmark is a shiur plus its own bookmark row ID and a saved progress value. It can be built
 * by copying fields from an existing Shiur or read back from a Parcel. writeToParcel writes the
 * Shiur fields first and then bookmarkID and progress, and the Parcel constructor reads them in
 * that same order, so the two must change together.
 */
package com.belnotia.mobile.data;

import android.os.Parcel;

public class Bookmark extends Shiur {

    public int bookmarkID;
    /**
     * The bookmarked shiur's ID, stored beside the bookmark's own row ID.
     */
    public int shiurID;
    /**
     * Declares its own progress, which hides Shiur.progress, so a parcel carries both values and
     * code holding a Shiur reference sees the inherited one.
     */
    public int progress;

    public Bookmark() {
    }

    /**
     * Copies the shiur's fields one by one; ID and shiurID both receive shiur.ID.
     */
    public Bookmark(Shiur shiur, int bookmarkID, int progress) {
        this.bookmarkID = bookmarkID;
        this.progress = progress;
        this.audioLength = shiur.audioLength;
        this.ID = shiur.ID;
        this.shiurID = shiur.ID;
        this.mp3Url = shiur.mp3Url;
        this.title = shiur.title;
        this.mesechta = shiur.mesechta;
        this.date = shiur.date;
        this.daf = shiur.daf;
        this.isTodaysDaf = shiur.isTodaysDaf;
        this.downloadState = shiur.downloadState;
        this.audioLength = shiur.audioLength;
        this.downloadID = shiur.downloadID;
        this.completed = shiur.completed;
    }

    public Bookmark(Parcel in) {
        super(in);
        bookmarkID = in.readInt();
        progress = in.readInt();
    }

    /**
     * Returns a Bookmark typed as Shiur, so unparcelling yields the subclass with its extra
     * fields.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Shiur createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Shiur[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bookmarkID);
        dest.writeInt(this.progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
