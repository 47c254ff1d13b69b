/*
 * Package-private callback handed a built Notification once it is ready.
 */
package com.veltadex.podcast;

import android.app.Notification;

interface NotificationLoadedListener {

        void notificationLoaded(Notification notification);
}
