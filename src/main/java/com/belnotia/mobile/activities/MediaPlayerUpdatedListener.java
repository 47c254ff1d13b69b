/*
 * Callbacks that MediaPlayerActivity sends to its current listener for timer ticks and track
 * changes.
 */
package com.belnotia.mobile.activities;

interface MediaPlayerUpdatedListener {
    void onUpdate();
    void onTrackChangedEvent();
}
