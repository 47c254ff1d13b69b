/*
 * setDocument hands the document to a new FixedDocumentPaginator, which supplies the PageImage for
 * currentIndex. Each draw and each touch lookup recomputes the page-to-view transform (scale,
 * offsetX, offsetY) in updateTransform, and toPage inverts it, so touches map onto what was last
 * drawn. Decoration rectangles are built lazily into the page's decorations field and rebuilt
 * after decorationsChanged asks the paginator to reset them. Selection runs from a long press
 * through ACTION_MOVE events to ACTION_UP, keeping the long-pressed word as the anchor; wordStream
 * ties the two ends to one stream.
 */
package com.veltadex.document.engine.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Paragraph;
import com.veltadex.document.engine.Run;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;
import com.veltadex.document.engine.core.TextLine;
import com.veltadex.document.engine.layout.FixedDocumentPaginator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a fixed document, scaled to fit the view (centred across, from the top).
 * Decorations and highlighted ranges are painted behind the text. A sideways swipe turns the page.
 * A long press selects the word under the finger and dragging extends the selection by words
 * within that stream; lifting the finger reports the selection. A tap on a decoration reports the
 * decoration.
 */
public class SinglePageDocumentViewer extends View {

    public interface OnRangeSelectedListener {
        void onRangeSelected(TextRange range);
    }

    public interface OnDecorationSelectedListener {
        void onDecorationSelected(Decoration decoration, TextRange range);
    }

    /**
     * Alpha 0x55 leaves the painted selection translucent beneath the text, which is drawn over
     * it.
     */
    private static final int SELECTION_COLOR = 0x553399FF;

    private FixedDocumentPaginator paginator;
    /**
     * -1 while no page can be shown; every page lookup checks it first.
     */
    private int currentIndex = -1;
    private List<Decoration> decorations = new ArrayList<Decoration>();
    private List<TextRange> highlightedRanges = new ArrayList<TextRange>();
    private Paint highlightPaint = new Paint();
    private Paint selectionPaint = new Paint();
    private TextRange selection;
    /**
     * Stream offsets of the long-pressed word; every extension keeps this word inside the
     * selection.
     */
    private int anchorStart;
    private int anchorEnd;
    /**
     * True from a long press until ACTION_UP or ACTION_CANCEL; while set, moves extend the
     * selection and flings do not turn pages.
     */
    private boolean selecting;
    // stream of the word last found by wordAtPoint
    private Stream wordStream;
    private boolean touchEnabled = true;
    private GestureDetector detector;
    private OnRangeSelectedListener rangeSelectedListener;
    private OnDecorationSelectedListener decorationSelectedListener;
    // page to view transform of the shown page
    private float scale = 1;
    private float offsetX;
    private float offsetY;

    public SinglePageDocumentViewer(Context context) {
        super(context);
        initialize();
    }

