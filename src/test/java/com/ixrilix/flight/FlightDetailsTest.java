/*
 * Checks FlightDetailsActivity against the server started for the class. The tests open it by
 * searched reference and departure, or as a radar flight by flight id. They read the labels, the
 * weather texts and the two map markers, and check saving by fetching show_saved_flights directly.
 * The open helper waits for the flight name before any assertion, and the markers helper waits for
 * the map callback.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Flight details with the weather at both airports and the map; Save to My Flights. */
public class FlightDetailsTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /** Tomorrow's 00:00 UTC, a departure of SVA1020 (RUH-JED) that is still scheduled. */
    private final String tomorrow = String.valueOf((System.currentTimeMillis() / 86400000L + 1) * 86400L);

    private static String text(FlightDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * The flight name is filled once the details request has answered, so later reads see loaded
     * data.
     */
    private static FlightDetailsActivity open(Intent intent) {
        FlightDetailsActivity details = launch(FlightDetailsActivity.class, intent);
        waitUntil(() -> text(details, R.id.txtFlightName).length() > 0);
        return details;
    }

    /**
     * getMapAsync delivers the map through the main looper, so waitUntil idles it until the
     * callback has stored the map.
     */
    private static List<Marker> markers(FlightDetailsActivity details) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0].getMarkers();
    }

    /**
     * Asks the server for the signed-in user's saved flights, using the stored credentials.
     */
    private String savedFlights() throws Exception {
        return post("show_saved_flights", "{\"user_id\":\"" + TripStatusPreferences.getUnit("user_id", app)
                + "\",\"remember_token\":\"" + TripStatusPreferences.getUnit("remember_token", app) + "\"}");
    }

    @Test
    public void searchedFlightShowsWeatherAndMapAndSaves() throws Exception {
        signIn("details@example.com");
        FlightDetailsActivity details = open(new Intent(app, FlightDetailsActivity.class)
                .putExtra("flight_ref_no", "SVA1020").putExtra("departure_time", tomorrow));
        assertEquals("Saudia ( SVA1020 )", text(details, R.id.txtFlightName));
        assertEquals("Scheduled", text(details, R.id.txtStatus));
        assertEquals("RUH", text(details, R.id.txtSourceCode));
        assertEquals("King Abdulaziz International Airport\nJeddah", text(details, R.id.txtDestinationCity));
        // Only the fixed start is compared; the rest of the departure text follows it.
        assertTrue(text(details, R.id.txtDeparture).startsWith("Departure\nFiled: 03:00AM "));
        assertEquals("Duration: 1h 55m", text(details, R.id.txtDuration));
        assertEquals("Aircraft: A320", text(details, R.id.txtAircraft));
        // The weather headings use the four-letter codes (OERK, OEJN), while the code labels show
        // RUH and JED.
        assertEquals("Weather at OERK: Clear\nTemperature: 38 °C\nWind: Breezy\nClouds: Few clouds", text(details, R.id.txtOriginWeather));
        assertEquals("Weather at OEJN: Haze\nTemperature: 34 °C\nWind: Light breeze\nClouds: Scattered clouds", text(details, R.id.txtDestinationWeather));

        List<Marker> markers = markers(details);
        // Markers come in order, origin first and destination second.
        assertEquals(2, markers.size());
        assertEquals("RUH", markers.get(0).getTitle());
        assertEquals(24.9576, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals("JED", markers.get(1).getTitle());
        assertEquals(39.1565, markers.get(1).getPosition().longitude, 1e-6);

        details.findViewById(R.id.btnSave).performClick();
        assertEquals("Flight saved to My Flights.", waitForToast());
        // A saved flight is keyed as reference, hyphen and departure seconds, for example
        // "SVA1020-172800".
        assertTrue(savedFlights().contains("\"flight_id\":\"SVA1020-" + tomorrow + "\""));
    }

    @Test
    public void radarFlightIsLoadedByItsFlightId() throws Exception {
        signIn("radar@example.com");
        // Today's 00:00 UTC plus 12600 s, that is 03:30 UTC, in seconds.
        String today = String.valueOf(System.currentTimeMillis() / 86400000L * 86400L + 12600L);
        FlightDetailsActivity details = open(new Intent(app, FlightDetailsActivity.class)
                .putExtra("type", "radar").putExtra("ident", "UAE815").putExtra("flight_id", "UAE815-" + today));
        assertEquals("Emirates ( UAE815 )", text(details, R.id.txtFlightName));
        assertEquals("DXB", text(details, R.id.txtSourceCode));
        assertTrue(text(details, R.id.txtDeparture).startsWith("Departure\nFiled: 07:30AM "));
        assertEquals("Weather at OERK: Clear\nTemperature: 38 °C\nWind: Breezy\nClouds: Few clouds", text(details, R.id.txtDestinationWeather));
        assertEquals(2, markers(details).size());
    }

    @Test
    public void unknownFlightShowsTheServersMessageAndSavesNothing() throws Exception {
        signIn("unknown@example.com");
        ShadowToast.reset();
        FlightDetailsActivity details = launch(FlightDetailsActivity.class, new Intent(app, FlightDetailsActivity.class)
                .putExtra("flight_ref_no", "SVA1020").putExtra("departure_time", "12345"));
        waitUntil(() -> "Flight not found.".equals(ShadowToast.getTextOfLatestToast()));
        // No flight loaded means no markers on the map.
        assertEquals(0, markers(details).size());
        details.findViewById(R.id.btnSave).performClick();
        // Save must send no request when nothing was loaded.
        assertFalse(requested("save_flights"));
    }
}
