/*
 * Bundles a phone number, a channel and a source; all three are set only through the constructor,
 * and the class exposes no getters.
 */
package com.belnotia.mobile.data.auth;

public class VerifyUserCreation {
    private String phone;
    private String channel;
    private String source;

    public VerifyUserCreation(String phone, String channel, String source) {
        this.phone = phone;
        this.channel = channel;
        this.source = source;
    }
}
