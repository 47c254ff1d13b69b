/*
 * Draws one typeset StreamImage scaled by zoomFactor, paints highlight rectangles beneath it, and
 * turns taps into TextPointers for OnTextTappedListener. Decoration rectangles are computed in
 * unscaled image coordinates from the current image's lines, so setImage must come before
 * updateDecoration. The canvas scale then applies the zoom to both. Taps go the other way: each is
 * divided by zoomFactor and shifted by the image origin before the lines are searched.
 */
package com.belnotia.mobile.adapters.daf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.display.Decoration;
import com.veltadex.document.engine.display.DecorationRect;
import com.veltadex.document.engine.display.StreamImage;

import java.util.ArrayList;
import java.util.List;

public class ParagraphView extends View {
    private StreamImage image;
    private Context context;
    private GestureDetector detector;
    public OnTextTappedListener textTappedListener;
    /**
     * Scales both drawing and tap mapping. Callers also use it to size the view, so an image 300
     * units wide at 1.2 gets 360 px.
     */
    public float zoomFactor = 1.2f;
    private List<DecorationRect> decorations = new ArrayList<>();

    public interface OnTextTappedListener {
        void onTextTapped(TextPointer pointer);
    }

    public ParagraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sharedInitialize();
    }

    public ParagraphView(Context context) {
        super(context);
        this.context = context;
        sharedInitialize();
    }

    private void sharedInitialize() {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // onTouchEvent returns the detector's result, so a false down would stop later
                // events reaching this view and taps would never complete.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (image != null) {
                    // get the tapped location and adjust it for the zoom and the image origin
                    PointF location = new PointF(e.getX(), e.getY());
                    PointF adjusted = new PointF(location.x / zoomFactor, location.y / zoomFactor);
                    // For example, a tap at (120, 60) with zoom 1.2 becomes (100, 50), and then
                    // the image origin is subtracted to get line coordinates.
                    adjusted = new PointF(adjusted.x - image.x, adjusted.y - image.y);
                    // then find first line that contains TextPointer from adjusted location
                    for (int i = 0; i < image.numLines(); ++i) {
                        TextLine line = image.getTextLineAt(i);
                        TextPointer pointer = line.pointerFromPoint(adjusted);
                        if (pointer != null && textTappedListener != null) {
                            textTappedListener.onTextTapped(pointer);
                            break;
                        }
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    public void setImage(StreamImage image) {
        this.image = image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.save();
            // Decorations are drawn before the text so highlights sit behind it. save and restore
            // keep the scale from affecting later drawing.
            canvas.scale(zoomFactor, zoomFactor);
            for (DecorationRect dRect : decorations) {
                canvas.drawRect(dRect.bounds, dRect.paint);
            }
            image.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void removeDecorations() {
        // Neither this nor updateDecoration calls invalidate, so the changes show at the next
        // draw.
        decorations = new ArrayList<>();
    }

    public void updateDecoration(Decoration decoration) {
        List<RectF> rects = rangeBounds(decoration.range);
        Paint paint = new Paint();
        paint.setColor(decoration.color);
        for (RectF rect : rects) {
            DecorationRect decorationRect = new DecorationRect();
            // Type 1 shrinks each rect to a 2-unit strip along its bottom, an underline. Other
            // types fill the whole rect.
            if (decoration.type == 1) {
                rect = new RectF(rect.left, rect.bottom - 2, rect.right, rect.bottom);
            }
            decorationRect.bounds = rect;
            decorationRect.paint = paint;
            decorations.add(decorationRect);
        }
    }

    public List<RectF> rangeBounds(TextRange range) {
        RectF boundsStart = pointerBounds(range.getStart());
        RectF boundsEnd = pointerBounds(range.getEnd());
        // Equal tops mean both ends lie on one line, so a single rect spans from the start's left
        // edge to the end's left edge.
        if (boundsStart.top == boundsEnd.top) {
            List<RectF> rects = new ArrayList<>();
            rects.add(new RectF(boundsStart.left, boundsStart.top, boundsEnd.left, boundsEnd.bottom));
            return rects;
        } else {
            return multilineRangeBounds(range, boundsStart, boundsEnd);
        }
    }

    private List<RectF> multilineRangeBounds(TextRange range, RectF boundsStart, RectF boundsEnd) {
        List<RectF> rects = new ArrayList<>();
        int startLineIx = lineIndexFromPointer(range.getStart(), image);
        int endLineIx = lineIndexFromPointer(range.getEnd(), image);

        int lineIx = startLineIx;
        TextLine line = image.getTextLineAt(lineIx);
        // The first rect runs from the start to the right edge of its line. Middle lines get
        // full-width rects from ascent to descent, and the last rect runs from its line's left
        // edge to the end.
        rects.add(new RectF(boundsStart.left, boundsStart.top, image.x + line.x + line.getWidth(), boundsStart.bottom));
        line = image.getTextLineAt(++lineIx);
        // then add a rect for any full lines
        while (lineIx < endLineIx) {
            RectF bounds = new RectF(line.x, line.y + line.getAscent(), line.x + line.getWidth(), line.y + line.getDescent());
            bounds.offset(image.x, image.y);
            rects.add(bounds);
            line = image.getTextLineAt(++lineIx);
        }
        // then add a rect for the last line
        rects.add(new RectF(image.x + line.x, boundsEnd.top, boundsEnd.left, boundsEnd.bottom));
        return rects;
    }

    private RectF pointerBounds(TextPointer pointer) {
        int index = lineIndexFromPointer(pointer, image);
        TextLine line = image.getTextLineAt(index);
        int paragraphIx = line.getParagraph().start.getIndex();
        // Pointer indices count across the whole stream, but indexBounds takes an offset from the
        // paragraph start. Pointer 530 in a paragraph starting at 500 gives 30.
        int adjustedIx = pointer.getIndex() - paragraphIx;
        RectF bounds = line.indexBounds(adjustedIx);
        bounds.offset(image.x, image.y);
        return bounds;
    }

    private int lineIndexFromPointer(TextPointer pointer, StreamImage image) {
        for (int i = 0; i < image.numLines(); ++i) {
            TextLine line = image.getTextLineAt(i);
            int start = line.getParagraph().start.getIndex() + line.getBeginIndex();
            if (start > pointer.getIndex()) {
                // Returns the line before the first one that starts past the pointer. Lines at 0,
                // 40 and 85 with pointer 50 give 1. A pointer before the first line gives −1.
                return i - 1;
            }
        }
        return image.numLines() - 1;
    }

}
