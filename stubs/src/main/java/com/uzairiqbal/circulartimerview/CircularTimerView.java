// Stand-in for com.uzairiqbal.circulartimerview.CircularTimerView (library "CircularTimerView"),
// which the registry does not serve: a countdown drawn as a shrinking circular arc with the
// listener's text in the middle, ticking on a CountDownTimer.
package com.uzairiqbal.circulartimerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class CircularTimerView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private CircularTimerListener listener;
    private long totalMs;
    private long intervalMs;
    private long remainingMs;
    private String text = "";
    private CountDownTimer countDownTimer;

    public CircularTimerView(Context context) {
        this(context, null);
    }

    public CircularTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the theme's accent and primary text colours are read; the library's own XML styling
        // attributes are ignored, so colours and thickness cannot be set from layout here.
        TypedArray a = context.obtainStyledAttributes(
                new int[]{android.R.attr.colorAccent, android.R.attr.textColorPrimary});
        int accent = a.getColor(0, Color.rgb(0xFF, 0x98, 0x00));
        int textColor = a.getColor(1, Color.BLACK);
        a.recycle();

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(accent);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** time and timeInterval are counted in timeFormat's unit. */
    public void setCircularTimerListener(CircularTimerListener listener, long time,
                                         TimeFormatEnum timeFormat, long timeInterval) {
        this.listener = listener;
        this.totalMs = timeFormat.toMillis(time);
        this.intervalMs = timeFormat.toMillis(timeInterval);
        this.remainingMs = totalMs;
        invalidate();
    }

    /** Starts the countdown from the full time, dropping one already running. */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remainingMs = totalMs;
        countDownTimer = new CountDownTimer(totalMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
                text = listener.updateDataOnTick(millisUntilFinished);
                invalidate();
            }

            @Override
            public void onFinish() {
                remainingMs = 0;
                invalidate();
                listener.onTimerFinished();
            }
        };
        countDownTimer.start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(arcBounds, trackPaint);
        float sweep = totalMs > 0 ? 360f * remainingMs / totalMs : 0f;
        // The arc always starts at the top and shrinks with the remaining time, with a stroke
        // fixed at a twelfth of the view's size, where the library lets these be configured.
        canvas.drawArc(arcBounds, -90f, sweep, false, arcPaint);

        if (text != null && !text.isEmpty()) {
            textPaint.setTextSize(radius * 0.6f);
            float width = textPaint.measureText(text);
            float maxWidth = radius * 1.5f;
            if (width > maxWidth) {
                textPaint.setTextSize(textPaint.getTextSize() * maxWidth / width);
            }
            float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }
}
