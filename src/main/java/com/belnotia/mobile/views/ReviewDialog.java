/*
 * Asks the user whether they like the app in a dialog that can be closed only by its buttons.
 * Choosing "love it" keeps the dialog open and replaces the question and first part with the
 * second part. Every other button reports an outcome to DisplayReviewController and dismisses the
 * dialog. Two of them also pass the activity to HomeActivity to open the review screen or a
 * feedback email.
 */
package com.belnotia.mobile.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.tools.DisplayReviewController;

public class ReviewDialog extends DialogFragment {

	/**
	 * Set in onViewCreated and read only by loveItClick to switch which part is shown.
	 */
	private TextView question;
	private View partOne;
	private View partTwo;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With cancelling turned off, back presses and outside taps do not dismiss the dialog, so
		// the user must choose one of the buttons.
		setCancelable(false);
		return inflater.inflate(R.layout.review_dialog, container);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		question = view.findViewById(R.id.review_question);
		partOne = view.findViewById(R.id.review_part_one);
		partTwo = view.findViewById(R.id.review_part_two);

		TextView loveIt = view.findViewById(R.id.review_love_it);
		loveIt.setOnClickListener(v -> loveItClick());

		TextView dontLoveIt = view.findViewById(R.id.review_dont_love_it);
		dontLoveIt.setOnClickListener(v -> dontLoveItClick());

		View tellTheWorld = view.findViewById(R.id.review_tell_the_world);
		tellTheWorld.setOnClickListener(v -> submitReviewClicked());

		View alreadySubmitted = view.findViewById(R.id.review_already_submitted);
		alreadySubmitted.setOnClickListener(v -> alreadySubmittedReviewClicked());

		TextView maybeLater = view.findViewById(R.id.review_later);
		maybeLater.setOnClickListener(v -> laterClicked());
	}

	private void laterClicked() {
		// Unlike the other exits, this records a delay rather than a submitted review.
		DisplayReviewController.delayReview();
		dismiss();
	}

	private void alreadySubmittedReviewClicked() {
		dismiss();
		DisplayReviewController.submittedReview();
	}

	private void submitReviewClicked() {
		DisplayReviewController.submittedReview();
		dismiss();
		HomeActivity.navigateToReview(getActivity());
	}

	private void dontLoveItClick() {
		DisplayReviewController.submittedReview();
		dismiss();
		// Sends a fixed subject and an empty body.
		HomeActivity.emailRCD(getActivity(),"Feedback for the Sample Learning app","" );
	}

	private void loveItClick() {
		question.setVisibility(View.GONE);
		partOne.setVisibility(View.GONE);
		partTwo.setVisibility(View.VISIBLE);
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		// A window feature must be requested before content is set, so the title is removed here
		// while the dialog is being built.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
