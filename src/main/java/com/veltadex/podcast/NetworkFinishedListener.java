/*
 * Package-private callback that receives a Bitmap once it has been loaded.
 */
package com.veltadex.podcast;

import android.graphics.Bitmap;

interface NetworkFinishedListener {

    public void bitmapLoaded(Bitmap bm);
}
