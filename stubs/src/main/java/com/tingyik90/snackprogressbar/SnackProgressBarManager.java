// Stand-in for com.tingyik90.snackprogressbar.SnackProgressBarManager (library "SnackProgressBar"),
// which the registry does not serve: shows one SnackProgressBar at a time at the bottom of the
// screen holding the given view, for a Snackbar-style duration, and updates its progress.
package com.tingyik90.snackprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class SnackProgressBarManager {
    public static final int LENGTH_INDEFINITE = -2;
    /**
     * LENGTH_SHORT and LENGTH_LONG are private in this stub, while the library's manager exposes
     * them as public constants; callers here must pass -1 or 0 directly.
     */
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private final ViewGroup parentView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismiss;
    private boolean roundedCornerBackground;
    private int progressBarColorRes;
    private int actionTextColorRes;
    private OnDisplayListener onDisplayListener;

    private SnackProgressBar shownBar;
    private SnackProgressBarLayout shownLayout;
    private FrameLayout shownOverlay;
    private int displayCount;

    public SnackProgressBarManager(View providedView, LifecycleOwner lifecycleOwner) {
        parentView = findParent(providedView);
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
            }
        });
    }

    /** The activity's content frame above the view, or the view itself (or its parent). */
    private static ViewGroup findParent(View view) {
        View current = view;
        while (current != null) {
            if (current.getId() == android.R.id.content && current instanceof FrameLayout) {
                return (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
    }

    public void useRoundedCornerBackground(boolean useRoundedCornerBackground) {
        this.roundedCornerBackground = useRoundedCornerBackground;
    }

    public void setProgressBarColor(int colorId) {
        this.progressBarColorRes = colorId;
    }

    public void setActionTextColor(int colorId) {
        this.actionTextColorRes = colorId;
    }

    public void setOnDisplayListener(OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
    }

    /**
     * Replaces any bar already shown. duration is in ms, or -2 (until dismissed), -1 (short) or 0
     * (long) as for a Snackbar.
     */
    public void show(@NonNull SnackProgressBar snackProgressBar, int duration) {
        // Each call removes the bar already on screen before showing the new one, whereas the
        // library's manager queues bars and shows them one after another.
        dismiss();
        Context context = parentView.getContext();
        int onDisplayId = ++displayCount;

        SnackProgressBarLayout layout = new SnackProgressBarLayout(context);
        layout.setUp(snackProgressBar, roundedCornerBackground,
                resolveColor(context, progressBarColorRes, Color.WHITE),
                resolveColor(context, actionTextColorRes, Color.WHITE));

        FrameLayout overlay = new FrameLayout(context);
        // A clickable overlay consumes touches; a plain one lets them reach the views beneath.
        overlay.setClickable(!snackProgressBar.allowUserInput);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (roundedCornerBackground) {
            int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
            barParams.setMargins(margin, margin, margin, margin);
        }
        overlay.addView(layout, barParams);

        shownBar = snackProgressBar;
        shownLayout = layout;
        shownOverlay = overlay;
        if (onDisplayListener != null) {
            onDisplayListener.onLayoutInflated(layout, overlay, snackProgressBar, onDisplayId);
        }
        parentView.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onDisplayListener != null) {
            onDisplayListener.onShown(snackProgressBar, onDisplayId);
        }
        if (duration != LENGTH_INDEFINITE) {
            long ms = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            handler.postDelayed(dismissRunnable, ms);
        }
    }

    private static int resolveColor(Context context, int colorRes, int fallback) {
        return colorRes != 0 ? ContextCompat.getColor(context, colorRes) : fallback;
    }

    public void setProgress(int progress) {
        if (shownLayout != null) {
            shownLayout.setProgress(progress);
        }
    }

    /** Removes the shown bar, if any, and reports it to the display listener. */
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (shownBar == null) {
            return;
        }
        SnackProgressBar bar = shownBar;
        parentView.removeView(shownOverlay);
        shownBar = null;
        shownLayout = null;
        shownOverlay = null;
        if (onDisplayListener != null) {
            onDisplayListener.onDismissed(bar, displayCount);
        }
    }

    public interface OnDisplayListener {
        void onLayoutInflated(@NonNull SnackProgressBarLayout snackProgressBarLayout,
                              @NonNull FrameLayout overlayLayout,
                              @NonNull SnackProgressBar snackProgressBar, int onDisplayId);

        void onShown(@NonNull SnackProgressBar snackProgressBar, int onDisplayId);

        void onDismissed(@NonNull SnackProgressBar snackProgressBar, int onDisplayId);
    }
}
