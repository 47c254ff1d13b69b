/*
 * Bundles a verification code with a phone number; both are set once in the constructor, and the
 * class exposes no getters.
 */
package com.belnotia.mobile.data.auth;

public class VerificationCheckCreation {
    private String code;
    private String phone;

    public VerificationCheckCreation(String code, String phone) {
        this.code = code;
        this.phone = phone;
    }
}
