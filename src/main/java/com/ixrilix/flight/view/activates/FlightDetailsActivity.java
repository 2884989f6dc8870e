/*
 * Loads one flight from the server when the screen opens, shows its times, status, weather and
 * airports, and sends the action buttons on to saving or to other screens. onCreate builds the
 * request from intent extras and queues it. The callback stores the answer's data object in
 * flightObject and calls showFlight, which fills the views and, when both weather objects carry a
 * latitude, sets the two LatLng fields. The map and the flight can arrive in either order, so
 * onMapReady and showFlight both call showAirportsOnMap, which draws only when the map and both
 * positions are set. onClick reads the same flightObject for every action except back.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.DestinationWeatherModal;
import com.ixrilix.flight.modal.OriginWeatherModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.customclasses.WorkaroundMapFragment;
import com.squareup.picasso.Picasso;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one flight from flight_details: either "flight_ref_no" + "departure_time", or, when "type"
 * is "radar", "ident" + "flight_id". The actions need the loaded flight and do nothing before it.
 */
public class FlightDetailsActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Every exception caught in this screen is only logged under this tag; the user sees no
     * message for it.
     */
    private String TAG = FlightDetailsActivity.class.getSimpleName();
    private Context mContext;
    private ImageView back, imgLogo;
    private ScrollView scrollView;
    private TextView txtFlightName, txtStatus, txtSourceCode, txtSourceCity, txtDestinationCode, txtDestinationCity,
            txtDeparture, txtArrival, txtDuration, txtAircraft, txtOriginWeather, txtDestinationWeather;
    /**
     * Null until onMapReady; showAirportsOnMap checks it before drawing.
     */
    private GoogleMap mGoogleMap;
    /**
     * The flight object of the answer; its text is what Save sends as flight_data.
     */
    private JSONObject flightObject;
    /**
     * Filled from each airport's alternate_ident in showFlight and used as marker titles and Track
     * extras. If showFlight throws before it reaches them, they stay empty even though
     * flightObject is already set.
     */
    private String mOriginCode = "", mDestCode = "";
    /**
     * Stay null unless both weather objects have a latitude; while either is null the map shows no
     * markers.
     */
    private LatLng originLatLng, destinationLatLng;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details_activity);
        mContext = this;
        initView();
        // If building the request throws, the error is only logged, no progress is shown and no
        // request is sent, so the screen stays empty.
        try {
            // Calling equalsIgnoreCase on the literal means a missing "type" extra (null) picks
            // the flight_ref_no branch instead of throwing.
            if ("radar".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                callWebserviceFlightDetails(APIRequest.flightDetailsRadar(getIntent().getStringExtra("ident"), getIntent().getStringExtra("flight_id")));
            } else {
                callWebserviceFlightDetails(APIRequest.flightDetails(getIntent().getStringExtra("flight_ref_no"), getIntent().getStringExtra("departure_time")));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        imgLogo = findViewById(R.id.imgLogo);
        scrollView = findViewById(R.id.scrollView);
        txtFlightName = findViewById(R.id.txtFlightName);
        txtStatus = findViewById(R.id.txtStatus);
        txtSourceCode = findViewById(R.id.txtSourceCode);
        txtSourceCity = findViewById(R.id.txtSourceCity);
        txtDestinationCode = findViewById(R.id.txtDestinationCode);
        txtDestinationCity = findViewById(R.id.txtDestinationCity);
        txtDeparture = findViewById(R.id.txtDeparture);
        txtArrival = findViewById(R.id.txtArrival);
        txtDuration = findViewById(R.id.txtDuration);
        txtAircraft = findViewById(R.id.txtAircraft);
        txtOriginWeather = findViewById(R.id.txtOriginWeather);
        txtDestinationWeather = findViewById(R.id.txtDestinationWeather);

        // All six buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        int[] actions = {R.id.back, R.id.btnSave, R.id.btnAlert, R.id.btnRate, R.id.btnComments, R.id.btnTrack};
        for (int id : actions) {
            findViewById(id).setOnClickListener(this);
        }

        // 180 turns the back arrow for Arabic; 360 is a full turn and looks the same as 0. Any
        // other language leaves the rotation as set in the layout.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            back.setRotation(180);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            back.setRotation(360);
        }

        // While a finger is on the map the scroll view must not take the gesture.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        // onMapReady comes back later and may come before or after the flight response.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        showAirportsOnMap();
    }

    /**
     * Runs after both the map and the flight have arrived, whichever comes last.
     */
    private void showAirportsOnMap() {
        if (mGoogleMap == null || originLatLng == null || destinationLatLng == null) {
            return;
        }
        // Both markers are titled with the alternate_ident codes that showFlight stored.
        mGoogleMap.addMarker(new MarkerOptions().position(originLatLng).title(mOriginCode));
        mGoogleMap.addMarker(new MarkerOptions().position(destinationLatLng).title(mDestCode));
        // The camera centres on the plain average of the two positions. For example, origin (25.0,
        // 55.0) and destination (51.0, -0.5) give (38.0, 27.25). The zoom is always 3, whatever
        // the distance.
        LatLng middle = new LatLng((originLatLng.latitude + destinationLatLng.latitude) / 2,
                (originLatLng.longitude + destinationLatLng.longitude) / 2);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(middle, 3f));
    }

    @Override
    public void onClick(View view) {
        // Back is handled before the flightObject check, so it works while the flight is still
        // loading.
        if (view.getId() == R.id.back) {
            finish();
            return;
        }
        // Before a successful response, or after one with status false, flightObject is null and
        // the other buttons do nothing.
        if (flightObject == null) {
            return;
        }
        // Any key missing from the flight makes getString or getJSONObject throw; the action is
        // then dropped and only logged.
        try {
            // These three objects are read for every action. If any is missing, even Save and
            // Comments, which do not use them, do nothing.
            JSONObject origin = flightObject.getJSONObject("origin");
            JSONObject destination = flightObject.getJSONObject("destination");
            JSONObject filedDeparture = flightObject.getJSONObject("filed_departure_time");
            Intent intent;
            switch (view.getId()) {
                case R.id.btnSave:
                    // Save sends the stored user_id and remember_token, the flight's faFlightID,
                    // and the whole flight object as JSON text.
                    callWebserviceSaveFlight(APIRequest.saveFlights(TripStatusPreferences.getUnit("user_id", mContext),
                            flightObject.getString("faFlightID"), TripStatusPreferences.getUnit("remember_token", mContext),
                            flightObject.toString()));
                    break;
                case R.id.btnAlert:
                    intent = new Intent(mContext, SetAlertActivity.class);
                    intent.putExtra("ident", flightObject.getString("ident"));
                    intent.putExtra("origin", origin.getString("code"));
                    intent.putExtra("dest", destination.getString("code"));
                    intent.putExtra("name", flightObject.getString("airline_name"));
                    intent.putExtra("aircraft", flightObject.getString("aircrafttype"));
                    // optString gives an empty string when the flight has no img, so this extra is
                    // never left out.
                    intent.putExtra("img", flightObject.optString("img"));
                    // This passes the displayed title, "airline_name ( ident )", not the raw
                    // airline name.
                    intent.putExtra("airlinesName", txtFlightName.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.btnRate:
                    intent = new Intent(mContext, RatingActivity.class);
                    intent.putExtra("flight_name", txtFlightName.getText().toString());
                    // Time and date are joined with a space, in the same way as timeText but with
                    // getString, so a missing part throws.
                    intent.putExtra("scheduled_time", filedDeparture.getString("time") + " " + filedDeparture.getString("date"));
                    intent.putExtra("air_name", flightObject.getString("airline_name"));
                    // The ident goes out under the same key that this screen reads from its own
                    // intent, with the filed departure epoch string as dep_time.
                    intent.putExtra("flight_ref_no", flightObject.getString("ident"));
                    intent.putExtra("dep_time", filedDeparture.getString("epoch"));
                    startActivity(intent);
                    break;
                case R.id.btnComments:
                    intent = new Intent(mContext, CommentsActivity.class);
                    intent.putExtra("flight_ref_no", flightObject.getString("ident"));
                    startActivity(intent);
                    break;
                case R.id.btnTrack:
                    intent = new Intent(mContext, FlightTrackActivity.class);
                    // Track sends the FlightAware-style faFlightID together with the codes that
                    // showFlight stored.
                    intent.putExtra("flight_id", flightObject.getString("faFlightID"));
                    intent.putExtra("source", mOriginCode);
                    intent.putExtra("dest", mDestCode);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows progress, then builds the endpoint from the application's shared Retrofit instance and
     * queues the call. Retrofit on Android delivers the callbacks on the main thread, so they can
     * touch views directly.
     */
    private void callWebserviceFlightDetails(Map<String, Object> map) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.flightDetails(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    // The body is turned into a string by Util and parsed. The "response" wrapper
                    // carries status, message and, on success, data.
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    if (object.getBoolean("status")) {
                        // flightObject is set before showFlight runs, so the buttons work even if
                        // showFlight fails partway.
                        flightObject = object.getJSONObject("data");
                        showFlight();
                    } else {
                        // When status is false, the server's message is shown and flightObject
                        // keeps its earlier value, null on first load.
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors and failures inside showFlight end here; the views keep
                    // whatever had been set before the error.
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress; no message is shown and flightObject
                // stays null.
                Util.hideProgress();
            }
        });
    }

    /**
     * The flight's own texts come first, so a missing weather object leaves only the weather and
     * the map empty.
     */
    private void showFlight() throws Exception {
        // getJSONObject throws if any of these six is missing. That ends showFlight before any
        // text is set and before the airport codes are stored.
        JSONObject origin = flightObject.getJSONObject("origin");
        JSONObject destination = flightObject.getJSONObject("destination");
        JSONObject filedDeparture = flightObject.getJSONObject("filed_departure_time");
        JSONObject estimatedDeparture = flightObject.getJSONObject("estimated_departure_time");
        JSONObject filedArrival = flightObject.getJSONObject("filed_arrival_time");
        JSONObject estimatedArrival = flightObject.getJSONObject("estimated_arrival_time");
        mOriginCode = origin.getString("alternate_ident");
        mDestCode = destination.getString("alternate_ident");

        // For example, airline_name "Airline" and ident "AB12" show as "Airline ( AB12 )".
        txtFlightName.setText(flightObject.getString("airline_name") + " ( " + flightObject.getString("ident") + " )");
        // The status is translated through statusText; any status it does not know is shown as
        // received.
        txtStatus.setText(statusText(flightObject.getString("status")));
        txtSourceCode.setText(mOriginCode);
        txtSourceCity.setText(origin.getString("airport_name") + "\n" + origin.getString("city"));
        txtDestinationCode.setText(mDestCode);
        txtDestinationCity.setText(destination.getString("airport_name") + "\n" + destination.getString("city"));
        // Each format string takes the filed time first and the estimated time second.
        txtDeparture.setText(getString(R.string.departure_times, timeText(filedDeparture), timeText(estimatedDeparture)));
        txtArrival.setText(getString(R.string.arrival_times, timeText(filedArrival), timeText(estimatedArrival)));
        // The duration comes from the estimated departure and arrival epoch strings, not from the
        // filed ones.
        txtDuration.setText(getString(R.string.duration_value,
                Util.getDifferentBetweenTwoTimeZone(estimatedDeparture.getString("epoch"), estimatedArrival.getString("epoch"), mContext)));
        txtAircraft.setText(getString(R.string.aircraft_value, flightObject.getString("aircrafttype")));
        // optString returns "" when img is absent, so Picasso is skipped and the layout's own logo
        // stays. The launcher icon shows while the image loads.
        if (!flightObject.optString("img").isEmpty()) {
            Picasso.get().load(flightObject.getString("img")).placeholder(R.mipmap.ic_launcher).into(imgLogo);
        }

        // Fields inside the weather object use optString, so a partial weather object still
        // formats, with empty strings for the missing values.
        JSONObject originWeather = flightObject.getJSONObject("origin_weather");
        OriginWeatherModal originWeatherModal = new OriginWeatherModal();
        originWeatherModal.setAirport(originWeather.optString("airport"));
        originWeatherModal.setConditions(originWeather.optString("conditions"));
        originWeatherModal.setTemp_air(originWeather.optString("temp_air"));
        originWeatherModal.setWind_friendly(originWeather.optString("wind_friendly"));
        originWeatherModal.setCloud_friendly(originWeather.optString("cloud_friendly"));
        txtOriginWeather.setText(getString(R.string.weather_value, originWeatherModal.getAirport(), originWeatherModal.getConditions(),
                originWeatherModal.getTemp_air(), originWeatherModal.getWind_friendly(), originWeatherModal.getCloud_friendly()));

        // The destination weather is read only after the origin's text is set, so a missing
        // destination_weather still leaves the origin weather shown.
        JSONObject destinationWeather = flightObject.getJSONObject("destination_weather");
        DestinationWeatherModal destinationWeatherModal = new DestinationWeatherModal();
        destinationWeatherModal.setAirport(destinationWeather.optString("airport"));
        destinationWeatherModal.setConditions(destinationWeather.optString("conditions"));
        destinationWeatherModal.setTemp_air(destinationWeather.optString("temp_air"));
        destinationWeatherModal.setWind_friendly(destinationWeather.optString("wind_friendly"));
        destinationWeatherModal.setCloud_friendly(destinationWeather.optString("cloud_friendly"));
        txtDestinationWeather.setText(getString(R.string.weather_value, destinationWeatherModal.getAirport(), destinationWeatherModal.getConditions(),
                destinationWeatherModal.getTemp_air(), destinationWeatherModal.getWind_friendly(), destinationWeatherModal.getCloud_friendly()));

        // The flight carries no airport positions; the weather stations' latitude/longitude do.
        if (originWeather.has("latitude") && destinationWeather.has("latitude")) {
            originLatLng = new LatLng(originWeather.getDouble("latitude"), originWeather.getDouble("longitude"));
            destinationLatLng = new LatLng(destinationWeather.getDouble("latitude"), destinationWeather.getDouble("longitude"));
            // This covers the case where the map was ready before the flight; otherwise onMapReady
            // draws the markers later.
            showAirportsOnMap();
        }
    }

    /**
     * Missing parts become empty strings. For example, {"time":"10:30"} gives "10:30 " with a
     * trailing space.
     */
    private String timeText(JSONObject time) {
        return time.optString("time") + " " + time.optString("date");
    }

    /**
     * The match is exact and case-sensitive against the server's English strings. Any other value,
     * including a different spelling, is returned unchanged.
     */
    private String statusText(String status) {
        switch (status) {
            case "Scheduled":
                return getString(R.string.scheduled);
            case "Canceled":
                return getString(R.string.cancelled);
            case "Diverted":
                return getString(R.string.diverted);
            case "Arrived / Gate Arrival":
                return getString(R.string.arrived_gate);
            case "Arrived":
                return getString(R.string.arrived);
            case "On The Way! / On Time":
                return getString(R.string.way);
            default:
                return status;
        }
    }

    /**
     * Shows progress and queues the save through the same shared Retrofit instance used for the
     * details request.
     */
    private void callWebserviceSaveFlight(Map<String, Object> map) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.saveFlights(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    // The server's message is shown whatever the status is, so the user sees both
                    // success and refusal texts; a network failure only hides the progress.
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
            }
        });
    }
}
