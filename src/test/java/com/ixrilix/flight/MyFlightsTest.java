/*
 * Tests the My Flights section with flights saved on the server for a freshly signed-in user. It
 * covers a row's fields, opening details, a view holder rebound to another position, an incomplete
 * saved entry, and deleting down to the empty state. signInWithSavedFlight fetches a flight's
 * details and posts them back through save_flights. openMyFlights opens the section and waits
 * until the RecyclerView holds the expected number of rows.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.adapters.MyFlightAdapter;
import com.ixrilix.flight.view.fragments.SearchFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Flights lists the saved flights, shows its empty state, deletes one and opens details. */
public class MyFlightsTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    /** Tomorrow's departure of UAE815, Dubai 07:30 to Riyadh 08:30 (two hours, across time zones). */
    private final String departure = String.valueOf((System.currentTimeMillis() / 86400000L + 1) * 86400L + 12600L);

    /**
     * Signs in and saves UAE815 for the user as the details screen does (flight_data = the flight's JSON text),
     * then once more with each status given, as the service may have reported it.
     */
    private MainActivity signInWithSavedFlight(String email, String... laterStatuses) throws Exception {
        Intent home = signIn(email);
        JSONObject flight = new JSONObject(post("flight_details", "{\"ident\":\"UAE815\",\"faFlightID\":\"UAE815\",\"departure_time\":\""
                + departure + "\"}")).getJSONObject("response").getJSONObject("data");
        // Runs laterStatuses.length + 1 times: each pass saves the current JSON, then applies the
        // next status for the following save. With one later status, "Delayed", the flight is
        // saved as Scheduled and then as Delayed, which gives two rows.
        for (int i = 0; i <= laterStatuses.length; i++) {
            post("save_flights", new JSONObject().put("user_id", TripStatusPreferences.getUnit("user_id", app))
                    .put("remember_token", TripStatusPreferences.getUnit("remember_token", app))
                    .put("flight_id", flight.getString("faFlightID")).put("flight_data", flight.toString()).toString());
            if (i < laterStatuses.length) flight.put("status", laterStatuses[i]);
        }
        return launch(MainActivity.class, home);
    }

    private static RecyclerView openMyFlights(MainActivity main, int rows) {
        main.findViewById(R.id.txtMyFlights).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The rows are filled from an asynchronous request, so the child count is polled instead
        // of read once.
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void savedFlightIsListedAndOpensDetails() throws Exception {
        MainActivity main = signInWithSavedFlight("saver@example.com");
        RecyclerView list = openMyFlights(main, 1);
        List<String> row = visibleTexts(list.getChildAt(0));
        assertEquals(Arrays.asList("UAE815", "B77W", "Scheduled", "DXB", "Dubai", "Dubai International Airport", "07:30", " AM ", " GST "),
                row.subList(0, 9));
        // The date depends on the day of the run, so only its dd/mm/20yy shape is checked.
        assertTrue(row.get(9).matches("\\d\\d/\\d\\d/20\\d\\d"));
        assertEquals(Arrays.asList("Duration", "2h 0m", "RUH", "Riyadh", "King Khalid International Airport", "08:30", " AM ", " AST "),
                row.subList(10, 18));

        list.getChildAt(0).performClick();
        Intent details = waitForStarted();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("UAE815", details.getStringExtra("flight_ref_no"));
        // The details intent carries the flight id and the same departure epoch seconds that were
        // posted.
        assertEquals(departure, details.getStringExtra("departure_time"));
    }

    @Test
    public void recycledRowShowsTheStatusOfItsOwnFlight() throws Exception {
        RecyclerView list = openMyFlights(signInWithSavedFlight("status@example.com", "Delayed"), 2);
        MyFlightAdapter adapter = (MyFlightAdapter) list.getAdapter();
        MyFlightAdapter.MyViewHlder row = (MyFlightAdapter.MyViewHlder) list.findViewHolderForAdapterPosition(0);
        TextView status = row.itemView.findViewById(R.id.txtFlightStatus);
        assertEquals("Scheduled", status.getText().toString());
        // Binding position 1 into the holder that showed position 0 must replace the status text
        // rather than keep the earlier value.
        adapter.onBindViewHolder(row, 1);
        assertEquals("Delayed", status.getText().toString());
    }

    @Test
    public void anIncompleteSavedEntryLeavesTheFlightsBeforeItListed() throws Exception {
        MainActivity main = signInWithSavedFlight("partial@example.com");
        // The flight_data of this entry lacks the fields a row uses; the list must still show the
        // complete flight saved before it, as its single row.
        post("save_flights", new JSONObject().put("user_id", TripStatusPreferences.getUnit("user_id", app))
                .put("remember_token", TripStatusPreferences.getUnit("remember_token", app))
                .put("flight_id", "SVA1020").put("flight_data", "{\"ident\":\"SVA1020\"}").toString());
        assertEquals("UAE815", visibleTexts(openMyFlights(main, 1).getChildAt(0)).get(0));
    }

    @Test
    public void deletingTheLastFlightShowsTheEmptyState() throws Exception {
        MainActivity main = signInWithSavedFlight("deleter@example.com");
        RecyclerView list = openMyFlights(main, 1);
        // Earlier toasts are cleared so that the removal and empty-state toasts checked below come
        // from this deletion.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.imgNotification).performClick();
        waitUntil(() -> "No saved flights found.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Flight removed from My Flights."));
        // With no flights left, the list is hidden and the container shows only the empty-state
        // heading, message and button, and the button leads back to search.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(Arrays.asList("My Flights", "You have no saved flights", "Search flights"),
                visibleTexts(main.findViewById(R.id.container)));

        main.findViewById(R.id.btnTrack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
