/*
 * Describes one media event as the pair of event and property names each analytics service
 * expects, chosen from the event type when the item is built. AnalyticsHelper reads these names to
 * send its Firebase and Mixpanel events.
 */
package com.belnotia.mobile.tools;

public class AnalyticsItem {
    public enum AnalyticEventType {
        play, pause, download
    }

    public static final String SHIUR_TITLE = "shiur_title";
    public static final String EVENT_PLAY = "play_shiur";
    public static final String EVENT_PAUSE = "pause_shiur";
    public static final String EVENT_DOWNLOAD = "download_shiur";
    public static final String SHIUR_TITLE_MP = "Shiur Title";
    public static final String EVENT_PLAY_MP = "Play Shiur";
    public static final String EVENT_DOWNLOAD_MP = "Download Shiur";

    private String title;
    private String action;
    private String titleMP;
    private String actionMP;
    private AnalyticEventType type;

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMP() {
        return titleMP;
    }

    public String getActionMP() {
        return actionMP;
    }

    public AnalyticEventType getType() {
        return type;
    }

    /**
     * Changes only the type; the event names stay the ones the constructor picked.
     */
    public void setType(AnalyticEventType type) {
        this.type = type;
    }


    /**
     * The property names are the same for every type, and a null type throws when it is switched
     * on.
     */
    public AnalyticsItem(AnalyticEventType type) {
        this.type = type;
        title = SHIUR_TITLE;
        titleMP = SHIUR_TITLE_MP;
        switch (type) {
            case play:
                action = EVENT_PLAY;
                actionMP = EVENT_PLAY_MP;
                break;
            case pause:
                action = EVENT_PAUSE;
                // Pause shares the play Mixpanel name, so its tracked event ends the timer that
                // play started.
                actionMP = EVENT_PLAY_MP;
                break;
            case download:
                action = EVENT_DOWNLOAD;
                actionMP = EVENT_DOWNLOAD_MP;
                break;
        }
    }
}
