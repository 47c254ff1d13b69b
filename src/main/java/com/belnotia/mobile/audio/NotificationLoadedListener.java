/*
 * Callback interface that hands over a Notification once one has been loaded.
 */
package com.belnotia.mobile.audio;

import android.app.Notification;

interface NotificationLoadedListener {
    void notificationLoaded(Notification notification);
}
