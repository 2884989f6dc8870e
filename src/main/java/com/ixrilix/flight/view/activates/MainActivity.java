/*
 * Runs the signed-in shell: a navigation drawer whose entries either replace the fragment in the
 * content frame or switch to the media tabs. It also fills the drawer header from stored
 * preferences, records the device location on TripStatusApplication, and handles logout. onCreate
 * builds the views, starts the location lookup, and shows the search fragment only on a fresh
 * start, because on recreation the fragment manager restores the previous section. Activity and
 * permission results are passed on to the fragments, except for the location request code, which
 * this activity handles itself by calling getLocation again. A successful logout clears the
 * preferences and restarts at the login screen in a new task.
 */
package com.ixrilix.flight.view.activates;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.constants.I;
import com.ixrilix.flight.constants.S;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.Pager;
import com.ixrilix.flight.view.fragments.AlertsFragment;
import com.ixrilix.flight.view.fragments.FeedbackFragment;
import com.ixrilix.flight.view.fragments.FlightRadarFragment;
import com.ixrilix.flight.view.fragments.MyFlightFragment;
import com.ixrilix.flight.view.fragments.NewsFragment;
import com.ixrilix.flight.view.fragments.ProfileFragment;
import com.ixrilix.flight.view.fragments.SearchFragment;
import com.ixrilix.flight.view.fragments.Settings;
import com.squareup.picasso.Picasso;

import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signed-in home. The drawer entries swap the section shown in the content frame; Media is a
 * TabLayout and ViewPager kept in this layout instead of a fragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = MainActivity.class.getSimpleName();
    private Context mContext;
    private DrawerLayout drawerLayout;
    private FrameLayout container;
    private LinearLayout llMedia;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CircleImageView imgProfile;
    private TextView txtName;
    private ImageView menuMedia;

    /**
     * Each fix overwrites the static TripStatusApplication.location that other code reads; the
     * status and provider callbacks are left empty.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            TripStatusApplication.location = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        initView();
        getLocation();
        // savedInstanceState is null only on first creation. Adding the home fragment on
        // recreation would replace the fragment the system has just restored.
        if (savedInstanceState == null) {
            startHomeFragment();
        }
    }

    private void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        container = findViewById(R.id.container);
        llMedia = findViewById(R.id.llMedia);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        imgProfile = findViewById(R.id.imgProfile);
        txtName = findViewById(R.id.txtName);
        menuMedia = findViewById(R.id.menuMedia);

        // All ten drawer entries share this activity's onClick, which tells them apart by view id.
        int[] entries = {R.id.txtHome, R.id.txtMyFlights, R.id.txtFlightRadar, R.id.txtAlerts, R.id.txtNews,
                R.id.txtMedia, R.id.txtFeedback, R.id.txtProfile, R.id.txtSettings, R.id.txtLogout};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        menuMedia.setOnClickListener(this);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.images)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.videos)));
        // Tabs and pages stay in step both ways: swiping moves the tab indicator through this
        // listener, and tapping a tab sets the pager page below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The header is filled once during setup from the stored preferences.
        setImageAndName();
    }

    /**
     * Shows the stored first name and profile image in the drawer header.
     */
    public void setImageAndName() {
        txtName.setText(TripStatusPreferences.getUnit("first_name", mContext));
        // With an empty stored image, no load starts and the header keeps the layout's default
        // picture.
        if (!TripStatusPreferences.getUnit("image", mContext).isEmpty()) {
            Picasso.get().load(TripStatusPreferences.getUnit("image", mContext)).placeholder(R.mipmap.ic_launcher).into(imgProfile);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void startHomeFragment() {
        showFragment(new SearchFragment(), S.HOMEFRAGMENT);
    }

    /**
     * Every section change hides the media area, shows the frame and closes the drawer. The
     * replace is committed asynchronously and always uses a new fragment instance.
     */
    private void showFragment(Fragment fragment, String tag) {
        llMedia.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The pager's fragments live in the activity's fragment manager, so the adapter is set once and
     * the section fragment is removed while Media shows.
     */
    private void showMedia() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current != null) {
            // The removed section is not kept; choosing it again creates a new instance in
            // onClick.
            getSupportFragmentManager().beginTransaction().remove(current).commit();
        }
        // The adapter is set only on the first visit, so later visits reuse the same pager and
        // keep the page it was on.
        if (viewPager.getAdapter() == null) {
            // The page count comes from the two tabs added in initView.
            viewPager.setAdapter(new Pager(getSupportFragmentManager(), tabLayout.getTabCount()));
        }
        container.setVisibility(View.GONE);
        llMedia.setVisibility(View.VISIBLE);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtHome:
                startHomeFragment();
                break;
            case R.id.txtMyFlights:
                showFragment(new MyFlightFragment(), S.MYFLIGHT);
                break;
            case R.id.txtFlightRadar:
                showFragment(new FlightRadarFragment(), S.FlIGHTRADAR);
                break;
            case R.id.txtAlerts:
                showFragment(new AlertsFragment(), S.ALERT);
                break;
            case R.id.txtNews:
                showFragment(new NewsFragment(), S.NEWS);
                break;
            case R.id.txtMedia:
                showMedia();
                break;
            case R.id.txtFeedback:
                showFragment(new FeedbackFragment(), S.FEEDBACK);
                break;
            case R.id.txtProfile:
                showFragment(new ProfileFragment(), S.PROFILE);
                break;
            case R.id.txtSettings:
                showFragment(new Settings(), S.SETTINGS);
                break;
            // The drawer closes first. If building the logout request throws, the error is only
            // logged and no call is sent.
            case R.id.txtLogout:
                drawerLayout.closeDrawer(GravityCompat.START);
                try {
                    callLogoutApi(APIRequest.logoutRequest(TripStatusPreferences.getUnit("user_id", mContext)));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            // The menu icon inside the media area is the way back to the drawer while no section
            // fragment is shown.
            case R.id.menuMedia:
                openDrawer();
                break;
        }
    }

    /**
     * Asks for the location permission first; with it, the last known fix is stored at once and
     * each enabled provider is asked for one fresh update.
     */
    private void getLocation() {
        // Without fine location, both permissions are requested and the method stops.
        // onRequestPermissionsResult calls it again once the permission is granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, I.REQUEST_PERMISSIONS_REQUEST_CODE);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The last GPS fix is preferred, with the network fix as a fallback. If neither exists,
        // the shared location keeps its earlier value.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            TripStatusApplication.location = location;
        }
        // getProviders(true) lists only enabled providers. Each one sends one update to
        // locationListener, and the null looper delivers it on the calling thread's looper.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestSingleUpdate(provider, locationListener, null);
        }
    }

    /**
     * Fragments start activities and ask permissions through this activity (SearchFragment 101,
     * ProfileFragment 11 and 1), so both results are handed on to every fragment shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments lists every fragment in this manager, including any the media pager has
        // added, so each of them gets the result and must check the code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == I.REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only the first result, fine location, is checked. A denial leaves the location unset
            // and is not asked again in this run.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }
            return;
        }
        // Every other request code goes to all current fragments, and each one decides by its own
        // code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void callLogoutApi(Map<String, Object> map) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.logout(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // The message is shown whatever the status is. Only on success are all
                    // preferences cleared, including user_id and remember_token, and NEW_TASK with
                    // CLEAR_TASK drops the back stack so Back cannot return to this screen.
                    if (jsonObject.getBoolean("status")) {
                        TripStatusPreferences.ClearAll(mContext);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress; the stored session is kept and the
                // user stays on this screen.
                Util.hideProgress();
            }
        });
    }
}
