/*
 * Declares one Retrofit call that fetches a JSON list of slides from a file path under the base
 * URL.
 */
package com.belnotia.mobile.network;

import com.belnotia.mobile.data.Slide;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AWServiceInterface {

    @GET("{file}")
    Call<List<Slide>> getSlideShow(@Path("file") String file);

}
