// Stand-in for com.tingyik90.snackprogressbar.SnackProgressBarLayout (library "SnackProgressBar"),
// which the registry does not serve: the view of a shown bar, a row with icon, message and action
// over a horizontal progress bar.
package com.tingyik90.snackprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SnackProgressBarLayout extends LinearLayout {
    private final LinearLayout mainLayout;
    private final ImageView iconImage;
    private final TextView messageText;
    private final TextView actionText;
    private final ProgressBar progressBar;

    SnackProgressBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(8);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(pad, pad, pad, pad);
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        iconImage = new ImageView(context);
        iconImage.setVisibility(GONE);
        mainLayout.addView(iconImage, new LayoutParams(dp(24), dp(24)));

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setPadding(pad, 0, pad, 0);
        mainLayout.addView(messageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        actionText = new TextView(context);
        actionText.setAllCaps(true);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionText.setPadding(pad, pad, pad, pad);
        actionText.setVisibility(GONE);
        mainLayout.addView(actionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Fills the views from the bar, with the manager's colours (already resolved) and shape. */
    void setUp(SnackProgressBar bar, boolean roundedCorners, int progressBarColor, int actionTextColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x32, 0x32, 0x32));
        if (roundedCorners) {
            background.setCornerRadius(dp(4));
        }
        setBackground(background);

        messageText.setText(bar.message);
        if (bar.iconResource != 0) {
            iconImage.setImageResource(bar.iconResource);
            iconImage.setVisibility(VISIBLE);
        }
        if (bar.action != null) {
            actionText.setText(bar.action);
            actionText.setTextColor(actionTextColor);
            actionText.setVisibility(VISIBLE);
            actionText.setOnClickListener(v -> {
                if (bar.onActionClickListener != null) {
                    bar.onActionClickListener.onActionClick();
                }
            });
        }
        // Only the horizontal type gets a progress bar in this stub. The library's circular type,
        // like any other type here, shows just the icon, message and action.
        if (bar.type == SnackProgressBar.TYPE_HORIZONTAL) {
            progressBar.setIndeterminate(bar.isIndeterminate);
            progressBar.setMax(bar.progressMax);
            progressBar.setProgress(0);
            progressBar.setProgressTintList(ColorStateList.valueOf(progressBarColor));
            progressBar.setVisibility(VISIBLE);
        }
    }

    void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
