package com.veltadex.document.engine.display;

import com.veltadex.document.engine.TextPointer;

/**
 * How a viewer first shows a document: the page holding initialPosition, or the first page when
 * it is null.
 */
public class DisplayOptions {
    public TextPointer initialPosition;
}
