/*
 * Drives a two-stage review prompt card inside a RecyclerView. handleContent attaches click
 * handlers: the yes option only swaps the first part for the second part in place. No, close,
 * tell-the-world and already-submitted each update DisplayReviewController first and then call the
 * listener's contentUpdated. The no and tell-the-world paths also leave the card through
 * HomeActivity, opening a feedback email or the review page.
 */
package com.belnotia.mobile.adapters.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.tools.DisplayReviewController;

class ReviewCellVH extends RecyclerView.ViewHolder {
    TextView reviewYes;
    TextView reviewNo;
    ImageView reviewClose;
    LinearLayout reviewFirstPart;
    LinearLayout reviewSecondPart;
    TextView reviewTellTheWorld;
    TextView reviewAlreadySubmitted;

    public ReviewCellVH(View itemView) {
        super(itemView);

        reviewYes = (TextView) itemView.findViewById(R.id.review_yes);
        reviewNo = (TextView) itemView.findViewById(R.id.review_no);
        reviewClose = (ImageView) itemView.findViewById(R.id.review_close);
        reviewFirstPart = (LinearLayout) itemView.findViewById(R.id.review_first_part);
        reviewSecondPart = (LinearLayout) itemView.findViewById(R.id.review_second_part);
        reviewTellTheWorld = (TextView) itemView.findViewById(R.id.review_tell_the_world);
        reviewAlreadySubmitted = (TextView) itemView.findViewById(R.id.review_already_submitted);
    }

    /**
     * Sets all five click listeners on every bind. Each call replaces the earlier handlers, which
     * capture the activity and listener passed here.
     */
    public void handleContent(Activity activity, HomeAdapter.ContentUpdatedListener listener) {
        reviewNo.setOnClickListener(view -> dontLoveItClick(activity, listener));
        reviewYes.setOnClickListener(view -> displaySecondPart());
        // Close defers the prompt through delayReview instead of recording a submission, then
        // notifies the listener.
        reviewClose.setOnClickListener(view -> {
            DisplayReviewController.delayReview();
            listener.contentUpdated();
        });
        reviewTellTheWorld.setOnClickListener(view -> submitReviewClicked(activity, listener));
        reviewAlreadySubmitted.setOnClickListener(view -> reviewSubmittedClicked(listener));
    }

    /**
     * Only toggles visibility. The listener is not notified and no controller state changes when
     * the user answers yes.
     */
    private void displaySecondPart() {
        reviewFirstPart.setVisibility(View.GONE);
        reviewSecondPart.setVisibility(View.VISIBLE);
    }

    private void submitReviewClicked(Activity activity, HomeAdapter.ContentUpdatedListener listener) {
        DisplayReviewController.submittedReview();
        HomeActivity.navigateToReview(activity);
        listener.contentUpdated();
    }

    /**
     * The submission is recorded before the feedback email is opened, with an empty body, and the
     * listener is called last.
     */
    private void dontLoveItClick(Activity activity, HomeAdapter.ContentUpdatedListener listener) {
        DisplayReviewController.submittedReview();
        HomeActivity.emailRCD(activity, "Feedback for the Real Clear Daf app", "");
        listener.contentUpdated();
    }

    /**
     * Records the submission without leaving the screen, then notifies the listener.
     */
    private void reviewSubmittedClicked(HomeAdapter.ContentUpdatedListener listener) {
        DisplayReviewController.submittedReview();
        listener.contentUpdated();
    }
}
