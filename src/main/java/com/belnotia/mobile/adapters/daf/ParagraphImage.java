package com.belnotia.mobile.adapters.daf;

import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.display.StreamImage;

///region a version of StreamImage that contains an 'end' pointer
public class ParagraphImage extends StreamImage {
    /**
     * Points just past the last character of the last line. It is set in
     * ScrollDocumentLayoutManager.imageForStream.
     */
    public TextPointer end;
}
