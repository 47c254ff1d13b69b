package com.veltadex.document.engine.display;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A laid-out page: one StreamImage per stream, in page coordinates.
 */
public class PageImage {
    /**
     * 0 means the viewer scales the page to fit.
     */
    public float zoomFactor;
    /**
     * Unscaled page size, margins included.
     */
    public float sourceWidth;
    public float sourceHeight;
    /**
     * Rectangles of the document's decorations on this page, made by the viewer when null; set to
     * null by the paginator whenever the decorations change.
     */
    public List<DecorationRect> decorations;

    private List<StreamImage> streamImages = new ArrayList<StreamImage>();

    public void addStreamImage(StreamImage image) {
        streamImages.add(image);
    }

    public List<StreamImage> getStreamImages() {
        return streamImages;
    }

    public float getWidth() {
        float width = 0;
        for (StreamImage image : streamImages) {
            width = Math.max(width, image.right());
        }
        return width;
    }

    public float getHeight() {
        float height = 0;
        for (StreamImage image : streamImages) {
            height = Math.max(height, image.bottom());
        }
        return height;
    }

    /**
     * The image of the pointer's stream on this page, or null.
     */
    public StreamImage imageForPointer(TextPointer pointer) {
        for (StreamImage image : streamImages) {
            if (image.start != null && image.start.getStream() == pointer.getStream()) {
                return image;
            }
        }
        return null;
    }

    public void draw(Canvas canvas) {
        for (StreamImage image : streamImages) {
            image.draw(canvas);
        }
    }

    /**
     * Rectangles of the part of the range laid out on this page.
     */
    public List<RectF> rangeBounds(TextRange range) {
        List<RectF> rects = new ArrayList<RectF>();
        for (StreamImage image : streamImages) {
            rects.addAll(image.rangeBounds(range));
        }
        return rects;
    }
}
