/*
 * Holds one podcast's file URL and title, which are set by the constructor, and a sponsor file URL
 * that can be set later. Size, duration and number have getters only, and no code here assigns
 * them, so they read as 0 or null unless set some other way.
 */
package com.belnotia.mobile.audio;

public class Podcast {
    private String fileURL;
    private int fileSize;
    private String fileDuration;
    private String sponsorFileUrl;
    private String title;
    private int number;

    public Podcast(String fileURL, String title) {
        this.fileURL = fileURL;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public String getFileURL() {
        return fileURL;
    }

    /**
     * Null until setSponsorFileUrl is called.
     */
    public String getSponsorFileUrl() {
        return sponsorFileUrl;
    }

    public void setSponsorFileUrl(String sponsorFileUrl) {
        this.sponsorFileUrl = sponsorFileUrl;
    }
}
