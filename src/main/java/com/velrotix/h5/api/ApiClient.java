/*
 * Hands out one shared ApiClient and the Retrofit ApiService it builds on OkHttp. Every request
 * gets 100-second connect, write and read timeouts and passes through a TokenInterceptor.
 * getService(ctx) creates the service on its first call and returns the same one afterwards.
 * getService(context, url) always builds a new one for the given base URL and stores it in the
 * same field, so later getService(ctx) calls get that one. Scalars is registered before Gson, so
 * String and primitive results are taken as plain text and everything else is parsed as JSON.
 */
package com.velrotix.h5.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.velrotix.h5.common.ApiConstants;

public class ApiClient {

    private static ApiClient instance;

    private ApiService service;


    public static ApiClient getInstance(){
        if(instance == null){
            synchronized (ApiClient.class){
                if(instance == null){
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getService(Context ctx){
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .addInterceptor(new TokenInterceptor(ctx))
                .build();

        // The client built above only takes effect on the first call; after that the cached
        // service keeps the interceptor, and so the context, from that first call.
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ApiConstants.BASE_URL)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    public com.velrotix.h5.api.ApiService getService(Context context, String url){
        // A null or empty url returns null and leaves the cached service untouched.
        if(TextUtils.isEmpty(url)) return null;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .writeTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .addInterceptor(new TokenInterceptor(context))
                .build();

        service = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        return service;
    }

}
