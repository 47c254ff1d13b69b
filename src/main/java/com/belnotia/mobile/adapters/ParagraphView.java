/*
 * Draws one laid-out StreamImage scaled by zoomFactor, paints coloured decoration rectangles
 * beneath the text and reports taps as text pointers. updateDecoration turns a text range into one
 * rectangle per covered line, using pointerBounds and lineIndexFromPointer. Taps go through a
 * GestureDetector. The touch point is divided by zoomFactor and shifted by the image origin before
 * each line is asked for the pointer under it. This keeps drawing and hit testing in one
 * coordinate space.
 */
package com.belnotia.mobile.adapters;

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

	/**
	 * Applied both when drawing and when mapping taps back, so the two always agree.
	 */
	public float zoomFactor = 1.2f ;

    private StreamImage image;
    private Context context;
    private GestureDetector detector;

    public OnTextTappedListener textTappedListener;
	
	/**
	 * Rectangles in unscaled image coordinates, painted under the text in onDraw.
	 */
	private List<DecorationRect> decorations = new ArrayList<>();

    public interface OnTextTappedListener {
        void onTextTapped(TextPointer textTapped);
    }

	public ParagraphView(Context context) {
		super(context);
        this.context = context;
        sharedInitialize();
	}

    public ParagraphView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sharedInitialize();
    }

    private void sharedInitialize() {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (image != null) {
                    int count = image.numLines();
                    PointF point = new PointF(e.getX(), e.getY());
                    // A tap at (120, 60) with zoom 1.2 becomes (100, 50) before the image origin
                    // is subtracted.
                    PointF scaledPoint = new PointF(point.x / zoomFactor, point.y / zoomFactor);
                    PointF convertedPoint = new PointF(scaledPoint.x - image.x, scaledPoint.y - image.y);

                    // Lines are tried in order, and the first one that returns a pointer is
                    // reported.
                    for (int i = 0; i < count; ++i) {
                        TextLine line = image.getTextLineAt(i);
                        TextPointer ptr = line.pointerFromPoint(convertedPoint);
                        if (ptr != null) {
                            // Successful tap!
                            if(textTappedListener != null) {
                                textTappedListener.onTextTapped(ptr);
                                break;
                            }
                        }
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }
	
	public void setImage(StreamImage streamImage) {
		image = streamImage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
        if (image != null) {
            canvas.save();
            canvas.scale(zoomFactor, zoomFactor);

            // Decorations are painted before the image so highlights sit behind the glyphs.
            for (DecorationRect dr : decorations) {
                canvas.drawRect(dr.bounds, dr.paint);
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
        // Only replaces the list. What is already on screen stays until the view is redrawn.
        decorations = new ArrayList<>();
    }

	/**
	 * Appends to the existing decorations without redrawing. All rectangles from one decoration
	 * share a single Paint.
	 */
	public void updateDecoration(Decoration decoration) {
		List<RectF> bounds = rangeBounds(decoration.range);
		Paint paint = new Paint();
		paint.setColor(decoration.color);
		for (RectF bound : bounds) {
			DecorationRect dr = new DecorationRect();
			dr.paint = paint;
			dr.bounds = bound;

			// Underline: a thin strip along the bottom edge
			if (decoration.type == 1) {
				// A line box from top 10 to bottom 30 keeps only 28 to 30.
				dr.bounds = new RectF(bound.left, bound.bottom - 2, bound.right, bound.bottom);
			}
			
			decorations.add(dr);
		}
	}

	public  List<RectF> rangeBounds(TextRange range) {
		RectF topLeft = pointerBounds(range.getStart());
		RectF bottomRight = pointerBounds(range.getEnd());
	
		// Equal tops mean both ends are on one line. One box then runs from the start character's
		// left edge to the end character's left edge, so the end character is excluded.
		if (topLeft.top == bottomRight.top) {
			List<RectF> rangeBounds = new ArrayList<>();
			RectF bounds = new RectF(topLeft.left, topLeft.top, bottomRight.left, bottomRight.bottom);
			rangeBounds.add(bounds);
			return rangeBounds;
		}
		
		return multilineRangeBounds(range, topLeft, bottomRight);
	}
	
	private  List<RectF> multilineRangeBounds(TextRange range, RectF topLeft, RectF bottomRight) {
		List<RectF> rangeBounds = new ArrayList<>();
		
		int startIndex = lineIndexFromPointer(range.getStart(), image);
		int endIndex = lineIndexFromPointer(range.getEnd(), image);

		TextLine startLine = image.getTextLineAt(startIndex);
		// The first line's box runs from the start pointer to the right edge of that line.
		RectF startLineBounds = new RectF(topLeft.left, topLeft.top, image.x + startLine.x + startLine.getWidth(), topLeft.bottom);
		rangeBounds.add(startLineBounds);
				
		TextLine line = image.getTextLineAt(++startIndex);
		while (startIndex < endIndex) {
			// Middle lines are covered across their full width, from ascent to descent, then
			// shifted by the image origin.
			RectF lineBounds = new RectF(line.x, line.y + line.getAscent(), line.x + line.getWidth(), line.y + line.getDescent());
			lineBounds.offset(image.x, image.y);
			rangeBounds.add(lineBounds);
			
			line = image.getTextLineAt(++startIndex);
		}
		
		// Last line
		RectF endLineBounds = new RectF(image.x + line.x, bottomRight.top, bottomRight.left, bottomRight.bottom);
		// The last line's box runs from that line's left edge to the end pointer's left edge.
		rangeBounds.add(endLineBounds);
		return rangeBounds;
	}
	
	private  RectF pointerBounds(TextPointer pointer) {
		int lineIndex = lineIndexFromPointer(pointer, image);
		TextLine line = image.getTextLineAt(lineIndex);
		// Converts the stream index to an offset within the line's paragraph before asking the
		// line for that character's bounds.
		int textIndex = pointer.getIndex() - line.getParagraph().start.getIndex();
		RectF lineBounds = line.indexBounds(textIndex);
		lineBounds.offset(image.x, image.y);
		return lineBounds;
	}
	
	private int lineIndexFromPointer(TextPointer pointer, StreamImage image) {
		for (int i = 0; i < image.numLines(); i++) {
			TextLine line = image.getTextLineAt(i);
			// Returns the line before the first line that begins after the pointer. With lines
			// starting at stream indexes 0, 40 and 80, pointer 50 gives 1. A pointer past every
			// line start lands on the last line.
			if (line.getParagraph().start.getIndex() + line.getBeginIndex() > pointer.getIndex())
				return i - 1;
		}
	
		return image.numLines() - 1;
	}
}
