/*
 * Offers a dedication through a dialog that the back button and outside taps cannot close. Each of
 * its three buttons reports a different outcome to DisplayYahrzaitController and then dismisses
 * the dialog. The dedicate button also opens a fixed donation page with an ACTION_VIEW intent.
 */
package com.belnotia.mobile.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.tools.DisplayYahrzaitController;

public class YahrzaitDialog extends DialogFragment {

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setCancelable(false);
		return inflater.inflate(R.layout.yahrzait_dialog, container);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView iReallyWantToDedicate = view.findViewById(R.id.dedicate);
		iReallyWantToDedicate.setOnClickListener(v -> dedicateClicked());

		TextView maybeLater = view.findViewById(R.id.dedicate_later);
		maybeLater.setOnClickListener(v -> laterClicked());

		TextView noThanks = view.findViewById(R.id.no_dedicate);
		noThanks.setOnClickListener(v -> noThanksClicked());
	}

	private void dedicateClicked() {
		// The outcome is recorded before the dialog closes and the page is opened.
		DisplayYahrzaitController.dedicationMade();
		dismiss();
		Uri uri = Uri.parse("https://www.sample-learning.example/donate");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void noThanksClicked() {
		// Records a refusal, as distinct from the delay recorded by laterClicked.
		DisplayYahrzaitController.dedicationDenied();
		dismiss();
	}

	private void laterClicked() {
		DisplayYahrzaitController.dedicationDelayed();
		dismiss();
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		// Requested in onCreateDialog, before any content is set, as window features require.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
