/*
 * Copies an existing Shiur field by field into a subclass that adds a selection flag. The flag
 * starts equal to the shiur's completed state and can be reset to it later.
 */
package com.belnotia.mobile.data.home;

import com.belnotia.mobile.data.Shiur;

public class MesechtaShiur extends Shiur{
    public boolean isSelected;

    public MesechtaShiur(Shiur shiur) {
        this.audioLength = shiur.audioLength;
        this.ID = shiur.ID;
        this.mp3Url = shiur.mp3Url;
        this.title = shiur.title;
        this.mesechta = shiur.mesechta;
        this.date = shiur.date;
        this.daf = shiur.daf;
        this.isTodaysDaf = shiur.isTodaysDaf;
        this.downloadState = shiur.downloadState;
        this.audioLength = shiur.audioLength;
        this.downloadID = shiur.downloadID;
        this.progress = shiur.progress;
        this.completed = shiur.completed;
        // Completed shiurim therefore start out selected.
        isSelected = completed;
    }

    /**
     * Discards any change made to isSelected since the last sync and copies completed into it
     * again.
     */
    public void updateSelected() {
        isSelected = completed;
    }
}
