package com.veltadex.document.engine.display;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One rectangle to paint for a decoration.
 */
public class DecorationRect {
    public RectF bounds;
    public Paint paint;
}
