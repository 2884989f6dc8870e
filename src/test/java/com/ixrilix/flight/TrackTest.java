/*
 * Opens the flight-track screen end to end against the server answers fetched through post(), and
 * reads the map through the stub GoogleMap's test getters. The first test picks a nearby flight
 * and opens it in the details screen. Track then starts FlightTrackActivity. It checks the line,
 * one invisible marker per point plus a plane marker at the last point facing from the first point
 * to the last, and the info window of a tapped point. It also checks a refresh behind a dialog,
 * later redraws on their own, and that redraws stop once the screen is destroyed. The second test
 * checks that a scheduled flight gets the server's message as a toast and draws nothing.
 */
package com.ixrilix.flight;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.FlightTrackActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The track of a flight in the air, its info windows, refresh and the 2 s refresh. */
public class TrackTest extends AppTestSupport {

    /**
     * Unwraps the envelope: the body must be an object whose "response" object holds the payload,
     * otherwise getJSONObject throws JSONException.
     */
    private static JSONObject answer(String path, String json) throws Exception {
        return new JSONObject(post(path, json)).getJSONObject("response");
    }

    private static GoogleMap mapOf(FlightTrackActivity activity) {
        // The one-element array lets the lambda store the map; getMapAsync posts its callback to
        // the main looper instead of calling it, so map[0] stays null until waitUntil sees it set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // Delta 0 demands exact equality, so any rounding in how the app builds or moves points
        // fails the test.
        assertEquals(expected.latitude, actual.latitude, 0);
        assertEquals(expected.longitude, actual.longitude, 0);
    }

    /**
     * Reads the text of each id in the given order; an id missing from the view gives
     * NullPointerException, and a view that is not a TextView gives ClassCastException.
     */
    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void flightInTheAirIsTrackedAndRefreshed() throws Exception {
        // Uses the first nearby flight, so the answer must hold at least one, else
        // getJSONObject(0) throws.
        JSONObject flight = answer("nearby_flights", "{\"latitude\":24.71,\"longitude\":46.67,\"zoomAmount\":20}")
                .getJSONArray("data").getJSONObject(0);
        FlightDetailsActivity details = launch(FlightDetailsActivity.class, new Intent().putExtra("type", "radar")
                .putExtra("flight_id", flight.getString("faFlightID")).putExtra("ident", flight.getString("ident")));
        TextView name = details.findViewById(R.id.txtFlightName);
        // Track is pressed only after the details screen shows this flight's ident.
        waitUntil(() -> name.getText().toString().contains(flight.optString("ident")));
        details.findViewById(R.id.btnTrack).performClick();
        // Robolectric only records the intent Track started, so the activity is built from that
        // intent by hand and taken through its lifecycle with setup().
        ActivityController<FlightTrackActivity> screen = Robolectric.buildActivity(FlightTrackActivity.class, waitForStarted()).setup();
        GoogleMap map = mapOf(screen.get());
        // The line appears only after the track answer arrives, hence the wait.
        waitUntil(() -> !map.getPolylines().isEmpty());

        List<LatLng> line = map.getPolylines().get(0).getPoints();
        List<Marker> markers = map.getMarkers();
        assertEquals(1, map.getPolylines().size());
        // One marker per line point plus the plane marker, which comes last in the list.
        assertEquals(line.size() + 1, markers.size());
        // Asked after the app, the stand-in has every point the app drew but the last (now).
        JSONArray track = answer("get_flight_track", "{\"flightno\":\"" + flight.getString("faFlightID") + "\"}").getJSONArray("data");
        for (int i = 0; i < line.size(); i++) {
            assertAt(line.get(i), markers.get(i).getPosition());
            // Point markers are fully transparent, yet a tap on them still opens an info window.
            assertEquals(0f, markers.get(i).getAlpha(), 0f);
            if (i < line.size() - 1) {
                JSONObject point = track.getJSONObject(i);
                assertAt(new LatLng(point.getDouble("latitude"), point.getDouble("longitude")), line.get(i));
            }
        }
        Marker plane = markers.get(line.size());
        LatLng first = line.get(0), last = line.get(line.size() - 1);
        assertAt(last, plane.getPosition());
        assertAt(last, map.getCameraPosition().target);
        float[] course = new float[2];
        // distanceBetween writes the initial bearing from the first point to the last into
        // course[1], and the plane must be rotated to it within 0.01 degree.
        Location.distanceBetween(first.latitude, first.longitude, last.latitude, last.longitude, course);
        assertEquals(course[1], plane.getRotation(), 0.01f);

        // Middle point: for 8 points this is index 3, below the last index 7, so the track answer
        // covers it.
        int tapped = (line.size() - 1) / 2;
        JSONObject point = track.getJSONObject(tapped);
        map.clickMarker(markers.get(tapped));
        // The server gives seconds, hence the factor of 1000; the app must format with this
        // pattern in the default time zone for the texts to match.
        String time = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date(point.getLong("timestamp") * 1000L));
        assertEquals(Arrays.asList(flight.getString("origin") + " - ", flight.getString("destination"), time,
                point.getString("groundspeed") + " kts", point.getString("altitude")), texts(map.getInfoWindow(),
                R.id.txtSource, R.id.txtDestination, R.id.txtTimeValue, R.id.txtGroundSpeedValue, R.id.txtAltitudeValue));

        screen.get().findViewById(R.id.imgRefresh).performClick();
        // The refresh shows a dialog until the new track is drawn. The list taken earlier is a
        // copy, so a different first marker proves the map was rebuilt.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(markers.get(0), map.getMarkers().get(0));

        Marker refreshed = map.getMarkers().get(0);
        // With no tap, the map must be rebuilt again on its own.
        waitUntil(() -> map.getMarkers().get(0) != refreshed);

        screen.pause().stop().destroy();
        // A redraw already pending at destroy may still land, so the marker is sampled only after
        // 2.5 s; another 4.5 s must then leave it unchanged.
        Thread.sleep(2500);
        waitUntil(() -> true);
        Marker closed = map.getMarkers().get(0);
        Thread.sleep(4500);
        waitUntil(() -> true);
        assertSame(closed, map.getMarkers().get(0));
    }

    @Test
    public void flightWithoutTrackShowsTheServersMessage() throws Exception {
        // Relies on the server's fixed order: the second result for SVA 1020 must be the scheduled
        // flight.
        JSONObject scheduled = answer("search_flights", "{\"airline\":\"SVA\",\"flightno\":\"1020\"}").getJSONArray("data").getJSONObject(1);
        assertEquals("Scheduled", scheduled.getString("status"));
        // Drops toasts from earlier tests so the wait sees only this screen's toast.
        ShadowToast.reset();
        // Started directly with the flight id and both airports, without the details screen.
        ActivityController<FlightTrackActivity> screen = Robolectric.buildActivity(FlightTrackActivity.class, new Intent()
                .putExtra("flight_id", scheduled.getString("faFlightID")).putExtra("source", "RUH").putExtra("dest", "JED")).setup();
        waitUntil(() -> "This flight has not departed yet.".equals(ShadowToast.getTextOfLatestToast()));
        // Without a track, not even the plane marker is added.
        assertTrue(mapOf(screen.get()).getMarkers().isEmpty());
        screen.pause().stop().destroy();
    }
}
