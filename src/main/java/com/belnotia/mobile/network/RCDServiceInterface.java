/*
 * Describes the main REST API as Retrofit calls, each relative to the base URL set in RCDService
 * and decoded by Gson. Reads cover mesechtas, shiurim by mesechta and daf or by numeric id,
 * messages, the dedication for a date string, users, Shas progress and search. Writes cover
 * signup, phone verification and check, login and saving progress. Each method returns a Call that
 * has not run yet, so the caller chooses between enqueue and execute.
 */
package com.belnotia.mobile.network;

import com.belnotia.mobile.data.BaseResponse;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.Message;
import com.belnotia.mobile.data.ShasProgress;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.auth.VerificationCheckCreation;
import com.belnotia.mobile.data.auth.VerifyUserCreation;
import com.belnotia.mobile.data.home.Dedication;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RCDServiceInterface {

    @GET("mesechtas")
    Call<List<Mesechta>> getMesechtas();

    /**
     * Both path segments are strings, which Retrofit URL-encodes. The int overload further down
     * uses a different route, shiurim/{id}.
     */
    @GET("shiurim/mesechtas/{mesechta}/{daf}")
    Call<Shiur> getShiur(@Path("mesechta") String mesechta, @Path("daf") String daf);

    @GET("shiurim/{id}/next")
    Call<Shiur> getNextShiur(@Path("id") int id);

    @GET("shiurim/mesechtas/{masechta}")
    Call<List<Shiur>> getShiurimForMasechta(@Path("masechta") String masechta);

    @GET("shiurim/{id}")
    Call<Shiur> getShiur(@Path("id") int id);

    @GET("messages")
    Call<List<Message>> getMessages();

    @GET("dedications")
    Call<Dedication> getTodaysDedication(@Query("date") String date);

    @POST("users/signup")
    Call<User> signupUser(@Body User userCreation);

    @POST("phone/verify")
    Call<BaseResponse> verifyNumber(@Body VerifyUserCreation verifyUserCreation);

    @POST("phone/check")
    Call<BaseResponse> checkVerifyNumber(@Body VerificationCheckCreation verifyUserCreation);

    /**
     * Sends the phone number as a form-encoded body rather than JSON, unlike signup and the two
     * verification calls.
     */
    @FormUrlEncoded
    @POST("users/login")
    Call<User> loginUser(@Field("phone")String phone);

    @GET("users/{id}")
    Call<User> getUser(@Path("id") int id);

    /**
     * Takes the user id as a String here and in saveShasProgress, while getUser takes an int.
     */
    @GET("users/{id}/progress")
    Call<ShasProgress.Response> getShasProgress(@Path("id") String id);

    @POST("users/{id}/progress")
    Call<ShasProgress.Sent.SentResponse> saveShasProgress(@Path("id") String id, @Body ShasProgress.Sent shasProgress);

    @GET("shiurim/latest")
    Call<List<Shiur>> getLatestShiurim();

    @GET("search")
    Call<List<MesechtaSearchResult>> search(@Query("q")String searchTerm);
}
