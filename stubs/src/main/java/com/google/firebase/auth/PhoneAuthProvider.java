// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth, not served by the
// registry): a local verification service. Instead of sending an SMS it makes a random 6-digit code,
// prints it to the log and System.out, and keeps it under a new verification id until a sign-in
// with FirebaseAuth uses it.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /** Codes sent and not yet used, by verification id. */
    private static final Map<String, String> pendingCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a code to phoneNumber (here: prints it) and reports it through callbacks.onCodeSent on
     * the main thread; a missing number is reported through onVerificationFailed. With no SMS to
     * read there is no automatic retrieval, so timeout is not used.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            mainHandler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("No phone number given")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        synchronized (pendingCodes) {
            pendingCodes.put(verificationId, code);
        }
        String message = "Verification code for " + phoneNumber + ": " + code;
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** True, and the code is used up, when it is the one sent under the credential's id. */
    static boolean redeem(PhoneAuthCredential credential) {
        synchronized (pendingCodes) {
            String code = pendingCodes.get(credential.verificationId);
            if (code == null || !code.equals(credential.smsCode)) {
                return false;
            }
            pendingCodes.remove(credential.verificationId);
            return true;
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
