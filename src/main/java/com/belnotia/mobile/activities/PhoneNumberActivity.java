/*
 * Runs phone number verification: the user enters a number in a country code picker and asks for a
 * code by SMS or by call, and the screen then switches to a code entry view. The code reaches
 * PhoneNumberPresenter.verifyMessage by one of two routes: typed into the OtpView, or read from an
 * incoming SMS by the nested SmsBrReceiver once startedVerify has started the SMS Retriever.
 * isValidNumber is kept current by the picker's validity listener and gates every submit.
 * verificationSuccess returns the number to the calling activity and finishes. verificationFailed
 * goes back to number entry. The receiver is registered in onCreate and must be unregistered in
 * onDestroy.
 */
package com.belnotia.mobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.hbb20.CountryCodePicker;
import com.mukesh.OtpView;
import com.belnotia.mobile.R;
import com.belnotia.mobile.presenter.PhoneNumberPresenter;

public class PhoneNumberActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code checked in onActivityResult; a Credential is read only when both this code and
     * RESULT_OK match.
     */
    private static final int RC_HINT = 1000;
    private SmsBrReceiver smsReceiver;
    private SmsRetrieverClient smsRetrieverClient;
    private View otpLayout;
    private OtpView otpView;
    private EditText editTextCarrierNumber;
    private LinearLayout phoneLayout;
    private CountryCodePicker phoneField;
    private PhoneNumberPresenter phoneNumberPresenter;
    /**
     * Starts false, so a submit before the picker has reported a valid number shows the error
     * instead of starting verification.
     */
    private boolean isValidNumber;
    private TextView sentNumberMessage;
    private View textCallLayout;
    private GoogleApiClient mCredentialsApiClient;
    /**
     * Passed to the presenter as the delivery type and also used to pick the title of the code
     * entry screen.
     */
    private static final String SMS = "sms";
    private static final String CALL = "call";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_number);
        this.setFinishOnTouchOutside(false);
        if (smsReceiver == null) {
            smsReceiver = new SmsBrReceiver();
        }
        // Used by startedVerify to begin listening for the SMS that smsReceiver later decodes.
        smsRetrieverClient = SmsRetriever.getClient(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context. The message comes from the Play services process, which holds
        // SmsRetriever's send permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getApplicationContext().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        else
            getApplicationContext().registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
        phoneNumberPresenter = new PhoneNumberPresenter(this);
        phoneLayout = findViewById(R.id.phone_layout);
        otpView = findViewById(R.id.otp_view);
        otpLayout = findViewById(R.id.opt_layout);
        phoneField = findViewById(R.id.phone_number_field);
        editTextCarrierNumber = findViewById(R.id.editText_carrierNumber);
        sentNumberMessage = findViewById(R.id.sent_number_message);
        textCallLayout = findViewById(R.id.call_sms_layout);
        Button smsButton = findViewById(R.id.phone_number_sms);
        Button callButton = findViewById(R.id.phone_number_call);
        Button editButton = findViewById(R.id.edit_phone_number);
        editButton.setOnClickListener(view -> showPhoneLayout());
        // Both buttons read the full number at click time, so they always submit what the picker
        // currently holds.
        smsButton.setOnClickListener(view -> doSubmit(getFullNumber(), SMS));
        callButton.setOnClickListener(view -> doSubmit(getFullNumber(), CALL));
        // Links the text field to the picker so its full number and validity follow what the user
        // types.
        phoneField.registerCarrierNumberEditText(editTextCarrierNumber);

        // Clearing the error on every validity change removes a stale "Invalid number" message as
        // soon as the user edits the field.
        phoneField.setPhoneNumberValidityChangeListener(isValidNumber -> {
                    editTextCarrierNumber.setError(null);
                            this.isValidNumber = isValidNumber;
                        }
                );
        // A fully typed code goes to the same presenter method as a code read from an SMS.
        otpView.setOtpCompletionListener(s -> phoneNumberPresenter.verifyMessage(s));
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and reports failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering twice would throw, so the field is nulled afterwards and checked first.
        if (smsReceiver != null) {
            getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver.cancelTimeout();
            smsReceiver = null;
        }
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        showHint();
    }

    private void showHint() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                if (credential != null) {
                    // The credential's id is handed to the picker as a full number, which also
                    // fires the validity listener.
                    setPhoneNumber(credential.getId());
                }
            }
        }
    }

    /**
     * On a valid number it starts verification and moves to code entry; otherwise the error is set
     * on the field and the phone layout stays.
     */
    void doSubmit(String fullNumber, String messageType) {
        if(isValidNumber) {
            // Builds the app name plus a fixed version suffix, e.g. "Name 6.7.0", which the
            // presenter receives with the number.
            String version = getString(R.string.app_name) + " 6.7.0";
            phoneNumberPresenter.startVerify(fullNumber, messageType, version);
            showEnterCodeLayout(messageType);
        } else {
            editTextCarrierNumber.setError("Invalid number");
        }
    }

    private void showEnterCodeLayout(String messageType) {
        phoneLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        InputMethodManager mgr = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard over the code view so the user can type the code at once.
        mgr.toggleSoftInputFromWindow(otpLayout.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        otpView.requestFocus();
        textCallLayout.setVisibility(View.GONE);
        sentNumberMessage.setVisibility(View.VISIBLE);
        // Any type other than SMS, including CALL, gets the call title.
        sentNumberMessage.setText(messageType.equals(SMS) ? R.string.enter_code_title_sms : R.string.enter_code_title_call);

    }

    private void showPhoneLayout() {
        sentNumberMessage.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        // Empties the code view so a half-typed code is not still there when the user comes back
        // to it.
        otpView.setText("");
        phoneLayout.setVisibility(View.VISIBLE);
        textCallLayout.setVisibility(View.VISIBLE);

    }

    void setPhoneNumber(String number) {
        phoneField.setFullNumber(number);
    }

    private String getFullNumber() {
        // The result includes the country code and a leading plus.
        return phoneField.getFullNumberWithPlus();
    }

    /**
     * Hides the keyboard, puts the number in the "result" extra with RESULT_OK and finishes, so
     * the caller gets it through onActivityResult.
     */
    public void verificationSuccess(String number) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Intent result = new Intent();
        result.putExtra("result", number);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public void verificationFailed() {
        // Resets to number entry and clears the code before telling the user to retry.
        showPhoneLayout();
        Toast.makeText(this, "Verification failed please try again", Toast.LENGTH_LONG).show();
    }

    public void startedVerify() {
        // On success, Play services later sends the SMS_RETRIEVED broadcast that SmsBrReceiver
        // handles.
        Task<Void> task = smsRetrieverClient.startSmsRetriever();
        task.addOnSuccessListener(unused -> {

        });
        task.addOnFailureListener(e -> {

        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Reads the retriever status from the broadcast and, on SUCCESS, takes a fixed-length code
     * from the message text.
     */
    class SmsBrReceiver extends BroadcastReceiver {
        private static final int CODE_LENGTH = 6;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch(status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        if(message != null) {
                            // the code follows the first ": " in the message
                            int start = message.indexOf(": ") + 2;
                            // For "Your code: 123456 thanks", indexOf gives 9, start is 11, and
                            // the substring 11 to 17 is "123456".
                            String code = message.substring(start, start + CODE_LENGTH);
                            phoneNumberPresenter.verifyMessage(code);
                        }
                        break;
                    // Any other status, such as a timeout, is ignored, so the user can still type
                    // the code by hand.
                    default:
                        break;
                }
            }
        }

        public void setTimeout() {
        }

        private void doTimeout() {
        }

        public void cancelTimeout() {
        }
    }
}
