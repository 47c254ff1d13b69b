/*
 * Shows the code-entry step and passes its lifecycle and the submitted code to
 * PhoneVerificationPresenter, offering public methods that change what is visible. Each of those
 * methods moves one view in one direction: the verifying view can only be hidden, and the failure
 * text and code entry can only be shown, so nothing here returns the screen to an earlier state.
 * On success goToMainActivity replaces the whole task with the home screen.
 */
package com.belnotia.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotia.mobile.R;
import com.belnotia.mobile.presenter.PhoneVerificationPresenter;

/**
 * Verifies the phone number of a user who logged in: the sign-in service sends a code to the
 * number, and the user types it here. Uses the {@link //activity_phone_verification.xml} layout.
 */
public class PhoneVerificationActivity extends Activity {

    private PhoneVerificationPresenter presenter;

    private View verifyingView;
    private View failedView;
    private View codeEntryView;
    private EditText codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        verifyingView = findViewById(R.id.verifying_view);
        failedView = findViewById(R.id.verification_failed_text);
        codeEntryView = findViewById(R.id.code_entry_view);
        codeField = findViewById(R.id.verification_code_field);
        // The listener reads presenter only on a tap, so it may be set before the presenter
        // exists; the code is sent as typed, with no trimming or checks here.
        findViewById(R.id.verify_button).setOnClickListener(
                v -> presenter.submitButtonClicked(codeField.getText().toString()));

        // Created only after every view field is found, so onViewReady can already call the
        // methods that change them.
        presenter = new PhoneVerificationPresenter(this);
        presenter.onViewReady();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, not just the first.
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy, while the activity is still whole.
        presenter.onDestroy();
        super.onDestroy();
    }

    public void hideVerifyingUI() {
        verifyingView.setVisibility(View.GONE);
    }

    public void showFailedUI() {
        failedView.setVisibility(View.VISIBLE);
    }

    public void showPhoneEntryUI() {
        codeEntryView.setVisibility(View.VISIBLE);
    }

    public void displayWrongCodeMessage() {
        Toast.makeText(this, R.string.wrong_code, Toast.LENGTH_LONG).show();
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back from the home screen leaves
        // the app instead of returning here; finish ends this instance as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
