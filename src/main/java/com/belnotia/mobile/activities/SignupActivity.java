/*
 * Registration entry screen. It collects a name, an honorific and a confirmed email over two step
 * layouts, then sends the user to PhoneNumberActivity for a verified phone number. That number is
 * then used to sign up or log in against the network service, and the flow ends in HomeActivity.
 * onStart bypasses the screen entirely when the user is already registered or is still inside the
 * skip-allowed demo window; demoFinished and the "rcd.skipped" preference decide this. A long
 * press on the icon opens a separate registration_backdoor panel, where a phone number and code
 * are checked by the server before the same doSignup path runs. Every successful authentication
 * stores the ID and name through the user manager, marks the phone verified and identifies the
 * user to the analytics client.
 */
package com.belnotia.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.adapters.HonorificAdapter;
import com.belnotia.mobile.data.BaseResponse;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.auth.VerificationCheckCreation;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.network.RCDServiceInterface;
import com.belnotia.mobile.tools.UsageManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity allowing users to register to the app. Uses the {@link //activity_signup.xml} layout.
 */
public class SignupActivity extends Activity {

    /**
     * Request code for log in request.
     */
    private static final int RCD_LOG_IN = 123;

    /**
     * Request code for sign up request.
     */
    private static final int RCD_SIGN_UP = 321;


    /**
     * The number of sessions without registration allowed. The user will be forced to register
     * after this period.
     */
    private static final int NUMBER_OF_SESSIONS_WITHOUT_REGISTRATION = 10;

    /**
     * In milliseconds. The user will be forced to register after this period.
     */
    private static final long DEMO_PERIOD = 604800000L;

    /**
     * Text Field where user enters his first name.
     */
    private EditText nameField;

    /**
     * Text Field where user enters his last name.
     */
    private EditText lastNameField;

    /**
     * The spinner which allows for a selection of honorifics.
     */
    private Spinner honorificSpinner;

    /**
     * Text Field where user enters his email.
     */
    private EditText emailField;

    /**
     * Tapping it runs signUpSelected, which validates the email pair before launching phone
     * verification.
     */
    private TextView signupButton;

    /**
     * Main sign-up layout, swapped with registrationScreen by navigateToRegisterBackdoor and
     * onBackPressed.
     */
    private View signUpScreen;

    /**
     * Phone-and-code panel opened by a long press on the icon; while it is visible, back returns
     * to signUpScreen instead of leaving the activity.
     */
    private View registrationScreen;

    /**
     * Progress indicator shown by doSignup and hidden again by both failure handlers.
     */
    private ProgressBar registrationIndicator;

    /**
     * Overlay shown while a sign-up or login request is in flight; only the failure paths hide it,
     * because success finishes the activity.
     */
    private View loadingScreen;

    /**
     * Must match emailField character for character for validateFields to pass.
     */
    private EditText emailConfirmationField;

    /**
     * checkFirstScreenValidity gates the move from signUpFirstScreen to signUpSecondScreen.
     */
    private View signUpFirstScreen;
    private View signUpSecondScreen;

    /**
     * False until the first onItemSelected call, which is treated as programmatic and only sets
     * the flag; every later selection moves focus to the email field.
     */
    private boolean honorificFocusFlag = false;

    private String verifiedPhoneNo;

    /**
     * Binds the views and listeners; the lambdas read fields such as signUpFirstScreen only when
     * clicked, so assigning those fields after the listeners are attached still works.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        signUpScreen = findViewById(R.id.signup_view);

        signupButton = findViewById(R.id.signup_button);

        signupButton.setOnClickListener(v -> signUpSelected());

        nameField = findViewById(R.id.name_field);
        lastNameField = findViewById(R.id.lastname_field);

        honorificSpinner = findViewById(R.id.honorificSpinner);

        emailField = findViewById(R.id.email_field);

        registrationScreen = findViewById(R.id.registration_backdoor);
        registrationIndicator = findViewById(R.id.registration_loader);
        loadingScreen = findViewById(R.id.loading_screen);

        honorificSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                /*
                Means onItemSelected has been called programmatically instead of by the user.
                Don't shift the focus in this case.
                 */
                if (!honorificFocusFlag) {
                    honorificFocusFlag = true;
                } else {
                    /*
                    We want to shift the user directly to the next edit text.
                     */
                    emailField.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        emailConfirmationField = findViewById(R.id.email_confirmation_field);
        // Returning true consumes every editor action on this field, not only DONE.
        emailConfirmationField.setOnEditorActionListener((v, actionId, event) -> {

            /*
            If the done button was pressed; hide keyboard. Then clear focus from
            this edit text. This allows the user to touch the layout now without the keyboard
            for some reason reappearing.
             */
            if(actionId == EditorInfo.IME_ACTION_DONE) {

                hideKeyboard();
                v.clearFocus();

            }

            return true;
        });

        // doSignup later casts honorificSpinner.getSelectedItem() to String, so the selected item
        // it reads comes from this adapter.
        final String[] honorifics = getResources().getStringArray(R.array.honorifics);

        HonorificAdapter adapter = new HonorificAdapter(honorifics, this);

        honorificSpinner.setAdapter(adapter);

        // Log-in goes straight to phone verification without checking any fields; the verified
        // number comes back through onActivityResult under RCD_LOG_IN.
        findViewById(R.id.toLogInButton).setOnClickListener(view -> {
            navigateToVerify(RCD_LOG_IN);
        });

        String toLogInText = getString(R.string.to_log_in);

        Spannable toLogInSpannable = new SpannableString(toLogInText);

        toLogInSpannable.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.rcd_blue)),
                toLogInText.length() - 6, toLogInText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View facebookButton = findViewById(R.id.skip_text);

        // Once the demo is over, the skip_text view is removed and the login/register text shown
        // instead, so skipping is no longer offered.
        if (demoFinished()) {
            facebookButton.setVisibility(View.GONE);
            findViewById(R.id.login_register_text).setVisibility(View.VISIBLE);
        }

        // Skipping sets the rcd.skipped flag that onDemoPeriod reads on later starts.
        facebookButton.setOnClickListener(view -> registrationSkipped());

        View nextButton = findViewById(R.id.nextButton);
        View prevButton = findViewById(R.id.prevButton);
        nextButton.setOnClickListener(v -> {
            if (checkFirstScreenValidity()) {
                goToSecondScreen();
            }
        });
        prevButton.setOnClickListener(v -> {
            goToFirstScreen();
        });
        signUpFirstScreen = findViewById(R.id.signUpFirstScreen);
        signUpSecondScreen = findViewById(R.id.signUpSecondScreen);

        findViewById(R.id.privacy_policy).setOnClickListener(view -> {
            viewPrivacyPolicy();
        });

        // Opens the phone-and-code panel only when the email pair validates; returning true
        // consumes the long press either way.
        findViewById(R.id.rcd_icon).setOnLongClickListener((View v) -> {
            return navigateToRegisterBackdoor();
        });

        EditText phoneNumberET = findViewById(R.id.registration_phone);
        EditText codeET = findViewById(R.id.registration_code);

        Button registerButton = findViewById(R.id.btn_register);

        // Reads both fields at click time, so whatever text is current is sent.
        registerButton.setOnClickListener(view -> {
            registerBackDoor(phoneNumberET.getText().toString(), codeET.getText().toString());
        });


    }

    private boolean navigateToRegisterBackdoor() {
        if (validateFields()) {
            hideKeyboard();
            registrationScreen.setVisibility(View.VISIBLE);
            signUpScreen.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Only the email pair is checked here; the name fields are checked earlier by the next button.
     */
    private void signUpSelected() {
        if (validateFields()) {
            navigateToVerify(RCD_SIGN_UP);
        }
    }

    /**
     * Determine if the user has used the app for long enough witout registration. Used to determine
     * if we should force the user to register.
     *
     * @return
     */
    private boolean demoFinished() {
        // Both limits must be reached, as UsageManager judges them: DEMO_PERIOD (604800000 ms,
        // seven days) since the recorded start date, and the allowed session count. For example,
        // ten sessions within three days leaves the demo open.
        return UsageManager.hasUsedForTimePeriod(UsageManager.getAppStartDateInMillis(), DEMO_PERIOD)
                && UsageManager.hasUsedAmountOfTimes(UsageManager.getNumberOfUses(), NUMBER_OF_SESSIONS_WITHOUT_REGISTRATION);
    }

    /**
     * onActivityResult reads the verified number from the "result" extra of the returned intent.
     */
    private void navigateToVerify(int requestCode) {
        Intent verifyIntent = new Intent(this, PhoneNumberActivity.class);
        startActivityForResult(verifyIntent, requestCode);
    }

    private void registrationSkipped() {

        // apply writes to disk asynchronously, but the in-memory preferences hold the flag at
        // once, before HomeActivity starts.
        RCDApplication.preferences.edit().putBoolean("rcd.skipped", true).apply();
        goToHomeActivity();

    }

    /**
     * Hands the URI to whatever activity handles ACTION_VIEW for it.
     */
    private void viewPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://privacy-policy.example/"));
        startActivity(browserIntent);
    }

    /**
     * Each of these two methods leaves exactly one of the two step layouts visible.
     */
    private void goToSecondScreen() {
        signUpFirstScreen.setVisibility(View.GONE);
        signUpSecondScreen.setVisibility(View.VISIBLE);
    }

    private void goToFirstScreen() {
        signUpSecondScreen.setVisibility(View.GONE);
        signUpFirstScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Fails when either name field is empty; a name of only spaces has length of at least one and
     * so passes.
     */
    private boolean checkFirstScreenValidity() {

        CharSequence nameContent = nameField.getText();
        CharSequence lastnameContent = lastNameField.getText();

        boolean valid = true;

        if (nameContent.length() < 1 || lastnameContent.length() < 1) {
            valid = false;
        }

        if (!valid) {
            showError("Please fill in all fields.");
        }

        return valid;


    }

    @Override
    protected void onStart() {
        super.onStart();
        // An ID of 0 means no account; isFullyRegistered treats only positive IDs as registered.
        int userID = RCDApplication.userManager.getUserID();
        // Runs on every start, so registered users and demo users pass straight through to home,
        // and each such start counts as one use toward NUMBER_OF_SESSIONS_WITHOUT_REGISTRATION.
        if (onDemoPeriod(userID) || isFullyRegistered(userID)) {
            // setUserMP sets PREF_USER_REGISTERED_MP only after a successful user fetch, so a
            // failed fetch is tried again on a later start.
            if (isFullyRegistered(userID) && !RCDApplication.preferences.getBoolean(Constants.PREF_USER_REGISTERED_MP, false)) {
                setUserMP(userID);
            }
            UsageManager.incrementUses();
            // goToHomeActivity finishes this activity, so nothing after this call should touch the
            // screen.
            goToHomeActivity();
        }
    }

    /**
     * Identifies the user by ID immediately, then fetches the full record to attach name, phone
     * and email as profile properties and the name as a super property.
     */
    private void setUserMP(int userID) {

        RCDApplication.mixpanel.identify(String.valueOf(userID));
        RCDApplication.mixpanel.getPeople().identify(String.valueOf(userID));

        RCDServiceInterface service = RCDService.getService();

        service.getUser(userID).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {

                    User currentUser = response.body();

                    RCDApplication.mixpanel.getPeople().set("$name", currentUser.name);
                    RCDApplication.mixpanel.getPeople().set("$phone", currentUser.phone);
                    RCDApplication.mixpanel.getPeople().set("$email", currentUser.email);

                    JSONObject props = new JSONObject();

                    try {
                        props.put("User Name", currentUser.name);
                        RCDApplication.mixpanel.registerSuperProperties(props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RCDApplication.preferences.edit().putBoolean(Constants.PREF_USER_REGISTERED_MP, true).apply();

                }
            }

            // Failure leaves PREF_USER_REGISTERED_MP unset, which is what makes onStart retry.
            @Override
            public void onFailure(Call<User> call, Throwable t) {

            }
        });

    }

    /**
     * Process the result of the verify activity.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of verification, shows the help
        // snackbar instead.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The request code decides which server call consumes the verified phone number.
            if (requestCode == RCD_LOG_IN) {
                doLogin(data.getExtras().getString("result"));
            }

            if (requestCode == RCD_SIGN_UP) {
                doSignup(data.getExtras().getString("result"));
            }
        } else {
            displayHavingTroubleSnackbar();
        }
    }

    private void displayHavingTroubleSnackbar() {
        // An indefinite snackbar stays until it is dismissed; its action opens an email through
        // HomeActivity.emailRCD.
        Snackbar signupSnack = Snackbar.make(findViewById(android.R.id.content), "Having trouble registering?",
                Snackbar.LENGTH_INDEFINITE);

        signupSnack.setAction("Contact us", (View v) -> {
            HomeActivity.emailRCD(this, "Registration Error",
                    getResources().getString(R.string.email_body_registeration_help));
        }).setActionTextColor(getResources().getColor(android.R.color.white)).show();
    }

    private void goToHomeActivity() {
        // finish removes this screen from the back stack, so back from home does not return here.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Method to check if the user is 'fully' registered.
     *
     * @param userID user ID of the user (0 means no ID).
     * @return
     */
    private boolean isFullyRegistered(int userID) {
        // Needs both a verified phone and a positive ID; a verified phone with ID 0 is not enough.
        return RCDApplication.userManager.isPhoneVerified() && userID > 0;
    }

    private boolean onDemoPeriod(int userID) {
        // True only while the user chose to skip, has no account, and the demo limits are not both
        // reached.
        return RCDApplication.preferences.getBoolean("rcd.skipped", false) &&
                userID == 0 && !demoFinished();
    }

    /**
     * Hides the keyboard when a touch ends outside the EditText that held focus before the event.
     * The event is dispatched first, so any focus change it causes is already applied before the
     * check.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            if (w != null) {
                w.getLocationOnScreen(scrcoords);
                // Maps raw screen coordinates into the parent's space of the focused view. For
                // example, raw x 300, a screen origin of 100 and left 20 give x 220, which is then
                // compared with left and right.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                    hideKeyboard();
                }
            }
        }
        return ret;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            try {
                // requireNonNull throws when nothing has focus; the catch then returns, so with no
                // focused view this does nothing.
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(this.getCurrentFocus()).getWindowToken(), 2);

            }catch (Exception e){
                return;
            }
        }
    }

    private boolean validateFields() {
        CharSequence emailContent = emailField.getText();
        CharSequence confirmEmail = emailConfirmationField.getText();

        // A null email returns false without any message.
        if (emailContent == null) {
            return false;
        }

        boolean valid = true;

        if (emailContent.length() < 2 || confirmEmail.length() < 2) {
            valid = false;
        } else if (!confirmEmail.toString().equals(emailContent.toString())) {
            valid = false;
            showError("email mismatch.");
        }

        if (!valid && (emailContent.length() < 2 || confirmEmail.length() < 2)) {
            showError("Please fill in all fields.");
        }

        return valid;
    }

    /**
     * The name is first and last name joined by one space, e.g. "Ann" and "Lee" give "Ann Lee";
     * the phone is the verified number passed in.
     */
    private void doSignup(String result) {
        loadingScreen.setVisibility(View.VISIBLE);
        registrationIndicator.setVisibility(View.VISIBLE);

        RCDServiceInterface service = RCDService.getService();

        User user = new User();
        user.honorific = (String) honorificSpinner.getSelectedItem();
        user.name = nameField.getText().toString() + " " +
                lastNameField.getText().toString();
        user.email = emailField.getText().toString();
        user.phone = result;

        // A non-2xx response, an empty body or a network failure all lead to "Registration
        // failed." with the loading views hidden.
        service.signupUser(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    processAuthenticatedUser(response.body(), RCD_SIGN_UP);
                } else {
                    showRegistrationFailed();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                showRegistrationFailed();
            }
        });
    }

    /**
     * A body with an id of 0 or below counts as failure even when the HTTP call succeeded.
     */
    private void processAuthenticatedUser(User authenticatedUser, int requestCode) {

        if (authenticatedUser != null) {
            if (authenticatedUser.id > 0) {
                handleSuccess(authenticatedUser, requestCode);

            } else {
                showRegistrationFailed();
            }
        } else {
            showRegistrationFailed();
        }
    }

    /**
     * Clears the skip flag and stores the ID and verified phone so a later onStart sees a fully
     * registered user. It then sets PREF_USER_REGISTERED_MP so onStart never repeats setUserMP.
     */
    private void handleSuccess(User authenticatedUser, int requestCode) {

        RCDApplication.preferences.edit().putBoolean("rcd.skipped", false).apply();
        RCDApplication.userManager.setUserID(authenticatedUser.id);

        RCDApplication.userManager.setUserName(authenticatedUser.name);
        RCDApplication.userManager.setPhoneVerified();

        /*
         * Update Mixpanel user.
         */
        RCDApplication.mixpanel.identify(String.valueOf(authenticatedUser.id));
        RCDApplication.mixpanel.getPeople().identify(String.valueOf(authenticatedUser.id));
        RCDApplication.mixpanel.getPeople().set("$name", authenticatedUser.name);
        RCDApplication.mixpanel.getPeople().set("$phone", authenticatedUser.phone);
        RCDApplication.mixpanel.getPeople().set("$email", authenticatedUser.email);

        JSONObject props = new JSONObject();

        try {
            props.put("User Name", authenticatedUser.name);
            RCDApplication.mixpanel.registerSuperProperties(props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RCDApplication.preferences.edit().putBoolean(Constants.PREF_USER_REGISTERED_MP, true).apply();

        // Only the login path asks ShiurimManager to update shas progress for the returned ID.
        if (requestCode == RCD_LOG_IN) {
            ShiurimManager shiurimManager = new ShiurimManager();
            shiurimManager.updateShasProgress(this, String.valueOf(authenticatedUser.id));
        }
        goToHomeActivity();
    }

    /**
     * Logs in with the verified phone number alone; failures show the failed_login toast rather
     * than the registration error.
     */
    private void doLogin(String result) {

        loadingScreen.setVisibility(View.VISIBLE);

        RCDServiceInterface service = RCDService.getService();

        service.loginUser(result).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    processAuthenticatedUser(response.body(), RCD_LOG_IN);
                } else {
                    displayFailedToast();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                displayFailedToast();
            }
        });
    }

    private void displayFailedToast() {
        loadingScreen.setVisibility(View.GONE);
        registrationIndicator.setVisibility(View.GONE);
        Toast.makeText(SignupActivity.this, R.string.failed_login, Toast.LENGTH_LONG).show();
    }


    private void showRegistrationFailed() {
        loadingScreen.setVisibility(View.GONE);
        registrationIndicator.setVisibility(View.GONE);
        showError("Registration failed.");
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The code is the one the server sent to the number; the server checks it before sign-up.
     */
    private void registerBackDoor(String phoneNumber, String code) {
        // The local checks run first; the server check must report isSuccess before doSignup runs
        // with the entered number as the phone.
        if (validateBackdoor(phoneNumber, code)) {
            RCDService.getService().checkVerifyNumber(new VerificationCheckCreation(code, phoneNumber))
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                                doSignup(phoneNumber);
                            } else {
                                displayFailedToast();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            displayFailedToast();
                        }
                    });
        } else {
            displayFailedToast();
        }
    }

    private boolean validateBackdoor(String phoneNumber, String code) {
        // Both strings must be non-empty and the code must be digits only; the phone number may
        // contain any characters, so "+1 555" passes.
        return !code.equals("") && !phoneNumber.equals("") && TextUtils.isDigitsOnly(code);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the phone-and-code panel and restores the sign-up layout; only from
        // the sign-up layout does it leave the activity.
        if(registrationScreen.getVisibility() == View.VISIBLE) {
            registrationScreen.setVisibility(View.GONE);
            signUpScreen.setVisibility(View.VISIBLE);
        }
        else {
            super.onBackPressed();
        }
    }

}
