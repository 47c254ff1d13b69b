// Stand-in for com.tingyik90.snackprogressbar.SnackProgressBar (library "SnackProgressBar"), which
// the registry does not serve: the content of one bar (type, message, action, icon, progress
// settings) that a SnackProgressBarManager shows.
package com.tingyik90.snackprogressbar;

public class SnackProgressBar {
    /** The type with a horizontal progress bar under the message. */
    static final int TYPE_HORIZONTAL = 200;

    final int type;
    final String message;
    String action;
    OnActionClickListener onActionClickListener;
    int iconResource;
    boolean isIndeterminate;
    boolean allowUserInput;
    int progressMax = 100;

    public SnackProgressBar(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public void setIsIndeterminate(boolean isIndeterminate) {
        this.isIndeterminate = isIndeterminate;
    }

    public void setAction(String action, OnActionClickListener onActionClickListener) {
        this.action = action;
        this.onActionClickListener = onActionClickListener;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    /** When false, the bar's overlay takes every touch so the screen beneath cannot be used. */
    public void setAllowUserInput(boolean allowUserInput) {
        this.allowUserInput = allowUserInput;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public interface OnActionClickListener {
        void onActionClick();
    }
}
