/*
 * Holds the app name, an album art string and int ids for the notification's image and buttons,
 * and only appName is set by the constructor.
 */
package com.veltadex.podcast;

public class NotificationItems {
    public NotificationItems(String appName)
    {
        this.appName = appName;
    }

    public String appName;

    //used as the default notification image
    public int launcher;
    public int defaultAlbumArtwork;

    public String albumArt;

    //notification buttons
    public int play;
    public int pause;
    public int back;
    public int forward;
    public int exit;

}
