/*
 * Shows nearby flights as aircraft markers on a map, loading them from a web service and sliding
 * each marker along a generated track. The map arrives asynchronously in onMapReady, which, given
 * a location permission and a known device location, starts the first load; a timer reloads every
 * 70 s and the refresh button reloads on demand. Each load parses the JSON response into
 * MarkerData entries in markersArray, whose index is also the tag of the marker drawn for it, and
 * clears the map and the markers list before drawing. createMarker draws each marker and starts a
 * ten-minute animator toward the last point of that flight's point list, and each animator stops
 * itself once its marker is no longer in markers. Info windows look up markersArray by the
 * marker's tag and open a details screen when tapped.
 */
package com.ixrilix.flight.view.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.MarkerData;
import com.ixrilix.flight.modal.MarkerNewData;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightRadarFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Log tag used by the parsing-error and network-failure log lines.
     */
    private String TAG = FlightRadarFragment.class.getSimpleName();
    /**
     * Set only in onMapReady, so it is null until the map is ready; a timed load that finishes
     * earlier throws at mGoogleMap.clear() and the response's catch logs it.
     */
    private GoogleMap mGoogleMap;
    private ImageView menu, imgRefresh;
    private AdView mAdView;
    /**
     * One entry per flight of the latest load. An entry's index is also its marker's tag, which
     * createMarker and the info window use to find it. The list is emptied when each request is
     * sent, not when its response arrives.
     */
    private ArrayList<MarkerData> markersArray = new ArrayList<>();
    private ArrayList<MarkerNewData> markerNewDataArray = new ArrayList<>();
    private FrameLayout frame_layout;
    /**
     * Point list of the flight being parsed. It is reassigned for each flight, so after a load it
     * holds the last flight's list, and the path-timer tasks append to whatever list it holds when
     * they run.
     */
    private ArrayList<MarkerNewData> markerNewDataArrayLat = new ArrayList<>();
    /**
     * Started in initView for the 70 s background reload and cancelled in onDetach.
     */
    Timer refreshTimer;
    /**
     * Runs the path-point tasks of the latest timed load; each timed load replaces it.
     */
    Timer pathTimer;
    /**
     * Aircraft icon scaled to 60×60, rebuilt on each onResume and handed by createMarker to every
     * marker.
     */
    Bitmap smallMarker;
    Marker marker;
    /**
     * Working end of the generated track. Because these are fields, a flight with an empty path
     * starts its step loop from the values the previous flight left here.
     */
    double lastlat, lastlng;
    double long2, lat2;
    /**
     * Origin text view of the most recently built info window.
     */
    TextView tvSource;
    /**
     * Created in onMapReady only when a location permission is held, and null otherwise; the
     * camera listener and path tasks run with that possibility.
     */
    ClusterManager mClusterManager;
    /**
     * Markers drawn by the latest load. Each animator keeps running only while its marker is in
     * this list, so clearing it on each response and in onDestroy stops the old animations.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private boolean mMapIsTouched = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_radar, container, false);
        // Wiring the views also requests the map and starts the reload timer, so both begin as
        // soon as the view exists.
        initView(view);
        inItAdView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // The icon is rebuilt from the drawable and scaled to 60×60 pixels without filtering;
        // createMarker reads this bitmap for every marker it draws.
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.flight_new);
        Bitmap b = bitmapdraw.getBitmap();
        smallMarker = Bitmap.createScaledBitmap(b, 60, 60, false);
    }


    private void initView(View view) {
        this.mAdView = view.findViewById(R.id.adView);
        menu = view.findViewById(R.id.menu);
        imgRefresh = view.findViewById(R.id.imgRefresh);
        frame_layout = view.findViewById(R.id.frame_layout);
        initilizeMap();
        imgRefresh.setOnClickListener(this);
        menu.setOnClickListener(this);
        // The first run comes 70000 ms after the view is built, then every 70000 ms. The task runs
        // on the timer's own background thread and only enqueues a request; Retrofit delivers the
        // response on the main thread, where the map is changed.
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {

                    // Uses the timed variant, which shows no progress indicator. Catching here
                    // keeps an exception from escaping run, which would end the Timer's thread and
                    // all later reloads.
                    callWebserviceNearByFlightEvery(mGoogleMap, APIRequest.getNearestFlight());
                    Log.e("message", "70000 timer 135");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 70000, 70000);

    }

    private void initilizeMap() {
        try {
            // The map is a child fragment with id map. If it is absent the cast yields null,
            // getMapAsync throws, the catch prints it, and onMapReady is never called.
            SupportMapFragment mupMapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
            mupMapFragment.getMapAsync(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Assumes the host activity is MainActivity; any other host would throw
            // ClassCastException here.
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;

            case R.id.imgRefresh:
                // Refresh wipes the map at once, then runs the full load with its progress
                // indicator; the response clears the map again before drawing.
                try {
                    if (mGoogleMap != null) {
                        mGoogleMap.clear();
                    }
                    callWebserviceNearByFlight(mGoogleMap, APIRequest.getNearestFlight());
                    Log.e("message", "refresh");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Setup continues when either fine or coarse location is granted. With neither, the method
        // returns before enabling the location layer, building the cluster manager or starting the
        // first load, so only the 70 s timer fills the map.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);


        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);

        // The cluster manager receives camera-idle, marker-click and info-window-click events.
        // Building an info window in showNearByFlightMarkers later replaces the map's
        // info-window-click listener with its own.
        mClusterManager = new ClusterManager(getActivity(), mGoogleMap);
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);


        // The first load runs only when the application already holds a device location; otherwise
        // the map stays empty until the timer fires or the refresh button is tapped.
        if (TripStatusApplication.location != null) {
            LatLng latLng = new LatLng(TripStatusApplication.location.getLatitude(), TripStatusApplication.location.getLatitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(TripStatusApplication.location.getLatitude(), TripStatusApplication.location.getLongitude()))
                    .zoom(17f)
                    .tilt(10f)
                    .build();
            try {

                // The map callback already runs on the main thread, so runOnUiThread executes this
                // immediately instead of posting it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callWebserviceNearByFlight(mGoogleMap, APIRequest.getNearestFlight());
                            Log.e("message", "firstTime 223");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                Log.e("every", "catch");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // refreshTimer is null if onCreateView never ran, and pathTimer before the first timed
            // load; the catch absorbs that.
            refreshTimer.cancel();
            pathTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callWebserviceNearByFlight(final GoogleMap mGoogleMap, Map<String, Object> map) {
        // Shown here and hidden in both callbacks, so it covers exactly the time this request is
        // in flight.
        Util.showProgress(getContext());
        MyApiEndpointInterface apiEndpoinInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        // Emptied at send time; until the response is parsed, tapping an existing marker's info
        // window finds no entry and its lookups fall into their catch blocks.
        markersArray.clear();
        Call<ResponseBody> responseBodyCall = apiEndpoinInterface.nearByFlight(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    // Clearing the map and the markers list before parsing removes the previous
                    // flights and makes each of their animators cancel itself on its next frame.
                    mGoogleMap.clear();
                    markers.clear();
                    // The body must be JSON with a response object holding a boolean status;
                    // otherwise the catch below logs the error and nothing is drawn.
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    jsonObject = jsonObject.getJSONObject("response");
                    // With status true, each element of data becomes one MarkerData; with false,
                    // the server's message is shown as a toast.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("size", String.valueOf(jsonArray.length()));
                        for (int k = 0; k < jsonArray.length(); k++) {
                            MarkerData markerData;
                            // A fresh list per flight gives each MarkerData its own track, and
                            // leaves the field pointing at the last flight's list.
                            markerNewDataArrayLat = new ArrayList<>();
                            markerData = new MarkerData();

                            JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                            // optDouble yields NaN for a missing coordinate; optString and optInt
                            // give an empty string and 0 for the other missing fields.
                            double lat = jsonObject1.optDouble("latitude");
                            markerData.setLatitude(lat);
                            double longt = jsonObject1.optDouble("longitude");
                            markerData.setLongtitude(longt);
                            markerData.setSource(jsonObject1.optString("origin"));
                            markerData.setIdent(jsonObject1.optString("ident"));
                            markerData.setDestination(jsonObject1.optString("destination"));
                            markerData.setGroundSpeed(jsonObject1.optInt("groundspeed"));
                            markerData.setAltitude(jsonObject1.optInt("altitude"));
                            markerData.setFlightId(jsonObject1.optString("faFlightID"));
                            // optJSONArray returns null when path is missing; the length call
                            // below then throws, and the outer catch abandons this and every later
                            // flight, so no markers are drawn for the load.
                            JSONArray jsonArrayPath = jsonObject1.optJSONArray("path");
                            LatLng loc = new LatLng(lat, longt);
                            // The list first receives every path point in server order; the
                            // generated points follow them.
                            for (int i = 0; i < jsonArrayPath.length(); i++) {
                                JSONObject jsonObjectPath = jsonArrayPath.optJSONObject(i);
                                double latPath = jsonObjectPath.optDouble("lat");
                                double longtPath = jsonObjectPath.optDouble("lng");
                                MarkerNewData markerPath = new MarkerNewData();
                                markerPath.setLatitude(latPath);
                                markerPath.setLongtitude(longtPath);
                                markerNewDataArrayLat.add(markerPath);

                            }
                            Log.e("ArrayCreated->", "ArrayCreated->" + markerNewDataArrayLat.toString());
                            Log.e("ArrayCreatedsize->", "ArrayCreatedsize->" + markerNewDataArrayLat.size());
                            // The steps below head from the aircraft toward the first path point.
                            double stepLat = 1, stepLng = 1;
                            //Check new point
                            for (int i = 0; i < jsonArrayPath.length(); i++) {

                                // Only the first path point is used; the remaining passes of this
                                // loop do nothing.
                                if (i == 0) {
                                    JSONObject jsonObjectPath = jsonArrayPath.optJSONObject(i);
                                    double latPath = jsonObjectPath.optDouble("lat");
                                    double longtPath = jsonObjectPath.optDouble("lng");
                                    // Example: aircraft at (24.5, 46.5), first point (24.0, 46.0).
                                    // Both differences are 0.5, so both steps become -1 and the
                                    // second branch below sets the extra point to (24.1, 46.1).
                                    double diffLatPoint = lat - latPath;
                                    double diffLngPoint = longt - longtPath;
                                    stepLat = diffLatPoint < 0 ? 1 : -1;
                                    stepLng = diffLngPoint < 0 ? 1 : -1;
                                    double v = 0.1;
                                    // The four branches cover every sign combination, so for
                                    // non-NaN coordinates exactly one adds an extra point 0.1
                                    // degrees from the first path point on each axis, on the
                                    // aircraft's side. With a NaN coordinate none matches and no
                                    // point is added.
                                    if (diffLatPoint < 0 && diffLngPoint < 0) {
                                        lastlat = latPath - v;
                                        lastlng = longtPath - v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLatPoint >= 0 && diffLngPoint >= 0) {
                                        lastlat = latPath + v;
                                        lastlng = longtPath + v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLatPoint < 0) {
                                        lastlat = latPath - v;
                                        lastlng = longtPath + v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLngPoint < 0) {
                                        lastlat = latPath + v;
                                        lastlng = longtPath - v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    }
                                }

                            }
                            // Ten more points are added, each 0.01 degrees further on toward the first
                            // path point, so the marker keeps the aircraft's heading. The list
                            // therefore always has at least ten entries, and its last entry is the
                            // marker's animation target. Continuing the example, (24.1, 46.1) becomes
                            // (24.0, 46.0) after ten steps.
                            for (int i = 0; i < 10; i++) {
                                double v = 0.01;
                                lastlat = lastlat + stepLat * v;
                                lastlng = lastlng + stepLng * v;
                                MarkerNewData markerPath = new MarkerNewData();
                                markerPath.setLatitude(lastlat);
                                markerPath.setLongtitude(lastlng);
                                markerNewDataArrayLat.add(markerPath);
                            }

                            Log.e("newArrayCreated->", "newArrayCreated->" + markerNewDataArrayLat.toString());
                            Log.e("newArrayCreatedsize->", "newArrayCreatedsize->" + markerNewDataArrayLat.size());
                            // Each pass reads index 0, so the stored bearing is from the aircraft
                            // to the first path point whichever pass runs last; bearingTo returns
                            // degrees east of true north, between -180 and 180.
                            for (int i = 0; i < jsonArrayPath.length(); i++) {
                                JSONArray jsonArray_1 = jsonObject1.optJSONArray("path");
                                JSONObject jsonObjectPath = jsonArray_1.optJSONObject(0);
                                double latPath = jsonObjectPath.optDouble("lat");
                                double longtPath = jsonObjectPath.optDouble("lng");
                                LatLng locPath = new LatLng(latPath, longtPath);
                                Location location1 = new Location("gps");
                                Location location2 = new Location("gps");
                                location1.setLatitude(lat);
                                location1.setLongitude(longt);
                                location2.setLatitude(latPath);
                                location2.setLongitude(longtPath);

                                float bearing = location1.bearingTo(location2);
                                PolylineOptions polyOptions = new PolylineOptions();
                                polyOptions.add(locPath);
                                polyOptions.add(loc);
                                polyOptions.width(3);
                                polyOptions.color(Color.GRAY);

                                markerData.setBearing(bearing);
                            }

                            markerData.setMarkerNewDataArrayLat(markerNewDataArrayLat);
                            markersArray.add(markerData);
                        }
                        // Markers are drawn only when at least one flight was parsed; an empty
                        // data array leaves the map cleared.
                        if (markersArray.size() > 0) {
                            Log.e("size", String.valueOf(markersArray.size()));
                            showNearByFlightMarkers(mGoogleMap);
                        }
                    } else {
                        // getString throws if message is absent, and the catch then logs instead
                        // of showing a toast.
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures end here: the indicator is hidden and nothing is
                // redrawn.
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Parses the same way as callWebserviceNearByFlight, with three differences: no progress
     * indicator is shown, the offset is 0.01, and there are fifteen 0.01 steps. Example: a first
     * point of (24.0, 46.0) with both differences positive ends at (23.86, 45.86).
     */
    private void callWebserviceNearByFlightEvery(final GoogleMap mGoogleMap, Map<String, Object> map) {
        MyApiEndpointInterface apiEndpoinInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        markersArray.clear();
        Call<ResponseBody> responseBodyCall = apiEndpoinInterface.nearByFlight(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    mGoogleMap.clear();
                    markers.clear();
                    // The previous load's path tasks are cancelled before new ones are scheduled,
                    // so only the latest load's tasks append points.
                    if (pathTimer != null) {
                        pathTimer.cancel();
                    }
                    // A cancelled Timer accepts no new tasks, so each timed load needs a fresh
                    // one.
                    pathTimer = new Timer();
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    jsonObject = jsonObject.getJSONObject("response");
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("size", String.valueOf(jsonArray.length()));
                        for (int k = 0; k < jsonArray.length(); k++) {
                            MarkerData markerData;
                            markerNewDataArrayLat = new ArrayList<>();
                            markerData = new MarkerData();

                            JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                            double lat = jsonObject1.optDouble("latitude");
                            markerData.setLatitude(lat);
                            double longt = jsonObject1.optDouble("longitude");
                            markerData.setLongtitude(longt);
                            markerData.setSource(jsonObject1.optString("origin"));
                            markerData.setIdent(jsonObject1.optString("ident"));
                            markerData.setDestination(jsonObject1.optString("destination"));
                            markerData.setGroundSpeed(jsonObject1.optInt("groundspeed"));
                            markerData.setAltitude(jsonObject1.optInt("altitude"));
                            markerData.setFlightId(jsonObject1.optString("faFlightID"));
                            JSONArray jsonArrayPath = jsonObject1.optJSONArray("path");
                            LatLng loc = new LatLng(lat, longt);
                            for (int i = 0; i < jsonArrayPath.length(); i++) {
                                // Effectively final copies, so the anonymous task can read the
                                // array and its index.
                                final JSONArray jsonPath = jsonArrayPath;
                                int finalI = i;
                                // One task per path point fires every 5000 ms, starting after 5
                                // s. Each run appends that point to whichever list
                                // markerNewDataArrayLat holds at that moment, then reclusters.
                                pathTimer.scheduleAtFixedRate(new TimerTask() {

                                    @Override
                                    public void run() {
                                        try {
                                            Log.e("flight", "fly");
                                            // Each run reads the same index finalI, so the same
                                            // point is appended again every 5 s until the next
                                            // timed load or onDetach cancels pathTimer.
                                            JSONObject jsonObjectPath = jsonPath.optJSONObject(finalI);
                                            double latPath = jsonObjectPath.optDouble("lat");
                                            double longtPath = jsonObjectPath.optDouble("lng");
                                            MarkerNewData markerPath = new MarkerNewData();
                                            markerPath.setLatitude(latPath);
                                            markerPath.setLongtitude(longtPath);
                                            markerNewDataArrayLat.add(markerPath);
                                            // When no cluster manager was built, this call throws
                                            // after the point was already appended, and the catch
                                            // prints it.
                                            mClusterManager.cluster();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 5000, 5000);


                            }
                            Log.e("ArrayCreated->", "ArrayCreated->" + markerNewDataArrayLat.toString());
                            Log.e("ArrayCreatedsize->", "ArrayCreatedsize->" + markerNewDataArrayLat.size());
                            double stepLat = 1, stepLng = 1;
                            //Check new point
                            for (int i = 0; i < jsonArrayPath.length(); i++) {

                                if (i == 0) {
                                    JSONObject jsonObjectPath = jsonArrayPath.optJSONObject(i);
                                    double latPath = jsonObjectPath.optDouble("lat");
                                    double longtPath = jsonObjectPath.optDouble("lng");
                                    double diffLatPoint = lat - latPath;
                                    double diffLngPoint = longt - longtPath;
                                    stepLat = diffLatPoint < 0 ? 1 : -1;
                                    stepLng = diffLngPoint < 0 ? 1 : -1;
                                    // Same branch logic as the full load, but the extra point sits
                                    // only 0.01 degrees from the first path point on the
                                    // aircraft's side.
                                    double v = 0.01;
                                    if (diffLatPoint < 0 && diffLngPoint < 0) {
                                        lastlat = latPath - v;
                                        lastlng = longtPath - v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLatPoint >= 0 && diffLngPoint >= 0) {
                                        lastlat = latPath + v;
                                        lastlng = longtPath + v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLatPoint < 0) {
                                        lastlat = latPath - v;
                                        lastlng = longtPath + v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    } else if (diffLngPoint < 0) {
                                        lastlat = latPath + v;
                                        lastlng = longtPath - v;
                                        MarkerNewData markerPath = new MarkerNewData();
                                        markerPath.setLatitude(lastlat);
                                        markerPath.setLongtitude(lastlng);
                                        markerNewDataArrayLat.add(markerPath);
                                    }
                                }

                            }
                            // Fifteen steps of 0.01 cover 0.15 degrees, carrying the track 0.14
                            // degrees past the first path point, away from the aircraft.
                            for (int i = 0; i < 15; i++) {
                                double v = 0.01;
                                lastlat = lastlat + stepLat * v;
                                lastlng = lastlng + stepLng * v;
                                MarkerNewData markerPath = new MarkerNewData();
                                markerPath.setLatitude(lastlat);
                                markerPath.setLongtitude(lastlng);
                                markerNewDataArrayLat.add(markerPath);

                            }

                            Log.e("newArrayCreated->", "newArrayCreated->" + markerNewDataArrayLat.toString());
                            Log.e("newArrayCreatedsize->", "newArrayCreatedsize->" + markerNewDataArrayLat.size());
                            for (int i = 0; i < jsonArrayPath.length(); i++) {
                                JSONArray jsonArray_1 = jsonObject1.optJSONArray("path");
                                JSONObject jsonObjectPath = jsonArray_1.optJSONObject(0);
                                double latPath = jsonObjectPath.optDouble("lat");
                                double longtPath = jsonObjectPath.optDouble("lng");
                                LatLng locPath = new LatLng(latPath, longtPath);
                                Location location1 = new Location("gps");
                                Location location2 = new Location("gps");
                                location1.setLatitude(lat);
                                location1.setLongitude(longt);
                                location2.setLatitude(latPath);
                                location2.setLongitude(longtPath);

                                float bearing = location1.bearingTo(location2);
                                PolylineOptions polyOptions = new PolylineOptions();
                                polyOptions.add(locPath);
                                polyOptions.add(loc);
                                polyOptions.width(3);
                                polyOptions.color(Color.GRAY);

                                markerData.setBearing(bearing);
                            }

                            markerData.setMarkerNewDataArrayLat(markerNewDataArrayLat);
                            markersArray.add(markerData);
                        }
                        // As in the full load, markers are drawn only when a flight was parsed.
                        if (markersArray.size() > 0) {
                            showNearByFlightMarkers(mGoogleMap);
                        }


                    } else {
                        // A false status shows the server's message; a missing message throws and
                        // is only logged.
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A timed failure only logs; the map is cleared only on a response, so the
                // previous markers and their animations remain.
                Log.e(TAG, t.toString());
            }
        });
    }

    private void showNearByFlightMarkers(GoogleMap mGoogleMap) {

        Log.e("marker_array->", "marker_array->" + markersArray.toString());
        Log.e("marker_array->", "marker_array->" + markersArray.size());

        // The loop index becomes the marker's tag, linking each marker to its markersArray entry.
        for (int item = 0; item < markersArray.size(); item++) {
            Marker marker = createMarker(markersArray.get(item).getLatitude(), markersArray.get(item).getLongtitude(), mGoogleMap, item, markersArray.get(item).getBearing());
        }

        // Each load replaces the previous adapter. Returning null from getInfoWindow keeps the
        // default window frame and fills it with the view from getInfoContents.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                View v = getLayoutInflater().inflate(R.layout.marker_view1, null);
                final LatLng latLng = marker.getPosition();
                tvSource = v.findViewById(R.id.tvSource);
                TextView tvDestination = v.findViewById(R.id.tvDestination);
                TextView txtGroundSpeed = v.findViewById(R.id.txtGroundSpeedValue);
                TextView txtAltitude = v.findViewById(R.id.txtAltitudeValue);
                // The index stored as the tag in createMarker; it selects this flight's entry in
                // markersArray.
                final int pos = (int) marker.getTag();
                try {
                    // The stored altitude is multiplied by 100 for display, so 350 is shown as
                    // "35000 ft". A failed lookup leaves the remaining views as the layout defines
                    // them.
                    txtAltitude.setText(markersArray.get(pos).getAltitude() * 100 + " ft");
                    // The origin is written only while the freshly inflated view is empty,
                    // followed by " - " so it reads before the destination.
                    if (tvSource.getText().toString().equalsIgnoreCase(""))
                        tvSource.setText(markersArray.get(pos).getSource() + " - ");
                    tvDestination.setText(markersArray.get(pos).getDestination());
                    // Ground speed is followed by the kts string resource.
                    txtGroundSpeed.setText("" + markersArray.get(pos).getGroundSpeed() + " " + getString(R.string.kts));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each time an info window is built, this listener is installed. It shows only the
                // cluster-manager markers inside the visible bounds. Without location permission
                // onMapReady made no cluster manager, so there is nothing to show or hide.
                mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        if (mClusterManager == null) return;
                        LatLngBounds curScreen = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;

                        for (Marker marker : mClusterManager.getClusterMarkerCollection().getMarkers()){
                            if(curScreen.contains(marker.getPosition())) {
                                marker.setVisible(true);
                            } else {
                                marker.setVisible(false);
                            }
                        }
                    }

                });

                // Replaces the map's info-window-click listener, which onMapReady gave to the
                // cluster manager. pos is captured from this window's marker, so a tap opens the
                // flight whose window was built last.
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        try {
                            // A flight whose faFlightID is empty opens nothing. The ident is sent
                            // under two extra keys, and type is set to radar.
                            if (!markersArray.get(pos).getFlightId().equalsIgnoreCase("")) {
                                Intent intent = new Intent(getActivity(), FlightDetailsActivity.class);
                                intent.putExtra("flight_id", markersArray.get(pos).getFlightId());
                                intent.putExtra("flight_ref_no", markersArray.get(pos).getIdent());
                                intent.putExtra("ident", markersArray.get(pos).getIdent());
                                intent.putExtra("type", "radar");
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return v;
            }
        });

    }

    protected Marker createMarker(double latitude, double longitude, GoogleMap mGoogleMap, int position, float bearing) {

        // The marker is centred on the aircraft and draggable. Its rotation is 180 plus the
        // bearing to the first path point; with bearingTo between -180 and 180 this lies between 0
        // and 360.
        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f).title("")
                .draggable(true)
                .rotation(180 + bearing)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
        Log.e("rotation", String.valueOf(marker.getRotation()));
        // The tag is the markersArray index the info window reads back.
        marker.setTag(position);
        // Being in markers is what keeps this marker's animator running.
        markers.add(marker);
        // The target is the last entry of the flight's point list as it stands at this moment;
        // points the path timer appends later do not change it. For the full-load example the
        // target is (24.0, 46.0).
        animateMarkerNew(markersArray.get(position).getMarkerNewDataArrayLat().get(markersArray.get(position).getMarkerNewDataArrayLat().size() - 1).getLatitude(), markersArray.get(position).getMarkerNewDataArrayLat().get(markersArray.get(position).getMarkerNewDataArrayLat().size() - 1).getLongtitude(), marker, position);
        return marker;
    }

    private void animateMarkerNew(final double latitude, final double lomgitude, final Marker marker, int position) {

        if (marker != null) {
            // The start is the marker's drawn position, the aircraft's reported coordinates.
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(latitude, lomgitude);

            marker.getRotation();
            // LinearFixed blends latitude and longitude separately, taking the shorter way around
            // in longitude.
            final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.getStartDelay();
            // 10 × 60 × 1000 = 600000 ms, so the marker moves from where it was drawn to the
            // target over ten minutes. This is far longer than the 70 s refresh, which clears the
            // map and draws new markers, so the update listener ends animators of cleared markers.
            valueAnimator.setDuration(10 * 60 * 1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.getAnimatedValue();
            Log.e("tag", "value " + valueAnimator.getAnimatedValue());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // A marker no longer on the map (a refresh cleared it, or the screen
                        // closed) stops its animator.
                        if (!markers.contains(marker)) {
                            animation.cancel();
                            return;
                        }
                        float v = animation.getAnimatedFraction();
                        // With a linear interpolator the fraction grows evenly, so after five of
                        // the ten minutes the marker is halfway to the target.
                        LatLng currentPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                        marker.setPosition(currentPosition);
                        // Rotation is recomputed each frame from start to target, giving the same
                        // value every frame and replacing the rotation set when the marker was
                        // drawn. From (24.5, 46.5) to (24.0, 46.0) it is 225.
                        marker.setRotation(getBearing(startPosition, new LatLng(latitude, lomgitude)));
                    } catch (Exception ex) {
                    }

                }
            });


            // This listener only calls the adapter's default end handling and adds no behaviour.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });

            // A ValueAnimator needs a thread with a Looper; this runs on the main thread, where
            // the Retrofit response is delivered.
            valueAnimator.start();

        }

    }

    /**
     * Blends two positions by a fraction from 0 to 1; LinearFixed is the only implementation
     * defined here.
     */
    private interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Example: a at longitude 179, b at -179. The delta -358 becomes 2, so at fraction 0.5 the
         * longitude is 180 rather than 0.
         */
        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {

                // At fraction 0 the result is a and at 1 it is b; a longitude pushed past 180 by
                // the shortened delta is wrapped by the LatLng constructor.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;

                // Take the shorter way across the antimeridian
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }

    }

    // Heading in degrees from begin to end, worked out per quadrant
    private float getBearing(LatLng begin, LatLng end) {
        // Differences are absolute, and each branch maps the angle atan(lng/lat) into its
        // quadrant, measured clockwise from north, treating a degree of latitude and of longitude
        // as equal. From (24, 46) to (25, 47) the first branch gives 45. Equal latitudes give an
        // infinite ratio and 90; equal points give 0/0 and a NaN result.
        double latDifference = Math.abs(begin.latitude - end.latitude);
        double lngDifference = Math.abs(begin.longitude - end.longitude);
        if (begin.latitude < end.latitude && begin.longitude < end.longitude) {
            return (float) Math.toDegrees(Math.atan(lngDifference / latDifference));
        } else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) {
            // Moving south-east: 180 minus the angle, so equal differences give 135.
            return (float) ((90 - Math.toDegrees(Math.atan(lngDifference / latDifference))) + 90);
        } else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) {
            // Moving south-west: the angle plus 180, so equal differences give 225.
            return (float) (Math.toDegrees(Math.atan(lngDifference / latDifference)) + 180);
        } else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) {
            // Moving north-west: 360 minus the angle, so equal differences give 315.
            return (float) ((90 - Math.toDegrees(Math.atan(lngDifference / latDifference))) + 270);
        }
        // The four conditions cover every ordering of real coordinates, so -1 is reached only when
        // a coordinate is NaN, such as one optDouble returned for a missing field.
        return -1;
    }

    /**
     * Slides a marker in a straight line from its current position to the given one over 30000 ms,
     * one step per posted frame on a Handler bound to the calling thread's Looper, then shows or
     * hides it as hideMarker says.
     */
    public void animateMarker(final Marker marker, final double latitude, final double longitude,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mGoogleMap.getProjection();
        // The start is the marker's position sent through the current projection to screen pixels
        // and back, so it snaps to a whole pixel.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 30000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // A weighted blend: at t = 0.5 a marker going from longitude 46.0 toward 47.0 sits
                // at 46.5. Unlike LinearFixed, longitude is not taken the shorter way round.
                double lng = t * longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Once the duration has elapsed, the marker's final visibility follows
                    // hideMarker.
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    private void inItAdView() {
        // The request registers a test device id with the ad service.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The ad view keeps its layout visibility until a load succeeds, when onAdLoaded makes it
        // visible; the other events are ignored, so a failed load leaves it unchanged.
        this.mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int errorcode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
                setAdMobView();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        this.mAdView.loadAd(adRequest);
    }

    private void setAdMobView() {
        this.mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Pauses the ad view before the fragment pauses; onResume resumes it.
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.mAdView != null) {
            // Releases the ad view; the null check covers a view that was never created.
            this.mAdView.destroy();
        }
        // Emptying markers makes any animator still running cancel itself on its next frame.
        markers.clear();
        super.onDestroy();
    }

}
