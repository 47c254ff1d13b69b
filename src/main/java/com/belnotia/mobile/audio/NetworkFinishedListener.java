/*
 * Callback that receives album art once loading ends, or the default art instead.
 */
package com.belnotia.mobile.audio;

import android.graphics.Bitmap;

interface NetworkFinishedListener {
    void bitmapLoaded(Bitmap bitmap);
}
