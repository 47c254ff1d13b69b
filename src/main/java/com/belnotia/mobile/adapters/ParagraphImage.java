/*
 * StreamImage that also records the stream position where its text ends.
 */
package com.belnotia.mobile.adapters;

import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.display.StreamImage;

public class ParagraphImage extends StreamImage {
    public TextPointer end;
}
