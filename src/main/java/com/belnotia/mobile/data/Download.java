/*
 * Mutable record for one shiur download. It pairs the shiur with its long download ID and keeps
 * the latest progress value and the DownloadStage, which starts at stage0. It also holds two
 * DownloadProgressUpdatedListener slots: the one given to the constructor and an optional
 * additional one. Nothing here reads or acts on these values; callers set and poll them.
 */
package com.belnotia.mobile.data;

import com.belnotia.mobile.DownloadsManager.DownloadProgressUpdatedListener;
import com.belnotia.mobile.DownloadsManager.DownloadStage;

public class Download {

    private Shiur shiur;
    private long downloadID;

    private double progress;
    private DownloadProgressUpdatedListener updatedListener;
    private DownloadStage stage = DownloadStage.stage0;

    /**
     * Starts true, and only setListenerChanged changes it; setUpdatedListener leaves it untouched.
     */
    private boolean listenerChanged = true;

    private DownloadProgressUpdatedListener additionalDownloadListener;

    public Download(Shiur shiur, long downloadID, DownloadProgressUpdatedListener updatedListener) {
        this.shiur = shiur;
        this.downloadID = downloadID;
        this.updatedListener = updatedListener;
    }

    public Shiur getShiur() {
        return shiur;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public DownloadProgressUpdatedListener getUpdatedListener() {
        return updatedListener;
    }

    public void setUpdatedListener(DownloadProgressUpdatedListener updatedListener) {
        this.updatedListener = updatedListener;
    }

    public DownloadStage getStage() {
        return stage;
    }

    public void setStage(DownloadStage stage) {
        this.stage = stage;
    }

    public boolean isListenerChanged() {
        return listenerChanged;
    }

    public void setListenerChanged(boolean listenerChanged) {
        this.listenerChanged = listenerChanged;
    }

    public DownloadProgressUpdatedListener getAdditionalDownloadListener() {
        return additionalDownloadListener;
    }

    /**
     * Stores the listener that getAdditionalDownloadListener returns; it stays null until this is
     * called.
     */
    public void setAdditionalUpdateListener(DownloadProgressUpdatedListener additionalDownloadListener) {
        this.additionalDownloadListener = additionalDownloadListener;
    }
}
