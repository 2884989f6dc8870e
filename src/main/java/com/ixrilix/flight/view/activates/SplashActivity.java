/*
 * Launch screen that starts crash reporting and goes full screen. In parallel it starts a timed
 * background thread and, when the device is online, a status request. The thread sleeps for
 * I.SPLASH_DISPLAY_LENGTH milliseconds, stores the language preference, then opens the
 * walkthrough, login or main screen and finishes this one. The status request runs on its own and
 * only records its result in preferences; navigation does not wait for it. onDestroy interrupts
 * the thread, so a screen closed during the wait never navigates.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrilix.flight.R;
import com.ixrilix.flight.constants.I;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    private Context mContext;
    private Retrofit retrofit;
    /**
     * Kept so onDestroy can interrupt the delay started by holdLaunchScreen.
     */
    private Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        holdLaunchScreen();// hold screen for 3 seconds and jump to app/login page
        try {
            // When offline, only a toast appears. The timed navigation still runs because the
            // thread has already been started.
            if (Util.isConnectingToInternet(getBaseContext())) {//check for internet connection
                callCheckStatus(APIRequest.checkStatusRequest());
            } else {
                Toast.makeText(getBaseContext(), "" + getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }


    private void holdLaunchScreen() {
        // Runs off the main thread. The sleep, the preference write and the navigation call all
        // happen on this thread.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(I.SPLASH_DISPLAY_LENGTH);
                    String localeLang = Locale.getDefault().getISO3Language();
                    if (localeLang.equalsIgnoreCase(getResources().getString(R.string.SAU)) || localeLang.equalsIgnoreCase(getResources().getString(R.string.sau))) {
                        // The "language" preference written here is read later by the search and
                        // static page screens to orient their icons and pick backgrounds.
                        TripStatusPreferences.setUnit("language", "ar", getBaseContext());
                    } else {
                        TripStatusPreferences.setUnit("language", "ar", getBaseContext());
                    }
                    Log.e("language",localeLang);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Not reached when the sleep is interrupted: the screen was destroyed.
                jumpToNextScreen();
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // thread is always set by now, because onCreate starts it unconditionally.
        thread.interrupt();
    }

    /**
     * Routing order: with no "first_time" value the user goes to the walkthrough. Otherwise, no
     * "user_id" sends them to login, and a stored id sends them to the main screen. finish() keeps
     * the splash out of the back stack.
     */
    private void jumpToNextScreen() {
        Util.setLanguage(mContext);
        Intent intent;
        if (TripStatusPreferences.getUnit("first_time", mContext).isEmpty()) {
            intent = new Intent(mContext, WalkThroughScreens.class);
        } else {
            if (TripStatusPreferences.getUnit("user_id", mContext).isEmpty()) {
                intent = new Intent(mContext, LoginActivity.class);
            } else {
                intent = new Intent(mContext, MainActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Builds one Retrofit instance on first use and caches it in this activity, with 60-second
     * connect, read and write timeouts, full body logging and a Gson date format. The base URL
     * comes from the system property flight.base_url, with a built-in default. If the build
     * throws, the field stays null, null is returned, and the next call tries again.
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
            OkHttpClient client = httpClient.build();
            try {
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("flight.base_url", "https://www.flightapp.example/web_services/"))
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            } catch (Exception e) {
            }
        }
        return retrofit;
    }

    /**
     * The check runs without waiting for a result. The integer "status" of the response is stored
     * as text under "check_status_url": for example 1 becomes "1", and a missing value becomes "0"
     * through optInt's default. Parse errors and network failures are ignored, and nothing is
     * stored in those cases.
     */
    private void callCheckStatus(Map<String, Object> params) {
        getRequestQueue().create(MyApiEndpointInterface.class).checkStatus(params).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject jObis = jsonObject.getJSONObject("response");
                    String status = String.valueOf(jObis.optInt("status"));
                    TripStatusPreferences.setUnit("check_status_url", status, mContext);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
