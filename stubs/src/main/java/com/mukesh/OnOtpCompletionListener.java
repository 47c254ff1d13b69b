// Stand-in for com.mukesh.OnOtpCompletionListener (library "OtpView"), which the registry does not
// serve: told the full code when an OtpView is filled.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
