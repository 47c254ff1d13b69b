// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served by the registry): a
// local sign-in that succeeds only with a code PhoneAuthProvider sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * A task that has already succeeded when the credential holds the code sent under its
     * verification id, and has failed with FirebaseAuthInvalidCredentialsException otherwise.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential != null && PhoneAuthProvider.redeem(credential)) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code is invalid"));
    }
}
