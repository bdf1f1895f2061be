/*
 * Lazy singleton. Each call to getRetrofit builds a new OkHttpClient, Gson and Retrofit, and
 * nothing is cached between calls.
 */
package com.minomex.www.carchat.NetworkServices;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAPI {
    private static RetrofitAPI instance;
    private RetrofitAPI() {
    }

    public static RetrofitAPI getInstance() {
        if (instance == null) {
            instance = new RetrofitAPI();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        // Connecting may take up to three minutes, and each read or write may wait one minute.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES).build();

        // The date pattern expects milliseconds and a literal Z, not a zone offset.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
                .create();

        // The base is the carchat.server system property plus /WebServices/. Its trailing slash
        // lets relative paths such as FileUploader.aspx resolve beneath it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("carchat.server", "https://service.example") + "/WebServices/") //Setting the Root URL
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson)) //Adding the Gson converter factory
                .build();

        return retrofit;
    }
}
