/*
 * Covers the picker that SearchFlightActivity provides for airports and airlines, and the two Home
 * searches that lead to SearchResultActivity and FlightDetailsActivity. pick() carries a picker
 * result back by hand. It reads the request Home started, launches the picker with that intent,
 * taps the first row and delivers the picker's result to Home with receiveResult. Result rows are
 * read through visibleTexts, in the order each row shows them.
 */
package com.ixrilix.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.SearchFlightActivity;
import com.ixrilix.flight.view.activates.SearchResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The airport and airline picker, and Home's two searches to the results and details. */
public class SearchTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps a Home picker row, types into the picker, waits for its rows and taps the first one. */
    private static SearchFlightActivity pick(MainActivity main, int row, String text, String... rows) {
        main.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // All three picker rows, From, To and airline, are expected to use request code 101.
        assertEquals(101, started.requestCode);
        SearchFlightActivity picker = launch(SearchFlightActivity.class, started.intent);
        type(picker, R.id.edtName, text);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits until the rows show exactly the expected texts, so a list still holding an earlier
        // query does not pass.
        waitUntil(() -> visibleTexts(list).equals(Arrays.asList(rows)));
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the result under the intent Home started, so Home matches it to its pending
        // request.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rowsOf(SearchResultActivity results, int count) {
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // Waits on the child count because rows arrive after the request; only the first row's
        // texts are returned.
        waitUntil(() -> list.getChildCount() == count);
        return visibleTexts(list.getChildAt(0));
    }

    @Test
    public void pickedAirportFillsHomesFromField() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("picker@example.com"));
        SearchFlightActivity picker = pick(main, R.id.llFrom, "riyadh", "King Khalid International Airport/RUH");
        // Picking a row finishes the picker.
        assertTrue(picker.isFinishing());
        // The airport name goes into txtSource and its code into txtDestination.
        assertEquals("King Khalid International Airport", text(main, R.id.txtSource));
        assertEquals("RUH", text(main, R.id.txtDestination));
    }

    @Test
    public void routeSearchListsFlightsAndRowOpensDetails() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("route@example.com"));
        pick(main, R.id.llFrom, "riyadh", "King Khalid International Airport/RUH");
        pick(main, R.id.llTo, "jed", "King Abdulaziz International Airport/JED");
        // The To pick fills txtTOCode with the arrival code.
        assertEquals("JED", text(main, R.id.txtTOCode));
        main.findViewById(R.id.btnTrack).performClick();
        Intent search = waitForStarted();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());

        SearchResultActivity results = launch(SearchResultActivity.class, search);
        List<String> row = rowsOf(results, 2);
        assertEquals(Arrays.asList("RUH", "From : Riyadh", "JED", "To : Jeddah"),
                visibleTexts(results.findViewById(R.id.layout_header)));
        assertEquals(Arrays.asList("Saudia ( SVA1020 ) ", "A320", "Scheduled", "RUH", "Riyadh", "King Khalid International Airport",
                "03:00", " AM ", " AST"), row.subList(0, 9));
        // The date changes from run to run, so only its shape is checked: two digits, two digits,
        // then a 20xx year.
        assertTrue(row.get(9).matches("\\d\\d/\\d\\d/20\\d\\d"));
        // Only the duration's presence is checked, not its position in the row.
        assertTrue(row.contains("1h 55m"));

        ((RecyclerView) results.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent details = waitForStarted();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("SVA1020", details.getStringExtra("flight_ref_no"));
        // departure_time must be in whole days of 86400 seconds, so any remainder fails.
        assertEquals(0, Long.parseLong(details.getStringExtra("departure_time")) % 86400);
        // Opening details from a search row sets member_flight_detail to 1 and calls
        // coupon_code_details.
        assertEquals("1", TripStatusPreferences.getUnit("member_flight_detail", app));
        assertTrue(requested("coupon_code_details"));
    }

    @Test
    public void homeChecksBothSearchesThenSearchesByAirline() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("airline@example.com"));
        main.findViewById(R.id.btnTrack).performClick();
        // With nothing picked, Track reports the missing departure first.
        assertEquals("Please choose the departure airport", ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.txtSource)).setText("King Khalid International Airport");
        main.findViewById(R.id.btnTrack).performClick();
        assertEquals("Please choose the arrival airport", ShadowToast.getTextOfLatestToast());
        // Search checks the airline on its own, apart from the route fields.
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please choose an airline", ShadowToast.getTextOfLatestToast());

        pick(main, R.id.llFlight, "saud", "Saudia");
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter the flight number", ShadowToast.getTextOfLatestToast());
        type(main, R.id.txtFlightNumber, "1020");
        main.findViewById(R.id.btnSearch).performClick();
        Intent search = waitForStarted();
        // The airline search passes the code SVA rather than the name Saudia that was picked.
        assertEquals("SVA", search.getStringExtra("airline"));

        SearchResultActivity results = launch(SearchResultActivity.class, search);
        assertEquals("Saudia ( SVA1020 ) ", rowsOf(results, 2).get(0));
        // The route header is hidden for an airline search.
        assertEquals(View.GONE, results.findViewById(R.id.layout_header).getVisibility());
    }

    @Test
    public void routeWithoutFlightsShowsTheServersMessage() throws Exception {
        signIn("none@example.com");
        // Built by hand with type search and a route the test server has no flights for.
        Intent search = new Intent(app, SearchResultActivity.class).putExtra("type", "search")
                .putExtra("source", "JED").putExtra("destination", "DXB");
        // Cleared so that only a toast from this screen can match.
        ShadowToast.reset();
        SearchResultActivity results = launch(SearchResultActivity.class, search);
        waitUntil(() -> "No flights found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.recyclerView)).getChildCount());
    }
}
