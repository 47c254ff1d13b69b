/*
 * Optional notification settings for AudioService.start: an app name, drawable ids where 0 means
 * the platform default, and an album-art URL.
 */
package com.belnotia.mobile.audio;

public class NotificationItems {
    public String appName;
    public int defaultAlbumArtwork;
    public int launcher;
    public int pause;
    public int play;
    public int exit;
    public int back;
    public int forward;
    public String albumArt;

    public NotificationItems(String appName) {
        this.appName = appName;
    }

}
