/*
 * Builds the app's two Retrofit clients, keeps them as static state and hands out their service
 * proxies. initRetrofit must run before getService, because getService dereferences the main
 * client. initRetrofit also stores the context that the offline check reads. The main client goes
 * through an OkHttp disk cache that two interceptors shape. The second client is built lazily by
 * getAWService and has no cache or interceptors.
 */
package com.belnotia.mobile.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnotia.mobile.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RCDService {

    private static Retrofit retrofit;

    private static Retrofit awRetrofit;


    private static RCDServiceInterface service;

    /**
     * Read only by isConnected, and null until initRetrofit runs; in that case isConnected catches
     * the failure and reports offline.
     */
    private static Context appContext;


    private RCDService() {

    }

    public static void initRetrofit(Context context) {

        // 5 * 1024 * 1024 = 5,242,880 bytes in the app cache directory; OkHttp evicts older
        // entries once the cache passes that size.
        Cache cache = new Cache(context.getCacheDir(), 5*1024*1024);
        appContext = context;

        // The offline interceptor is an application interceptor, so it sees every call, including
        // calls answered from cache. The rewrite interceptor is a network interceptor, so it only
        // touches responses that really came from the server, which are the ones written to the
        // cache.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(OFFLINE_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .cache(cache)
                .readTimeout(30, TimeUnit.SECONDS);

        Gson gson = new GsonBuilder()
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.serverAddress("https://api.service.example/api/"))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static void initAWRetrofit() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS);

        Gson gson = new GsonBuilder()
                .create();
        awRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.serverAddress("https://s3-us-west-2.amazonaws.com/sample-sync-bucket/"))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static RCDServiceInterface getService() {
        // Creates the proxy once and then reuses it. The proxy stays bound to the client that
        // retrofit held at that moment, so a later initRetrofit call does not change it.
        if(service == null) {
            service = retrofit.create(RCDServiceInterface.class);
        }
        return service;
    }

    /**
     * Interceptor to cache data and maintain it for four weeks.
     * If the device is offline, stale (at most four weeks old)
     * response is fetched from the cache.
     */
    private static final Interceptor OFFLINE_INTERCEPTOR = chain -> {
        Request request = chain.request();

        if (!isConnected()) {
            // 60 * 60 * 24 * 28 = 2,419,200 seconds. With only-if-cached, OkHttp never goes to the
            // network, and a missing or older cache entry yields a 504 response instead.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }

        return chain.proceed(request);
    };

    /**
     * REWRITE_CACHE_CONTROL_INTERCEPTOR to cache request
     * for 30 minutes
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = chain -> {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        int maxAge = 60 * 30; // read from cache for 30 minute
        // Overrides whatever caching header the server sent, so each stored response counts as
        // fresh for 1800 seconds and is served from cache without a request during that window.
        return originalResponse.newBuilder()
                .header("Cache-Control", "public, max-age=" + maxAge)
                .build();
    };

    private static boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting also counts as online; any exception above falls
            // through to offline.
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    public static AWServiceInterface getAWService() {
        if(awRetrofit == null) {
            initAWRetrofit();
        }
        // Unlike getService, this builds a new proxy on every call.
        return awRetrofit.create(AWServiceInterface.class);
    }


}
