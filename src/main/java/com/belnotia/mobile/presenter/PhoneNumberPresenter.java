/*
 * Sends two calls on the shared RCDService client and turns each result into one callback on
 * PhoneNumberActivity. startVerify must come first: it stores the number, and verifyMessage sends
 * that stored number with the code, so calling verifyMessage alone sends a null number. An HTTP
 * error, a missing body, a body that reports failure and a network failure all end in
 * verificationFailed, so the screen cannot tell them apart.
 */
package com.belnotia.mobile.presenter;

import com.belnotia.mobile.activities.PhoneNumberActivity;
import com.belnotia.mobile.data.BaseResponse;
import com.belnotia.mobile.data.auth.VerificationCheckCreation;
import com.belnotia.mobile.data.auth.VerifyUserCreation;
import com.belnotia.mobile.network.RCDService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Verifies the user's phone number through the server: startVerify has a code sent by SMS or
 * call, verifyMessage checks the code the user entered for that number.
 */
public class PhoneNumberPresenter {

    private final PhoneNumberActivity activity;

    /**
     * Overwritten by each startVerify, so a code is checked against the number asked for last.
     */
    private String number;

    public PhoneNumberPresenter(PhoneNumberActivity activity) {
        this.activity = activity;
    }

    /**
     * @param channel "sms" or "call"
     * @param source  the app and version asking
     */
    public void startVerify(String number, String channel, String source) {
        this.number = number;
        // enqueue runs the call off the main thread, and Retrofit on Android hands the callbacks
        // back on the main thread, where calling the activity is allowed.
        RCDService.getService().verifyNumber(new VerifyUserCreation(number, channel, source))
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (isSuccess(response)) {
                            activity.startedVerify();
                        } else {
                            activity.verificationFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        activity.verificationFailed();
                    }
                });
    }

    public void verifyMessage(String code) {
        RCDService.getService().checkVerifyNumber(new VerificationCheckCreation(code, number))
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (isSuccess(response)) {
                            // The stored number goes back with the success, so the screen gets the
                            // number that was actually checked.
                            activity.verificationSuccess(number);
                        } else {
                            activity.verificationFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        activity.verificationFailed();
                    }
                });
    }

    /**
     * All three checks must pass: a 2xx status, a parsed body and the body's own success flag, so
     * a 200 carrying a failure body is still a failure. The null check comes before isSuccess so
     * an empty body cannot throw.
     */
    private static boolean isSuccess(Response<BaseResponse> response) {
        return response.isSuccessful() && response.body() != null && response.body().isSuccess();
    }
}
