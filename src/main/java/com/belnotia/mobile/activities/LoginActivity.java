/*
 * Logs a user in by phone number. The selected country's dialing prefix is prepended to the typed
 * number, spaces and hyphens are stripped, and UserClient.loginUser runs in the background. For a
 * returned user with a positive id, the id and name go to "userPrefs", the notify setting to the
 * default preferences, and the phone to the user manager. Verified users go to HomeActivity in a
 * fresh task, others to PhoneVerificationActivity, and this screen finishes either way. Any other
 * result shows a "Login failed." toast.
 */
package com.belnotia.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belnotia.mobile.PhoneManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Country;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.UserClient;
import com.belnotia.mobile.ui.CountryPrefixSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

    private EditText phoneField;
    Spinner countrySpinner;
    private List<Country> countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Button loginButton = (Button) findViewById(R.id.login_button);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        phoneField = (EditText) findViewById(R.id.phoneField);

        String[] countries = getResources().getStringArray(R.array.country_data);
        String[] countryCodes = getResources().getStringArray(R.array.country_codes);
        String[] phonePrefixes = getResources().getStringArray(R.array.country_phone_code);
        countryList = new ArrayList<>();
        // The three resource arrays are parallel by index. The loop runs to the length of
        // countries, so the other two must be at least as long, or indexing throws.
        for (int i = 0; i < countries.length; ++i) {
            countryList.add(new Country(countries[i], countryCodes[i], phonePrefixes[i]));
        }

        CountryPrefixSpinnerAdapter adapter =
                new CountryPrefixSpinnerAdapter(this, countryList);
        countrySpinner.setAdapter(adapter);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                doLogin();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void doLogin() {

        Country selectedCountry = (Country) countrySpinner.getSelectedItem();
        String phonePrefix = selectedCountry.getPhonePrefix();
        // With prefix "1" and typed "555-1234", this gives "1555-1234", which stripNumber turns
        // into "15551234".
        final String phoneNumber = phonePrefix + phoneField.getText().toString();
        // Only the typed part is checked, so a prefix with nothing typed is rejected.
        boolean properFormat = ensureProperFormat(phoneField.getText().toString());

        if(properFormat) {
            final String cleanNumber = PhoneManager.stripNumber(phoneNumber);
            // Takes no parameters; the number comes from the captured final local cleanNumber.
            class UserAuthenticator extends AsyncTask<User, Void, User> {

                @Override
                protected User doInBackground(User... users) {
                    return UserClient.loginUser(cleanNumber);
                }

                @Override
                protected void onPostExecute(User authenticatedUser) {
                    processAuthenticatedUser(authenticatedUser);
                }
            }

            new UserAuthenticator().execute();
        }
    }

    /**
     * Rejects only an empty string, and shows its own toast in that case.
     */
    private boolean ensureProperFormat(String phoneNumber) {
        boolean isValid = true;
        if(phoneNumber.isEmpty()){
            showPhoneNumberNotProvidedError();
            isValid = false;
        }

        return isValid;
    }

    public void showPhoneNumberNotProvidedError() {
        int duration = Toast.LENGTH_LONG;
        String error = "Please enter the phone number that you registered with";

        Toast toast = Toast.makeText(this, error, duration);
        toast.show();
    }

    private void processAuthenticatedUser(User authenticatedUser) {
        if(authenticatedUser != null && authenticatedUser.id > 0) {
            SharedPreferences settings = getSharedPreferences("userPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("rcd.userID", authenticatedUser.id);
            editor.putString("rcd.userName", authenticatedUser.name);
            // commit writes synchronously and its boolean result is ignored; the
            // default-preferences edit below uses asynchronous apply.
            editor.commit();

            final SharedPreferences defaultSettings = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor defaultEditor = defaultSettings.edit();
            // The notify value is stored as a string, so 2 becomes "2".
            defaultEditor.putString("rcd.notify.pref", Integer.toString(authenticatedUser.notify));
            defaultEditor.apply();

            RCDApplication.userManager.setPhoneNumber(authenticatedUser.phone);

            if(authenticatedUser.verified) {
                RCDApplication.userManager.setPhoneVerified();

                final Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // Clearing the task removes this screen and anything below it from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else{
                final Intent intent = new Intent(this, PhoneVerificationActivity.class);
                startActivity(intent);
            }

            // Runs after either branch, so login is not left on the stack.
            finish();
        }
        else{
            // Covers both a null result and a non-positive id.
            showError("Login failed.");
        }
    }

    private void showError(String message) {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }
}
