// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth, not served by the
// registry): a verification id with the code the user entered for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