    public SinglePageDocumentViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SinglePageDocumentViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        selectionPaint.setColor(SELECTION_COLOR);
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startSelection(e.getX(), e.getY());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                decorationTapped(e.getX(), e.getY());
                return true;
            }

            /**
             * A sideways swipe turns the page as in a Hebrew book: towards the right goes to the
             * next page, towards the left to the one before.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is mostly vertical is ignored: velocityX 800 with velocityY -200
                // turns forward, velocityX 100 with velocityY 900 does nothing.
                if (selecting || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // goToPageAtIndex refuses an index with no page, so swiping past the last or first
                // page leaves the view where it is.
                goToPageAtIndex(currentIndex + (velocityX > 0 ? 1 : -1));
                return true;
            }
        });
    }

    /**
     * Shows the page holding options.initialPosition, or the first page. Decorations, highlights
     * and the selection of an earlier document are dropped.
     */
    public void setDocument(FixedDocument document, DisplayOptions options) {
        paginator = new FixedDocumentPaginator();
        paginator.setDocument(document);
        decorations.clear();
        highlightedRanges.clear();
        selection = null;
        selecting = false;
        // The page index is reset before the initial position is looked up, so a missing or
        // invalid position leaves the first page shown.
        currentIndex = document.pageCount() > 0 ? 0 : -1;
        if (currentIndex == 0 && options != null && options.initialPosition != null
                && options.initialPosition.isValid()) {
            currentIndex = paginator.indexAtPointer(options.initialPosition);
        }
        invalidate();
    }

    public void setRangeSelectedListener(OnRangeSelectedListener listener) {
        rangeSelectedListener = listener;
    }

    public void setDecorationSelectedListener(OnDecorationSelectedListener listener) {
        decorationSelectedListener = listener;
    }

    public void addDecoration(Decoration decoration) {
        decorations.add(decoration);
        decorationsChanged();
    }

    public void removeDecoration(Decoration decoration) {
        decorations.remove(decoration);
        decorationsChanged();
    }

    /**
     * Replaces the highlighted ranges; all are painted in the one color.
     */
    public void setHighlightedRanges(List<TextRange> ranges, int color) {
        // Copied so that later changes to the caller's list do not alter what is painted.
        highlightedRanges = ranges == null ? new ArrayList<TextRange>() : new ArrayList<TextRange>(ranges);
        highlightPaint.setColor(color);
        invalidate();
    }

    public void clearHighlightedRanges() {
        highlightedRanges.clear();
        invalidate();
    }

    /**
     * The selected range, or null when nothing is selected.
     */
    public TextRange getSelection() {
        return selection;
    }

    public void endSelection() {
        selection = null;
        selecting = false;
        invalidate();
    }

    /**
     * An index with no page is ignored.
     */
    public void goToPageAtIndex(int index) {
        if (paginator == null || paginator.pageAtIndex(index) == null) {
            return;
        }
        currentIndex = index;
        invalidate();
    }

    /**
     * A null or invalid pointer is ignored.
     */
    public void goToPageAtPointer(TextPointer pointer) {
        if (paginator == null || pointer == null || !pointer.isValid()) {
            return;
        }
        goToPageAtIndex(paginator.indexAtPointer(pointer));
    }

    /**
     * -1 before a document with pages is set.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The start of the shown page, or null when none is shown or the page is empty.
     */
    public TextPointer getCurrentTextPointer() {
        if (paginator == null || currentIndex < 0) {
            return null;
        }
        return paginator.pointerAtPageIndex(currentIndex);
    }

    /**
     * With touch disabled the viewer neither selects nor reports taps.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (!touchEnabled) {
            // Only the drag stops here; the current selection stays shown until endSelection.
            selecting = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PageImage page = currentPage();
        if (page == null) {
            return;
        }
        // Recomputed on every draw because both the view size and the shown page can change
        // between draws.
        updateTransform(page);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        // Built once per page and cached until the paginator clears it when decorations change.
        if (page.decorations == null) {
            page.decorations = decorationRects(page);
        }
        // Painting order puts decorations at the bottom, then highlights, then the selection, and
        // the text last so it stays readable on top.
        for (DecorationRect rect : page.decorations) {
            canvas.drawRect(rect.bounds, rect.paint);
        }
        for (TextRange range : highlightedRanges) {
            for (RectF rect : page.rangeBounds(range)) {
                canvas.drawRect(rect, highlightPaint);
            }
        }
        if (selection != null) {
            for (RectF rect : page.rangeBounds(selection)) {
                canvas.drawRect(rect, selectionPaint);
            }
        }
        page.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || currentPage() == null) {
            // Returning false with no page lets the touch go to other views.
            return false;
        }
        // The detector sees every event, including those of a selection drag; its onFling declines
        // while selecting.
        detector.onTouchEvent(event);
        if (selecting) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    extendSelection(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    selecting = false;
                    // The listener is told once, at lift; the selection stays on screen until
                    // endSelection clears it.
                    if (selection != null && rangeSelectedListener != null) {
                        rangeSelectedListener.onRangeSelected(selection);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    selecting = false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private PageImage currentPage() {
        if (paginator == null || currentIndex < 0) {
            return null;
        }
        return paginator.pageAtIndex(currentIndex);
    }

    private void decorationsChanged() {
        if (paginator != null) {
            paginator.updateDecorations();
        }
        invalidate();
    }

    private void updateTransform(PageImage page) {
        // the text is inset on the right as far as it is on the left
        float width = (page.sourceWidth > 0 ? page.sourceWidth : page.getWidth()) + leftInset(page);
        float height = page.sourceHeight > 0 ? page.sourceHeight : page.getHeight();
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (page.zoomFactor > 0) {
            scale = page.zoomFactor;
        } else if (width > 0 && height > 0 && availableWidth > 0 && availableHeight > 0) {
            // The smaller ratio keeps the whole page in view: 600 by 1000 available for a 300 by
            // 400 page gives min(2, 2.5) = 2.
            scale = Math.min(availableWidth / width, availableHeight / height);
        } else {
            scale = 1;
        }
        // Centred across only when the scaled page is narrower than the space; vertically it
        // always starts at the top padding.
        offsetX = getPaddingLeft() + Math.max(0, (availableWidth - width * scale) / 2);
        offsetY = getPaddingTop();
    }

    private static float leftInset(PageImage page) {
        // Smallest line left edge over all stream images in page coordinates; a page with no lines
        // gives 0 and a negative edge is clamped to 0.
        float inset = Float.MAX_VALUE;
        for (StreamImage image : page.getStreamImages()) {
            for (int i = 0; i < image.numLines(); i++) {
                inset = Math.min(inset, image.x + image.getTextLineAt(i).x);
            }
        }
        return inset == Float.MAX_VALUE ? 0 : Math.max(0, inset);
    }

    private PointF toPage(float x, float y) {
        // Recomputing the transform here keeps touch mapping right even when the view has been
        // resized since the last draw.
        updateTransform(currentPage());
        return new PointF((x - offsetX) / scale, (y - offsetY) / scale);
    }

    private List<DecorationRect> decorationRects(PageImage page) {
        List<DecorationRect> rects = new ArrayList<DecorationRect>();
        // Since density is pixels per dp, the underline is one dp thick and never thinner than one
        // pixel.
        float underline = Math.max(1, getResources().getDisplayMetrics().density);
        for (Decoration decoration : decorations) {
            if (decoration.range == null) {
                continue;
            }
            Paint paint = new Paint();
            paint.setColor(decoration.color);
            for (RectF bounds : page.rangeBounds(decoration.range)) {
                DecorationRect rect = new DecorationRect();
                // An underline becomes a strip at the bottom of each line rectangle; highlights
                // and notes fill the whole rectangle.
                rect.bounds = decoration.type == 1
                        ? new RectF(bounds.left, bounds.bottom - underline, bounds.right, bounds.bottom)
                        : bounds;
                rect.paint = paint;
                rects.add(rect);
            }
        }
        return rects;
    }

    /**
     * Reports the most recently added decoration under the point; the whole line height of an
     * underline counts.
     */
    private void decorationTapped(float x, float y) {
        if (decorationSelectedListener == null) {
            return;
        }
        PageImage page = currentPage();
        PointF point = toPage(x, y);
        // Walking backwards makes the most recently added decoration win where several overlap.
        for (int i = decorations.size() - 1; i >= 0; i--) {
            Decoration decoration = decorations.get(i);
            if (decoration.range == null) {
                continue;
            }
            for (RectF bounds : page.rangeBounds(decoration.range)) {
                if (bounds.contains(point.x, point.y)) {
                    decorationSelectedListener.onDecorationSelected(decoration, decoration.range);
                    return;
                }
            }
        }
    }

    private void startSelection(float x, float y) {
        if (!touchEnabled) {
            return;
        }
        // No stream is given, so the word may come from any stream on the page; wordAtPoint sets
        // wordStream to it.
        int[] word = wordAtPoint(x, y, null);
        if (word == null) {
            return;
        }
        anchorStart = word[0];
        anchorEnd = word[1];
        selection = new TextRange(new TextPointer(wordStream, anchorStart), new TextPointer(wordStream, anchorEnd));
        selecting = true;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the drag that follows the long press.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    private void extendSelection(float x, float y) {
        if (selection == null) {
            return;
        }
        // Limited to the selection's stream, so dragging over another stream leaves the selection
        // unchanged.
        int[] word = wordAtPoint(x, y, selection.getStart().getStream());
        if (word == null) {
            return;
        }
        // The union of the anchor and the current word: anchor [10, 15) dragged to the word [3, 7)
        // gives [3, 15).
        int start = Math.min(anchorStart, word[0]);
        int end = Math.max(anchorEnd, word[1]);
        // A new range and a redraw only when an end actually moved.
        if (start != selection.getStart().getIndex() || end != selection.getEnd().getIndex()) {
            selection = new TextRange(new TextPointer(wordStream, start), new TextPointer(wordStream, end));
            invalidate();
        }
    }

    /**
     * Stream offsets [start, end) of the word under a view point, or null when there is no text
     * there (or it is not in the given stream, when one is given).
     */
    private int[] wordAtPoint(float x, float y, Stream stream) {
        PageImage page = currentPage();
        if (page == null) {
            return null;
        }
        PointF point = toPage(x, y);
        // The first stream image with a line under the point decides; if its pointer lookup fails,
        // the other images are not tried.
        for (StreamImage image : page.getStreamImages()) {
            TextLine line = image.lineAtPoint(point);
            if (line == null) {
                continue;
            }
            Paragraph paragraph = line.getParagraph();
            TextPointer pointer = line.pointerFromPoint(new PointF(point.x - image.x, point.y - image.y));
            if (pointer == null || (stream != null && pointer.getStream() != stream)) {
                return null;
            }
            // Paragraph offsets from wordAt are shifted by the paragraph's start to give stream
            // offsets.
            int base = paragraph.start.getIndex();
            int[] word = wordAt(paragraph, pointer.getIndex() - base);
            // Recorded for startSelection and extendSelection, which build their pointers on this
            // stream.
            wordStream = pointer.getStream();
            return new int[]{base + word[0], base + word[1]};
        }
        return null;
    }

    /**
     * Paragraph offsets [start, end) of the word around an offset: a whole image run, the letters
     * (with marks and quote signs) around the offset, or else the one character.
     */
    private static int[] wordAt(Paragraph paragraph, int offset) {
        int runStart = 0;
        for (Run run : paragraph.getInlines()) {
            int runEnd = runStart + run.text.length();
            // An offset inside an image run selects the whole run before any letter test.
            if (offset >= runStart && offset < runEnd && run.tag != null && run.tag.contains("img")) {
                return new int[]{runStart, runEnd};
            }
            runStart = runEnd;
        }
        String text = paragraph.getText();
        if (text.isEmpty()) {
            return new int[]{0, 0};
        }
        // An offset past the end is clamped to the last character: length 5 and offset 7 give
        // index 4.
        int index = Math.max(0, Math.min(offset, text.length() - 1));
        if (!isWordCharacter(text.charAt(index))) {
            // A character that is not part of a word, such as a comma, is selected alone.
            return new int[]{index, index + 1};
        }
        int start = index;
        while (start > 0 && isWordCharacter(text.charAt(start - 1))) {
            start--;
        }
        int end = index + 1;
        while (end < text.length() && isWordCharacter(text.charAt(end))) {
            end++;
        }
        return new int[]{start, end};
    }

    private static boolean isWordCharacter(char c) {
        // the layout codes for newline and fixed spacings are letters to Character
        if (c == '\u03EE' || (c >= '\u0468' && c <= '\u0471')) {
            return false;
        }
        // Non-spacing marks keep pointed letters in one word, and quotes, geresh and gershayim
        // keep abbreviations written with them whole.
        return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK
                || c == '"' || c == '\'' || c == '\u05F3' || c == '\u05F4';
    }
}
