/*
 * Shows one flight's recorded path on a Google map and keeps it current. The "flight_id" extra is
 * sent to the track endpoint. Each successful response clears the map, rebuilds list, latLngs and
 * poly from the "data" array, and puts an invisible marker on every point tagged with its index. A
 * draw method then adds a yellow line and a plane icon at the newest point, turned by the bearing
 * from the first point. The first load and the refresh button show a progress dialog and recenter
 * the camera, while timer refreshes redraw without either and use another icon. Info windows read
 * list by marker tag.
 */
package com.ixrilix.flight.view.activates;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.TrackModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightTrackActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {
    private String TAG = FlightTrackActivity.class.getSimpleName();
    private ImageView imgBack, imgRefresh;
    private Context mContext;
    private TextView txtTitle;
    private GoogleMap mGoogleMap;
    private String tagFlight;
    /**
     * Points of the latest response in server order, filled side by side with list. Index 0 is the
     * start used for the bearing, and the last index is where the plane icon goes.
     */
    private LatLng[] latLngs;
    /**
     * Line options collected while parsing and handed to addPolyline by the draw methods. A new
     * instance is made per response, so points from an earlier fetch are never carried into the
     * next line.
     */
    PolylineOptions poly;
    /**
     * Parsed points in the same order as latLngs. A marker's tag is an index into this list that
     * the info window reads when the marker is tapped, so the list must stay aligned with the
     * markers drawn from the same response.
     */
    ArrayList<TrackModal> list = new ArrayList<TrackModal>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_by_flight);
        mContext = this;
        txtTitle = findViewById(R.id.txtTitle);
        imgBack = findViewById(R.id.imgBack);
        imgRefresh = findViewById(R.id.imgRefresh);
        imgBack.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        txtTitle.setText(mContext.getString(R.string.track_your_flight));
        // getMapAsync returns at once and the map arrives later in onMapReady, while the fetch
        // started next runs in parallel. If the response wins the race, mGoogleMap is still null,
        // the handler's catch logs the failure and nothing is drawn until a later refresh.
        initilizeMap();
        callAPI();

        // Arabic turns the back arrow 180 degrees to point the other way; 360 for English is the
        // same as no turn. Any other stored language leaves the arrow as the layout defines it.
        if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("ar")){
            imgBack.setRotation(180);
        }else if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("en")){
            imgBack.setRotation(360);
        }

        // Refresh the track every two seconds
        refreshTimer = new Timer();
        // The first run comes 2000 ms after scheduling and then one every 2000 ms. Exceptions are
        // caught inside run because one escaping would end the Timer's thread and stop all later
        // refreshes.
        refreshTimer.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        try {
                            // Runs on the Timer's own thread, but the call is only enqueued, so
                            // run returns quickly and the response is handled in the callback.
                            callWebserviceFlightTrackEvery(APIRequest.getFlightTrack(getIntent().getStringExtra("flight_id")));
                            Log.e("every","callApi");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000, 2000);

    }

    /**
     * Full load used at start and by the refresh button: shows progress and ends by recentering
     * the camera. Errors while building the request parameters are logged and no request is made.
     */
    private void callAPI() {
        try {
            callWebserviceFlightTrack(APIRequest.getFlightTrack(getIntent().getStringExtra("flight_id")));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The cast and call throw NullPointerException if the layout has no fragment with id map; it
     * is only printed, onMapReady never runs, and mGoogleMap stays null.
     */
    private void initilizeMap() {
        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(FlightTrackActivity.this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so both response handlers and draw methods can clear and draw on the same map.
        mGoogleMap = googleMap;
        // The normal map type is set only when fine or coarse location permission has been
        // granted; without it the map keeps whatever type it starts with.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Fetches the track with a progress dialog and redraws through Draw_Polyline. The body is
     * expected as {"response": {"status", "data" or "message"}}. Every data element must have all
     * eight string keys and numeric latitude and longitude.
     */
    private void callWebserviceFlightTrack(Map<String, Object> params) {
        Util.showProgress(mContext);
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class).getFlightTrack(params).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, and also in onFailure, so the dialog closes whether the
                // request succeeds, fails or the body cannot be parsed.
                Util.hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    jsonObject = jsonObject.getJSONObject("response");
                    if (jsonObject.getBoolean("status")) {
                        // Removes the previous line and all markers, and empties list, before the
                        // new points are added. If a key is missing partway through the loop,
                        // getString throws and the catch leaves the map cleared and only partly
                        // redrawn.
                        mGoogleMap.clear();
                        list.clear();

                        poly = new PolylineOptions();
                        poly.color(Color.YELLOW);
                        poly.clickable(true);
                        JSONObject jsonDataObj;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Sized to the array so index i here matches the index of the model added
                        // to list in the same pass.
                        latLngs = new LatLng[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonDataObj = jsonArray.getJSONObject(i);

                            TrackModal trackModal = new TrackModal();
                            trackModal.setTimestamp(jsonDataObj.getString("timestamp"));
                            trackModal.setLatitude(jsonDataObj.getString("latitude"));
                            trackModal.setLongitude(jsonDataObj.getString("longitude"));
                            trackModal.setGroundspeed(jsonDataObj.getString("groundspeed"));
                            trackModal.setAltitude(jsonDataObj.getString("altitude"));
                            trackModal.setAltitude_status(jsonDataObj.getString("altitude_status"));
                            trackModal.setUpdate_type(jsonDataObj.getString("update_type"));
                            trackModal.setAltitude_change(jsonDataObj.getString("altitude_change"));
                            list.add(trackModal);

                            BitmapDescriptor transparentIcon = BitmapDescriptorFactory.fromResource(R.drawable.trans);

                            // Ends up holding the last point's text. The draw methods only check
                            // it is non-null, which holds once any point has been parsed, since it
                            // is never reset.
                            tagFlight = "GroundSpeed = " + jsonDataObj.getString("groundspeed") + " , " + "Altitude = " + jsonDataObj.getString("altitude");

                            // Latitude and longitude are read twice: as strings for the model and
                            // as doubles here; getDouble also accepts a numeric string.
                            latLngs[i] = new LatLng(jsonDataObj.getDouble("latitude"), jsonDataObj.getDouble("longitude"));

                            poly.add(new LatLng(jsonDataObj.getDouble("latitude"),
                                    jsonDataObj.getDouble("longitude")));

                            // Invisible marker per track point, tagged with its index for the info window
                            Marker mMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(latLngs[i])
                                    .icon(transparentIcon)
                                    .anchor(0.5f, 0.5f));
                            // The tag lets getInfoContents find this point's data with
                            // list.get(tag).
                            mMarker.setTag(i);
                            mMarker.setAlpha(0f);

                        }
                        // Drawn after the loop because it needs the first and last points. With an
                        // empty data array, list.get(-1) throws inside it and the catch below logs
                        // it, leaving the map empty.
                        Draw_Polyline();
                    } else {
                        // Shown when status is false; the map keeps the previous track because
                        // clear() is only reached on success.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the dialog is closed; the old track stays on the map.
                Util.hideProgress();
            }
        });
    }

    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    Timer refreshTimer;

    /**
     * Same parsing as callWebserviceFlightTrack, but without a progress dialog, finishing with
     * Draw_Polyline_Every so the camera is not moved on each tick.
     */
    private void callWebserviceFlightTrackEvery(Map<String, Object> params) {
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class).getFlightTrack(params).enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    jsonObject = jsonObject.getJSONObject("response");
                    if (jsonObject.getBoolean("status")) {
                        mGoogleMap.clear();
                        list.clear();

                        poly = new PolylineOptions();
                        poly.color(Color.YELLOW);
                        poly.clickable(true);
                        JSONObject jsonDataObj;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        latLngs = new LatLng[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonDataObj = jsonArray.getJSONObject(i);

                            TrackModal trackModal = new TrackModal();
                            trackModal.setTimestamp(jsonDataObj.getString("timestamp"));
                            trackModal.setLatitude(jsonDataObj.getString("latitude"));
                            trackModal.setLongitude(jsonDataObj.getString("longitude"));
                            trackModal.setGroundspeed(jsonDataObj.getString("groundspeed"));
                            trackModal.setAltitude(jsonDataObj.getString("altitude"));
                            trackModal.setAltitude_status(jsonDataObj.getString("altitude_status"));
                            trackModal.setUpdate_type(jsonDataObj.getString("update_type"));
                            trackModal.setAltitude_change(jsonDataObj.getString("altitude_change"));
                            list.add(trackModal);

                            BitmapDescriptor transparentIcon = BitmapDescriptorFactory.fromResource(R.drawable.trans);

                            tagFlight = "GroundSpeed = " + jsonDataObj.getString("groundspeed") + " , " + "Altitude = " + jsonDataObj.getString("altitude");

                            latLngs[i] = new LatLng(jsonDataObj.getDouble("latitude"), jsonDataObj.getDouble("longitude"));

                            poly.add(new LatLng(jsonDataObj.getDouble("latitude"),
                                    jsonDataObj.getDouble("longitude")));

                            Marker mMarker = mGoogleMap.addMarker(new MarkerOptions()
                                    .position(latLngs[i])
                                    .icon(transparentIcon)
                                    .anchor(0.5f, 0.5f));
                            mMarker.setTag(i);
                            mMarker.setAlpha(0f);

                        }
                        Draw_Polyline_Every();
                    } else {
                        // With status false this toast appears again on every two-second tick
                        // until the response changes.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            // Failures are ignored; the next timer tick simply tries again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Adds the plane marker, its info window and the line, then recenters the camera. It expects
     * list and latLngs to be non-empty and equal in length, as left by a completed parse.
     */
    public void Draw_Polyline() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // Twelve-hour day/month/year with AM/PM, in the device's current time zone; the English
        // locale keeps the AM/PM text in English.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        dateFormat.setTimeZone(tz);
        long lastTimeStamp = Long.parseLong(list.get(list.size() - 1).getTimestamp());
        dateFormat.format(new Date(lastTimeStamp * 1000L));

        LatLng origin = new LatLng(latLngs[0].latitude, latLngs[0].longitude);
        LatLng latLngEnd = new LatLng(latLngs[latLngs.length - 1].latitude, latLngs[latLngs.length - 1].longitude);
        Location locationA = new Location("gps");
        Location locationB = new Location("gps");
        locationA.setLatitude(latLngs[0].latitude);
        locationA.setLongitude(latLngs[0].longitude);
        locationB.setLatitude(latLngs[latLngs.length - 1].latitude);
        locationB.setLongitude(latLngs[latLngs.length - 1].longitude);

        // Degrees east of true north from the first to the last point. For example, a last point
        // due east of the first gives about 90, so the icon is turned a quarter turn clockwise.
        float bearing = locationA.bearingTo(locationB);

        if (tagFlight != null) {
            Marker mMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLngEnd)
                    .rotation(bearing)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flight_new)));
            // Tagged with the last index, so tapping the plane shows the newest point's time,
            // speed and altitude.
            mMarker.setTag(latLngs.length - 1);

            // Replaces any adapter from an earlier draw. It serves both the plane and the
            // invisible point markers, since every one of them carries an index tag.
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker args) {
                    // Returning null makes the map use its default window frame and fill it with
                    // getInfoContents.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View mContentView = getLayoutInflater().inflate(R.layout.marker_view, null);
                    LatLng pos = marker.getPosition();
                    TextView txtTimeValue = mContentView.findViewById(R.id.txtTimeValue);
                    TextView txtSource = mContentView.findViewById(R.id.txtSource);
                    TextView txtDestination = mContentView.findViewById(R.id.txtDestination);
                    final int tag = (int) marker.getTag();
                    TextView txtGroundSpeedValue = mContentView.findViewById(R.id.txtGroundSpeedValue);
                    TextView txtAltitudeValue = mContentView.findViewById(R.id.txtAltitudeValue);
                    // Timestamps are seconds, so they are multiplied by 1000 for Date. For
                    // example, 90 becomes 90000 ms.
                    long timeStamp = Long.parseLong(list.get(tag).getTimestamp());
                    Date time = new Date((timeStamp * 1000L));
                    String finalTIme = "";

                    finalTIme = dateFormat.format(time);
                    try {
                        // Source and destination come from intent extras, shown as "source -
                        // dest". The catch covers an intent with no extras at all, where
                        // getExtras() returns null.
                        txtSource.setText(getIntent().getExtras().getString("source","") + " - ");
                        txtDestination.setText(getIntent().getExtras().getString("dest","") );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txtTimeValue.setText(finalTIme);
                    txtGroundSpeedValue.setText(list.get(list.size() - 1).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(list.size() - 1).getAltitude());

                    txtGroundSpeedValue.setText(list.get(list.size() - 1).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(list.size() - 1).getAltitude());

                    // These calls come last, so the tapped point's own speed and altitude are what
                    // the window shows.
                    txtGroundSpeedValue.setText(list.get(tag).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(tag).getAltitude());

                    return mContentView;
                }
            });
        }
        // Added after the markers, from the options filled during parsing.
        mGoogleMap.addPolyline(poly);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(latLngEnd);
        LatLngBounds bounds = builder.build();
        // Centers on the newest point while keeping the user's current zoom level.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLngEnd, mGoogleMap.getCameraPosition().zoom);
        mGoogleMap.animateCamera(cu);

        // Turns off the map toolbar that appears when a marker is tapped.
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

    }

    /**
     * Background-refresh version of Draw_Polyline. It uses the yellow plane icon and does not apply
     * a camera update, so the view stays where the user panned.
     */
    public void Draw_Polyline_Every() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        dateFormat.setTimeZone(tz);
        long lastTimeStamp = Long.parseLong(list.get(list.size() - 1).getTimestamp());
        dateFormat.format(new Date(lastTimeStamp * 1000L));

        LatLng origin = new LatLng(latLngs[0].latitude, latLngs[0].longitude);
        LatLng latLngEnd = new LatLng(latLngs[latLngs.length - 1].latitude, latLngs[latLngs.length - 1].longitude);
        Location locationA = new Location("gps");
        Location locationB = new Location("gps");
        locationA.setLatitude(latLngs[0].latitude);
        locationA.setLongitude(latLngs[0].longitude);
        locationB.setLatitude(latLngs[latLngs.length - 1].latitude);
        locationB.setLongitude(latLngs[latLngs.length - 1].longitude);

        float bearing = locationA.bearingTo(locationB);

        if (tagFlight != null) {
            Marker mMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(latLngEnd)
                    .rotation(bearing)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flight_yellow)));
            // As in Draw_Polyline, the plane carries the last index so its window shows the newest
            // point.
            mMarker.setTag(latLngs.length - 1);

            // Set again on every tick; the adapter reads list at tap time, so it always shows the
            // data of the latest parse.
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker args) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View mContentView = getLayoutInflater().inflate(R.layout.marker_view, null);
                    LatLng pos = marker.getPosition();
                    TextView txtTimeValue = mContentView.findViewById(R.id.txtTimeValue);
                    TextView txtSource = mContentView.findViewById(R.id.txtSource);
                    TextView txtDestination = mContentView.findViewById(R.id.txtDestination);
                    final int tag = (int) marker.getTag();
                    TextView txtGroundSpeedValue = mContentView.findViewById(R.id.txtGroundSpeedValue);
                    TextView txtAltitudeValue = mContentView.findViewById(R.id.txtAltitudeValue);
                    long timeStamp = Long.parseLong(list.get(tag).getTimestamp());
                    Date time = new Date((timeStamp * 1000L));
                    String finalTIme = "";

                    finalTIme = dateFormat.format(time);
                    try {
                        txtSource.setText(getIntent().getExtras().getString("source","") + " - ");
                        txtDestination.setText(getIntent().getExtras().getString("dest","") );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    txtTimeValue.setText(finalTIme);
                    txtGroundSpeedValue.setText(list.get(list.size() - 1).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(list.size() - 1).getAltitude());

                    txtGroundSpeedValue.setText(list.get(list.size() - 1).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(list.size() - 1).getAltitude());

                    txtGroundSpeedValue.setText(list.get(tag).getGroundspeed() + " " + getResources().getString(R.string.kts));
                    txtAltitudeValue.setText(list.get(tag).getAltitude());

                    return mContentView;
                }
            });
        }
        mGoogleMap.addPolyline(poly);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(latLngEnd);
        LatLngBounds bounds = builder.build();
        CameraUpdateFactory.newLatLngZoom(latLngEnd, mGoogleMap.getCameraPosition().zoom);

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; refresh runs the full load with progress and recentering, in
        // addition to the timer's own refreshes.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgRefresh:
                callAPI();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops further ticks so no more requests run after the screen is gone. The try guards
            // the case where onCreate did not reach the point where the timer is created.
            refreshTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
