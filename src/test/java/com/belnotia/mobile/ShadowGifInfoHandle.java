package com.belnotia.mobile;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * The host's part for android-gif-drawable, whose GIF decoder is a native library built for
 * devices only. The app's drawables are no GIFs, and the decoder refuses such data with an
 * IOException, after which GifTextView shows them as ordinary drawables: this host decoder does
 * the same, without loading the native library.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        descriptor.close();
        throw new IOException("Not a GIF file");
    }
}
