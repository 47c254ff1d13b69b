/*
 * Holds a shiur's ID, mp3 URL, title, mesechta, date, daf, download state, audio length, progress
 * and completion flag, and makes it Parcelable. writeToParcel and the Parcel constructor move the
 * same eleven fields in the same order. downloadID is not written, so after a round trip it reads
 * back as 0. Bookmark relies on this layout and appends its own fields after super.writeToParcel.
 */
package com.belnotia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Shiur implements Parcelable {

    /**
     * Values for downloadState: REMOTE 0, DOWNLOADING 1, LOCAL 2; nothing here checks that the
     * field holds one of them.
     */
    public static final int DOWNLOAD_STATE_REMOTE = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_LOCAL = 2;

    public int ID;
    public String mp3Url;
    public String title;
    public String mesechta;
    /**
     * The mesechta's place in the mesechta list, counted from 1; not parcelled.
     */
    public int mesechtaID;
    public String date;
    public int daf;

    public boolean isTodaysDaf;
    public int downloadState;

    public long downloadID;
    public int audioLength;
    public int progress;
    public boolean completed;

    public Shiur() {
    }

    public Shiur(Parcel in) {
        ID = in.readInt();
        mp3Url = in.readString();
        title = in.readString();
        mesechta = in.readString();
        date = in.readString();
        daf = in.readInt();
        // isTodaysDaf travels as a byte, so any nonzero byte reads as true, while completed
        // travels as an int and reads as true only for exactly 1.
        isTodaysDaf = in.readByte() != 0;
        downloadState = in.readInt();
        audioLength = in.readInt();
        progress = in.readInt();
        completed = in.readInt() == 1;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Shiur createFromParcel(Parcel in) {
            return new Shiur(in);
        }

        @Override
        public Shiur[] newArray(int size) {
            return new Shiur[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(mp3Url);
        dest.writeString(title);
        dest.writeString(mesechta);
        dest.writeString(date);
        dest.writeInt(daf);
        dest.writeByte((byte) (isTodaysDaf ? 1 : 0));
        dest.writeInt(downloadState);
        dest.writeInt(audioLength);
        dest.writeInt(progress);
        dest.writeInt(completed ? 1 : 0);
    }
}
