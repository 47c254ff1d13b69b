/*
 * Static helpers that call the user endpoints of the backend over HTTP. Login, notification
 * preference and password reset send form parameters, signup posts the user as JSON, and
 * setVerified appends the ID to the path. Each method catches HttpRequestException itself,
 * printing it and returning false or null, while setVerified only logs the outcome.
 */
package com.belnotia.mobile.data;

import com.belnotia.mobile.Constants;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UserClient {

    private static final String TAG = "ContentValues";

    private static Gson gson = new Gson();

    public static void setVerified(int id){

        try {
            // ID 7 is appended after the trailing slash; the true flag asks HttpRequest to
            // URL-encode the address.
            HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/users/set-verified/") + id, true);
            if (request.ok()){
                Log.d(TAG, "setVerified: success");
            }else {
                Log.d(TAG, "setVerified: unsuccessful");
            }
        } catch (HttpRequest.HttpRequestException exception) {
            exception.printStackTrace();
        }
    }

    public static User loginUser(String phoneNumber) {

        User user = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNumber);

        try {
            // The phone number travels as an encoded query parameter of the POST, not in a body.
            HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/users/login"), params, true);
            if (request.ok()) {
                // Any status other than 200 leaves user null.
                user = gson.fromJson(request.reader(), User.class);
            }
        } catch (HttpRequest.HttpRequestException exception) {
            exception.printStackTrace();
        }
        return user;
    }

    /**
     * On a 200 status returns a new User parsed from the response, leaving the passed object
     * unchanged; null on any failure.
     */
    public static User signupUser(User user) {
        HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/users/signup"));
        request.contentType(HttpRequest.CONTENT_TYPE_JSON, "UTF-8");

        try {
            request.send(gson.toJson(user));
            if (request.ok()) {
                user = gson.fromJson(request.reader(), User.class);
                return user;
            }
        } catch (HttpRequest.HttpRequestException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only for a 200 status; the ID and preference go as encoded query parameters.
     */
    public static boolean updateNotificationPreference(String userID, String pref){
        boolean success = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userID);
        params.put("pref", pref);

        try {
            HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/users/notify"), params, true);
            success = request.ok();
        }catch (HttpRequest.HttpRequestException e){
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Returns true only for a 200 status; the email goes as an encoded query parameter.
     */
    public static boolean resetPassword(String email){
        boolean success = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        try {
            HttpRequest request = HttpRequest.post(Constants.serverAddress("https://app-backend.example/users/reset"), params, true);
            success = request.ok();
        }catch (HttpRequest.HttpRequestException e){
            e.printStackTrace();
        }

        return success;
    }

}
