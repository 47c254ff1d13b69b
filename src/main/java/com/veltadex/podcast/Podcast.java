/*
 * Holds one episode's title, file URL and file details, along with a settable sponsor file URL.
 */
package com.veltadex.podcast;

public class Podcast
{
    private int number;
    private String title;
    private int fileSize;
    private String fileDuration;
    private String fileURL;
    private String sponsorFileUrl;

    /**
     * number and fileSize stay 0 and fileDuration stays null, since no code here assigns them, and
     * sponsorFileUrl is null until it is set.
     */
    public Podcast(String url, String title)
    {
        this.fileURL = url;
        this.title = title;
    }

    public String getTitle()
    {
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

    public String getSponsorFileUrl() {
        return sponsorFileUrl;
    }

    public void setSponsorFileUrl(String sponsorFileUrl) {
        this.sponsorFileUrl = sponsorFileUrl;
    }
}
