/*
 * Holds the user's learning lists: recent shiurim, bookmarks, downloaded shiurim and shiurim in
 * progress. The class implements Parcelable so the whole set can travel between Android
 * components. writeToParcel writes the four lists in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Getters return the live lists, and
 * setters replace them.
 */
package com.belnotia.mobile.data.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Shiur;

import java.util.ArrayList;
import java.util.List;

public class MyLearning implements Parcelable {
    private List<Shiur> recentShiurim = new ArrayList<>();
    private List<Bookmark> bookmarkShiurim = new ArrayList<>();
    private List<Shiur> downloadedShiurim = new ArrayList<>();

    /**
     * Unlike the other three lists, this one is declared apart from them but is still written and
     * read fourth in the parcel.
     */
    private List<Shiur> inProgress = new ArrayList<>();

    public MyLearning() {}

    /**
     * Reads the lists in exactly the order writeToParcel wrote them. Swapping any two lines here
     * or there would rebuild one list's bytes with another list's creator.
     */
    protected MyLearning(Parcel in) {
        recentShiurim = in.createTypedArrayList(Shiur.CREATOR);
        // Bookmarks use Bookmark.CREATOR because their element type differs from the other three
        // lists.
        bookmarkShiurim = in.createTypedArrayList(Bookmark.CREATOR);
        downloadedShiurim = in.createTypedArrayList(Shiur.CREATOR);
        inProgress = in.createTypedArrayList(Shiur.CREATOR);
    }

    public static final Parcelable.Creator<MyLearning> CREATOR = new Parcelable.Creator<MyLearning>() {
        @Override
        public MyLearning createFromParcel(Parcel in) {
            return new MyLearning(in);
        }

        @Override
        public MyLearning[] newArray(int size) {
            return new MyLearning[size];
        }
    };

    public List<Shiur> getRecentShiurim() {
        return recentShiurim;
    }

    public void setRecentShiurim(List<Shiur> recentShiurim) {
        this.recentShiurim = recentShiurim;
    }

    public List<Bookmark> getBookmarkShiurim() {
        return bookmarkShiurim;
    }

    public void setBookmarkShiurim(List<Bookmark> bookmarkShiurim) {
        this.bookmarkShiurim = bookmarkShiurim;
    }

    public List<Shiur> getDownloadedShiurim() {
        return downloadedShiurim;
    }

    public void setDownloadedShiurim(List<Shiur> downloadedShiurim) {
        this.downloadedShiurim = downloadedShiurim;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written lists are flagged as holding file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.recentShiurim);
        parcel.writeTypedList(this.bookmarkShiurim);
        parcel.writeTypedList(this.downloadedShiurim);
        parcel.writeTypedList(this.inProgress);
    }

    public List<Shiur> getInProgress() {
        return inProgress;
    }

    public void setInProgress(List<Shiur> inProgress) {
        this.inProgress = inProgress;
    }
}
