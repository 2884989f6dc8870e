/*
 * Runs the first-launch walkthrough. A ViewPager shows four WalkThroughFragment pages with a
 * circle indicator. A done button appears only on the last page; tapping it stores that the
 * walkthrough was seen and opens login or the main screen, depending on whether a user id is
 * saved. Alongside, onCreate sends one check-status request through a Retrofit client that is
 * built on first use and cached in a field. The returned status number is stored in preferences.
 * Back presses are ignored, so the done button is the only way forward.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.fragments.WalkThroughFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WalkThroughScreens extends AppCompatActivity implements View.OnClickListener {

    private CirclePageIndicator mIndicator;
    private ViewPager mPager;
    private ImagePagerAdapter mAdapter;
    Context mContext;
    private TextView done;
    private Retrofit retrofit = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.walkthrough);
        TripStatusApplication.changeLanguage(getBaseContext(), 0);
        initializeView();
        // Any exception from building the request or the Retrofit client is caught here and
        // dropped, so the walkthrough still shows. With no network only a toast appears and no
        // status is stored.
        try {
            if (Util.isConnectingToInternet(getBaseContext())) {
                callCheckStatus(APIRequest.checkStatusRequest());
            } else {
                Toast.makeText(getBaseContext(), "" + getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }


    }


    private void initializeView() {
        mIndicator = findViewById(R.id.mIndicator);
        mPager = findViewById(R.id.mPager);
        done = findViewById(R.id.done);
        done.setOnClickListener(this);

        // The 4 here must match the last-page check in onPageSelected, which shows the done button
        // only at index 3.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), 4);
        mPager.setAdapter(mAdapter);
        mPager.setNestedScrollingEnabled(true);

        // The indicator is bound after the pager has its adapter, because setViewPager throws on a
        // pager with no adapter.
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pages; swiping back from it hides the button
                // again.
                if (position == 3) {
                    done.setVisibility(View.VISIBLE);
                } else {
                    done.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // Routing depends only on whether the saved user id is empty: empty goes to
                // LoginActivity, any other value to MainActivity.
                TripStatusPreferences.setUnit("first_time", "no", mContext);
                Intent intent;
                if (TripStatusPreferences.getUnit("user_id", mContext).isEmpty())
                    intent = new Intent(mContext, LoginActivity.class);
                else
                    intent = new Intent(mContext, MainActivity.class);


                startActivity(intent);

                // finish removes the walkthrough from the back stack, so pressing back on the next
                // screen does not return here.
                finish();

                break;
        }
    }


    /**
     * Builds one walkthrough fragment per position and keeps a position-to-fragment map of the
     * fragments currently instantiated. getRegisteredFragment returns null for a page that is not
     * alive.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
        int mNumOfTabs;

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // otherwise it reattaches the existing one.
            return WalkThroughFragment.newInstance(position);
        }


        public ImagePagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment from getItem or the one the FragmentManager
            // already holds. Either way it is recorded, so the map mirrors the live pages.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }


        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    /**
     * Overridden without calling super, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Get Retrofit request object.
     *
     * @return Retrofit object
     */
    public Retrofit getRequestQueue() {
        // Built once on first use. An exception from Retrofit.Builder leaves the field null, and
        // the next call tries again.
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);

            // Enable HTTP Logger, decide how much info you want to see in logs
            // set as HttpLoggingInterceptor.Level.BODY to see all details of GET, POST, REQUEST, RESPONSE
            // set as HttpLoggingInterceptor.Level.HEADERS to see only headers of GET, POST, REQUEST, RESPONSE
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
            OkHttpClient client = httpClient.build();

            try {
                // The base URL comes from the flight.base_url system property and falls back to a
                // built-in default. Retrofit rejects a base URL that does not end with a slash.
                retrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("flight.base_url", "https://www.flightstatus.example/web_services/"))
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
            } catch (Exception e) {

            }
        }
        return retrofit;
    }

    private void callCheckStatus(Map<String, Object> checkStatusMap) {
        MyApiEndpointInterface apiService =
                getRequestQueue().create(MyApiEndpointInterface.class);

        Call<ResponseBody> call = apiService.checkStatus(checkStatusMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Util reads the body into a string. The integer "status" inside the JSON
                    // "response" object is then stored as text under check_status_url. A missing
                    // status stores "0", because optInt defaults to 0. Parse errors and network
                    // failures store nothing.
                    JSONObject mainObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject mainObjectResponse = mainObject.getJSONObject("response");
                    TripStatusPreferences.setUnit("check_status_url", String.valueOf(mainObjectResponse.optInt("status")), mContext);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


}
