package com.ixrilix.flight;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrilix.flight.constants.S;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TripStatusApplication extends Application {

    /**
     * The device's last known location, stored by MainActivity; null until then.
     */
    public static Location location;
    private static TripStatusApplication instance;
    private Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static TripStatusApplication getInstance() {
        return instance;
    }

    /**
     * Builds the Retrofit client for the web service once. The base URL is the system property
     * flight.base_url when set, else S.BASE_URL_S.
     */
    public Retrofit getRequestQueue() {
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("flight.base_url", S.BASE_URL_S))
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }

    /**
     * Stores and applies a language by index: 0 is Arabic, any other value English.
     */
    public static void changeLanguage(Context context, int language) {
        TripStatusPreferences.setUnit(S.LANGUAGE, language == 0 ? S.ARABIC_CODE : S.ENGLISH_CODE, context);
        Util.setLanguage(context);
    }
}
