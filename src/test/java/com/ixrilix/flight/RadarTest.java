/*
 * Exercises the flight radar fragment that MainActivity shows in R.id.container. The device
 * location comes from the shadow LocationManager, and the map is reached through the
 * SupportMapFragment's getMapAsync. Markers are compared with a direct post of the same
 * nearby_flights request. The tests share the controller and fragment fields; openRadar() closes
 * any earlier controller first, so one test can open the radar more than once. Marker motion is
 * checked by stepping the paused main looper one task at a time.
 */
package com.ixrilix.flight;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixrilix.flight.constants.I;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flight radar around the device's location. */
public class RadarTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private Fragment radar;

    @Before
    public void forgetLocation() {
        // A location held in this static field from an earlier test would otherwise still be there
        // when this test starts.
        TripStatusApplication.location = null;
    }

    /** Closing the screen stops the radar's timer. */
    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        TripStatusApplication.location = null;
    }

    private void locateAt(double latitude, double longitude) {
        // Both the permission and a last known location are needed; the empty-radar test shows
        // that without either, nearby_flights is never asked for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private GoogleMap openRadar() {
        // Destroys the activity from an earlier call, so reopening leaves only one radar and its
        // timer running.
        close();
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main.get().findViewById(R.id.txtFlightRadar).performClick();
        // Idling runs the fragment transaction queued by the click, so that findFragmentById can
        // find the radar.
        shadowOf(Looper.getMainLooper()).idle();
        radar = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // A one-element array lets the callback hand the map out, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) radar.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static int number(View window, int id) {
        // Takes the number before the first space; for example, "12 unit" gives 12, and text
        // without a space is parsed whole.
        return Integer.parseInt(((TextView) window.findViewById(id)).getText().toString().split(" ")[0]);
    }

    @Test
    public void flightsNearTheDeviceAreShownAndRefreshed() throws Exception {
        locateAt(24.71, 46.67);
        GoogleMap map = openRadar();
        // When the radar opened, used at the end to sleep until the 70 s refresh is due.
        long opened = System.currentTimeMillis();
        waitUntil(() -> !map.getMarkers().isEmpty());
        assertEquals(View.VISIBLE, radar.getView().findViewById(R.id.adView).getVisibility());

        // Asks the server directly about the same coordinates, so the expected flights are known
        // independently of the radar.
        JSONArray flights = new JSONObject(post("nearby_flights", "{\"latitude\":24.71,\"longitude\":46.67,\"zoomAmount\":20}"))
                .getJSONObject("response").getJSONArray("data");
        List<Marker> markers = map.getMarkers();
        // There is one marker per flight in the server's order, which lets index i pair marker i
        // with flight i.
        assertEquals(flights.length(), markers.size());
        int last = markers.size() - 1;
        JSONObject flight = flights.getJSONObject(last);
        map.clickMarker(markers.get(last));
        View window = map.getInfoWindow();
        assertEquals(flight.getString("origin") + " - ", ((TextView) window.findViewById(R.id.tvSource)).getText().toString());
        assertEquals(flight.getString("destination"), ((TextView) window.findViewById(R.id.tvDestination)).getText().toString());
        // Altitude is shown as the server value times 100, within 1000; for example, 350 shows
        // about 35000. Ground speed is allowed to be off by 10.
        assertEquals(flight.getInt("altitude") * 100, number(window, R.id.txtAltitudeValue), 1000);
        assertEquals(flight.getInt("groundspeed"), number(window, R.id.txtGroundSpeedValue), 10);
        map.clickInfoWindow();
        Intent details = nextStarted();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("radar", details.getStringExtra("type"));
        assertEquals(flight.getString("faFlightID"), details.getStringExtra("flight_id"));
        assertEquals(flight.getString("ident"), details.getStringExtra("ident"));
        TextView name = launch(FlightDetailsActivity.class, details).findViewById(R.id.txtFlightName);
        waitUntil(() -> name.getText().toString().contains(flight.optString("ident")));

        radar.getView().findViewById(R.id.imgRefresh).performClick();
        // Refresh clears the markers at once and shows a dialog while the new request runs.
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A task at a time, so that the new markers are seen where they start gliding from.
        long refreshed = System.currentTimeMillis();
        while (map.getMarkers().isEmpty()) {
            // Ten seconds of real time bound the loop, so a refresh that never lands fails instead
            // of hanging.
            assertTrue(System.currentTimeMillis() - refreshed < 10_000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        markers = map.getMarkers();
        assertEquals(flights.length(), markers.size());
        LatLng[] start = new LatLng[markers.size()];
        for (int i = 0; i < markers.size(); i++) {
            start[i] = markers.get(i).getPosition();
            // New markers start within 0.1 degree of each flight's reported position.
            assertEquals(flights.getJSONObject(i).getDouble("latitude"), start[i].latitude, 0.1);
            assertEquals(flights.getJSONObject(i).getDouble("longitude"), start[i].longitude, 0.1);
        }
        // Four hundred queued tasks give the glide animation room to advance.
        for (int frame = 0; frame < 400; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (int i = 0; i < markers.size(); i++) {
            LatLng now = markers.get(i).getPosition();
            // Angle of travel from atan2 of the longitude change over the latitude change, so 0 is
            // north and 90 is east; moving only east gives 90.
            double glide = Math.toDegrees(Math.atan2(now.longitude - start[i].longitude, now.latitude - start[i].latitude));
            // Each marker must have moved, since atan2(0, 0) would give a meaningless 0.
            assertTrue(Math.abs(now.latitude - start[i].latitude) + Math.abs(now.longitude - start[i].longitude) > 0);
            // Wraps the difference into -180..180 before comparing; for example, rotation 350 and
            // glide -10 give (360 % 360 + 540) % 360 - 180 = 0. The +540 keeps Java's signed %
            // positive.
            assertEquals(0, ((markers.get(i).getRotation() - glide) % 360 + 540) % 360 - 180, 0.5);
            // Toward the first point of its path, which lies ahead of it, whatever way it heads.
            JSONObject ahead = flights.getJSONObject(i).getJSONArray("path").getJSONObject(0);
            double heading = Math.toDegrees(Math.atan2(ahead.getDouble("lng") - start[i].longitude, ahead.getDouble("lat") - start[i].latitude));
            // Uses the same wrap as above, with 5 degrees of slack.
            assertEquals(0, ((heading - glide) % 360 + 540) % 360 - 180, 5);
        }

        // The 70 s refresh runs on a java.util.Timer, which keeps real time.
        Marker before = map.getMarkers().get(0);
        // Sleeps only the part of the 70 s not already spent; Math.max(0, ...) keeps the argument
        // from being negative, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, opened + 70_000 - System.currentTimeMillis()));
        // A refresh replaces the markers, so the first one is compared by identity.
        waitUntil(() -> map.getMarkers().get(0) != before);
    }

    /** The location permission is granted only once the radar shows, so its map has no cluster manager. */
    @Test
    public void flightsDrawnAfterALateGrantOpenAndPan() {
        GoogleMap map = openRadar();
        locateAt(24.71, 46.67);
        // The grant reaches the activity's callback only after the map is already showing, using
        // the app's own request code.
        main.get().onRequestPermissionsResult(I.REQUEST_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        radar.getView().findViewById(R.id.imgRefresh).performClick();
        waitUntil(() -> !map.getMarkers().isEmpty());
        map.clickMarker(map.getMarkers().get(0));
        // Panning with the info window open must still leave its source text ending in " - ".
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25, 47), 8f));
        assertTrue(((TextView) map.getInfoWindow().findViewById(R.id.tvSource)).getText().toString().endsWith(" - "));
    }

    @Test
    public void radarStaysEmptyWithoutPermissionOrLocationOrFlightsNearby() {
        // Run 0 has no permission, and run 1 has permission but no last known location; neither
        // may ask the server.
        for (int run = 0; run < 2; run++) {
            if (run == 1) {
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            GoogleMap map = openRadar();
            radar.getView().findViewById(R.id.imgRefresh).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(map.getMarkers().isEmpty());
            assertFalse(requested("nearby_flights"));
        }

        // Coordinates the test server has no flights near, so the radar shows its no-flights
        // toast.
        locateAt(0, -150);
        // Cleared so that only a toast from this opening can match.
        ShadowToast.reset();
        GoogleMap map = openRadar();
        waitUntil(() -> "No flights found nearby.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getMarkers().isEmpty());
    }
}
