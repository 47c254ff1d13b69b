/*
 * Runs Firebase phone-number verification for one activity and moves the user on once it succeeds.
 * onViewReady must run before onStart, because it creates the FirebaseAuth instance and the
 * callbacks object that onStart hands to verifyPhoneNumber along with the number held by the user
 * manager. Firebase then completes verification by itself, fails, or sends a code; in the last
 * case the verification id is kept so submitButtonClicked can turn the typed code into a
 * credential and sign in. Automatic completion and a successful sign-in both end in handleSuccess,
 * which updates the user manager, calls UserClient off the main thread and opens the main
 * activity.
 */
package com.belnotia.mobile.presenter;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.PhoneVerificationActivity;
import com.belnotia.mobile.data.UserClient;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationPresenter {

    private PhoneVerificationActivity phoneVerificationView;
    private FirebaseAuth mAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private boolean mVerificationInProgress = false;
    /**
     * Filled only by onCodeSent; until a code has been sent it is still null when
     * submitButtonClicked builds a credential from it.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    public PhoneVerificationPresenter(PhoneVerificationActivity phoneVerificationView) {
        this.phoneVerificationView = phoneVerificationView;
    }

    public void onDestroy() {
        this.phoneVerificationView = null;
    }

    public void onViewReady() {
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d("ContentValues", "onVerificationCompleted");
                mVerificationInProgress = false;
                handleSuccess();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                mVerificationInProgress = false;
                // The verifying view is hidden before the failed view is shown, so the two are
                // never visible together.
                phoneVerificationView.hideVerifyingUI();
                phoneVerificationView.showFailedUI();
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The id is kept for submitButtonClicked, and the view switches from the verifying
                // state to entry of the received code.
                mVerificationId = verificationId;
                mResendToken = token;
                phoneVerificationView.hideVerifyingUI();
                phoneVerificationView.showPhoneEntryUI();
            }
        };
    }

    public void onStart() {
        // Starts verification with a 60-second timeout; passing the activity scopes the callbacks
        // to it, so onViewReady must already have created mCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                RCDApplication.userManager.getPhoneNumber(),
                60,
                TimeUnit.SECONDS,
                phoneVerificationView,
                mCallbacks);
    }

    public void submitButtonClicked(String text) {
        // Pairs the id from onCodeSent with the code the user typed; a wrong code shows up as
        // FirebaseAuthInvalidCredentialsException in handleTask.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, text);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(phoneVerificationView, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        handleTask(task);
                    }
                });
    }

    private void handleTask(@NonNull Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // A successful sign-in takes the same path as automatic verification.
            handleSuccess();
        } else {
            // A wrong code gets its message; any other sign-in failure shows the failed view.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                phoneVerificationView.displayWrongCodeMessage();
            } else {
                phoneVerificationView.showFailedUI();
            }
        }
    }

    private void handleSuccess() {
        // The local flag is set first and synchronously, so it is already recorded before the
        // background call starts.
        RCDApplication.userManager.setPhoneVerified();
        new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... integers) {
                // Runs on a background thread, so the network or disk work in UserClient stays off
                // the UI thread; its outcome is not checked.
                UserClient.setVerified(RCDApplication.userManager.getUserID());
                return null;
            }
        }.execute();

        // Navigation happens at once and does not wait for setVerified to finish.
        phoneVerificationView.goToMainActivity();
    }
}
