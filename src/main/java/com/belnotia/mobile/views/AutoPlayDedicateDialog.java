/*
 * A custom view that inflates a dedication prompt. Its title, button text and button link come
 * from Firebase Remote Config, each falling back to a string resource or a fixed link when the
 * value is null, and a Remote Config boolean decides whether the later button is visible. Every
 * way out goes through dismiss: the close icon, the main button after it opens the link, and the
 * later button after it composes an email through HomeActivity.emailRCD. dismiss only notifies the
 * CloseDialogListener, so removing the view is up to that listener.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.HomeActivity;

public class AutoPlayDedicateDialog extends RelativeLayout {

    private static final String DEDICATION_DIALOG_TITLE = "dedication_dialog_title";
    private static final String DEDICATION_DIALOG_BUTTON_LINK = "dedication_dialog_button_link";
    private static final String DEDICATION_DIALOG_BUTTON = "dedication_dialog_button";
    private static final String DEDICATION_DIALOG_REMIND_ME_LATER = "dedication_dialog_remind_me_later";

    /**
     * Must be non-null, because dismiss calls it without a check.
     */
    private CloseDialogListener closeDialogListener;

    public interface CloseDialogListener {
        void closeSelected();
    }

    public AutoPlayDedicateDialog(Context context, CloseDialogListener closeDialogListener) {
        super(context);
        this.closeDialogListener = closeDialogListener;
        // onCreate runs from the constructor after the listener is assigned, so every click
        // handler it installs can rely on the listener.
        onCreate();
    }

    private void onCreate() {
        inflate(getContext(), R.layout.autoplay_dedication_dialog, this);
        TextView dialogTitle = findViewById(R.id.dialog_dedicate_title);
        TextView dialogDedicateNow = findViewById(R.id.dialog_dedicate_now);
        TextView dialogDedicateLater = findViewById(R.id.dialog_dedicate_later);
        ImageView closeAutoPlay = findViewById(R.id.close_autoplay);

        closeAutoPlay.setOnClickListener(v -> dismiss());

        dialogTitle.setText(getTitle());
        dialogDedicateNow.setText(getButtonText());
        // INVISIBLE rather than GONE keeps the hidden button's space in the layout, so the rest of
        // the dialog does not shift.
        if (!shouldShowRemindMeLater()) {
            dialogDedicateLater.setVisibility(INVISIBLE);
        }

        // The link activity is started before the listener is told to close.
        dialogDedicateNow.setOnClickListener(v -> {
            navigateToLink();
            dismiss();
        });

        dialogDedicateLater.setOnClickListener(v -> {
            // This button schedules nothing; it composes an email using the dedication title and
            // body strings, then closes.
            HomeActivity.emailRCD(getContext(), getContext().getString(R.string.i_want_to_dedicate_title), getContext().getString(R.string.i_want_to_dedicate_body));
            dismiss();
        });
    }

    private void navigateToLink() {
        String dialogLink = getButtonLink();
        // ACTION_VIEW with the parsed URI lets the system choose an activity for the link;
        // startActivity throws ActivityNotFoundException if none can handle it.
        Intent dedicateLinkNavigationIntent = new Intent(android.content.Intent.ACTION_VIEW);
        dedicateLinkNavigationIntent.setData(Uri.parse(dialogLink));
        getContext().startActivity(dedicateLinkNavigationIntent);
    }

    private String getTitle() {
        String dialogTitle = FirebaseRemoteConfig.getInstance().getString(DEDICATION_DIALOG_TITLE);
        // The resource fallback applies only when Remote Config returns null; any other returned
        // value is shown as is.
        return dialogTitle == null ? getContext().getString(R.string.dedicate_a_day_of_learning_on_real_clear_daf) : dialogTitle;
    }

    private String getButtonText() {
        String buttonText = FirebaseRemoteConfig.getInstance().getString(DEDICATION_DIALOG_BUTTON);
        return buttonText == null ? getContext().getString(R.string.dedicate_now) : buttonText;
    }

    private String getButtonLink() {
        String buttonLink = FirebaseRemoteConfig.getInstance().getString(DEDICATION_DIALOG_BUTTON_LINK);
        return buttonLink == null ? "https://www.learning.example/donate" : buttonLink;
    }

    private boolean shouldShowRemindMeLater() {
        // There is no local fallback here; the Remote Config value alone decides visibility.
        return FirebaseRemoteConfig.getInstance().getBoolean(DEDICATION_DIALOG_REMIND_ME_LATER);
    }

    private void dismiss() {
        closeDialogListener.closeSelected();
    }
}
