/*
 * Exercises alert setting and the Alerts list of MainActivity against the server that
 * AppTestSupport starts for the class. The tests act only through clicks, date picker dialogs and
 * typed text, and read results from toasts. The server's stored alerts are then fetched by posting
 * show_alerts directly, so each check compares what the form sent with what was kept. Each test
 * signs in a user with its own e-mail, and savedAlert indexes that user's alerts in the order they
 * were saved.
 */
package com.ixrilix.flight;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.SetAlertActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting an alert (dates, alert types, e-mails) and the Alerts list. */
public class AlertsTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Formats today's date moved by the given number of days as yyyy-MM-dd. Locale.US keeps the
     * digits ASCII whatever the default locale is, so the strings match what the server stores;
     * day(1) is the day after today.
     */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /**
     * The click on the field must open a DatePickerDialog, since the latest dialog is cast to that
     * type. Calendar's months are 0-based, the same as DatePickerDialog expects, so the fields
     * pass straight through. Idling the main looper afterwards lets the positive button's listener
     * write the date into the form before the next step.
     */
    private static void pickDate(SetAlertActivity alert, int id, int fromToday) {
        alert.findViewById(id).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resetting first keeps an earlier toast from satisfying the wait. The returned text is the
     * latest toast once at least one has appeared after the click.
     */
    private static String send(SetAlertActivity alert) {
        ShadowToast.reset();
        alert.findViewById(R.id.btnTrack).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns a JSON object with the stored user_id and remember_token but no closing brace, so
     * callers can append more fields; user() + "}" gives a complete object.
     */
    private String user() {
        return "{\"user_id\":\"" + TripStatusPreferences.getUnit("user_id", app) + "\",\"remember_token\":\""
                + TripStatusPreferences.getUnit("remember_token", app) + "\"";
    }

    /** The values of the user's i-th alert on the server. */
    private List<String> savedAlert(int i, String... keys) throws Exception {
        // Reads response.data[i] of the show_alerts answer. getString throws if an asked key is
        // missing, which fails the test.
        JSONObject alert = new JSONObject(post("show_alerts", user() + "}")).getJSONObject("response").getJSONArray("data").getJSONObject(i);
        List<String> values = new ArrayList<>();
        for (String key : keys) values.add(alert.getString(key));
        return values;
    }

    /**
     * Opens the alert form directly, without going through flight details: "origin" is fixed at
     * OERK, and the ident also serves as the airline name.
     */
    private SetAlertActivity alertFor(String ident) {
        return launch(SetAlertActivity.class, new Intent(app, SetAlertActivity.class).putExtra("ident", ident)
                .putExtra("origin", "OERK").putExtra("airlinesName", ident));
    }

    private static RecyclerView openAlerts(MainActivity main) {
        main.findViewById(R.id.txtAlerts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Stops on either outcome, rows shown or the empty state's new-alert panel visible, so the
        // same helper serves a full list and an empty one.
        waitUntil(() -> list.getChildCount() > 0 || main.findViewById(R.id.llNewAlert).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void singleDayAlertFromDetailsIsListed() throws Exception {
        Intent home = signIn("alert@example.com");
        // Whole days since the epoch, plus one, times 86400 gives tomorrow's 00:00 UTC in seconds.
        // For example, 129600000 ms (1.5 days) becomes 1, then 2, then 172800.
        String tomorrow = String.valueOf((System.currentTimeMillis() / 86400000L + 1) * 86400L);
        FlightDetailsActivity details = launch(FlightDetailsActivity.class, new Intent(app, FlightDetailsActivity.class)
                .putExtra("flight_ref_no", "SVA1020").putExtra("departure_time", tomorrow));
        // The filled flight name shows that the details request has answered; only then is Alert
        // tapped.
        waitUntil(() -> ((TextView) details.findViewById(R.id.txtFlightName)).length() > 0);
        details.findViewById(R.id.btnAlert).performClick();
        SetAlertActivity alert = launch(SetAlertActivity.class, waitForStarted());
        // The own-address box is labelled with the signed-in user's e-mail.
        assertEquals("alert@example.com", ((TextView) alert.findViewById(R.id.checkbox_mailid)).getText().toString());

        pickDate(alert, R.id.rrDate, 1);
        alert.findViewById(R.id.rrAlertTypeWhen).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.rrCancelled).performClick();
        types.findViewById(R.id.rrDiverted).performClick();
        types.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Alert saved.", send(alert));
        assertTrue(alert.isFinishing());
        // A single-day alert is stored as type "1" with an empty end date.
        assertEquals(Arrays.asList("1", "SVA1020", day(1), "", "1,2,3", "alert@example.com"),
                savedAlert(0, "type", "flight_id", "start_date", "end_date", "alert_option", "email"));

        RecyclerView list = openAlerts(launch(MainActivity.class, home));
        assertEquals(Arrays.asList("Saudia(1020)", "SVA1020", "1020", "RUH", "Riyadh"), visibleTexts(list.getChildAt(0)).subList(0, 5));
    }

    @Test
    public void datesAndEmailsAreCheckedForEachKindOfAlert() throws Exception {
        signIn("checks@example.com");
        SetAlertActivity alert = alertFor("SVA1020");
        // With nothing chosen yet, the single-day form asks for its date first.
        assertEquals("Please choose a date", send(alert));

        // Switching to multiple days asks for a start date and then an end date, in that order.
        alert.findViewById(R.id.radioButtonMultipleDay).performClick();
        assertEquals("Please choose a start date", send(alert));
        pickDate(alert, R.id.txtMultipleStartDate, 1);
        assertEquals("Please choose an end date", send(alert));
        pickDate(alert, R.id.txtMultipleEndDate, 3);
        alert.findViewById(R.id.shareFriends).performClick();
        type(alert, R.id.txtEdit, "friend@");
        // "friend@" is rejected; the full address on the next try is accepted.
        assertEquals("Please enter a valid e-mail", send(alert));
        type(alert, R.id.txtEdit, "friend@example.com");
        assertEquals("Alert saved.", send(alert));
        assertEquals(Arrays.asList("2", day(1), day(3), "friend@example.com"), savedAlert(0, "type", "start_date", "end_date", "friend_email"));

        // Same user again, so this second alert is read back below at index 1.
        alert = alertFor("QTR1163");
        alert.findViewById(R.id.radioButtonIndefinite).performClick();
        // This click clears the ticked own address, leaving no e-mail at all.
        alert.findViewById(R.id.checkbox_mailid).performClick();
        assertEquals("Please tick your e-mail or enter another one", send(alert));
        type(alert, R.id.txtOwnEdit, "me@home");
        assertEquals("Please enter a valid e-mail", send(alert));
        type(alert, R.id.txtOwnEdit, "me@example.com");
        alert.findViewById(R.id.shareFriends).performClick();
        type(alert, R.id.txtEdit, "friend");
        assertEquals("Please enter a valid e-mail", send(alert));
        // An empty friend field passes, while "friend" alone did not.
        type(alert, R.id.txtEdit, "");
        assertEquals("Alert saved.", send(alert));
        // The indefinite kind is stored as type "3" with no start date and, untouched, all five
        // alert options.
        assertEquals(Arrays.asList("3", "QTR1163", "", "me@example.com", "1,2,3,4,5"),
                savedAlert(1, "type", "flight_id", "start_date", "email", "alert_option"));
    }

    @Test
    public void alertsListDeletesToItsEmptyStateAndOffersANewAlert() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("list@example.com"));
        // The alert is saved straight on the server for the signed-in user, so the list opens with
        // exactly one row.
        post("save_alert_details", user() + ",\"type\":\"1\",\"flight_id\":\"UAE815\",\"start_date\":\"" + day(1) + "\"}");
        RecyclerView list = openAlerts(main);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        waitUntil(() -> main.findViewById(R.id.llNewAlert).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("Alert deleted."));
        assertEquals(View.GONE, list.getVisibility());
        // With the list gone, the container shows only the empty state's heading, message and
        // button.
        assertEquals(Arrays.asList("Alerts", "You have no alerts yet", "New alert"), visibleTexts(main.findViewById(R.id.container)));

        main.findViewById(R.id.btnTrack1).performClick();
        SetAlertActivity alert = launch(SetAlertActivity.class, waitForStarted());
        // Opened from the empty state with no flight chosen, the form hides its send button;
        // tapping the airline name leads back to MainActivity.
        assertEquals(View.GONE, alert.findViewById(R.id.btnTrack).getVisibility());
        alert.findViewById(R.id.txtAirlinesName).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void deleteTappedBeforeTheRefreshedListIsLaidOutIsIgnored() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("quick@example.com"));
        post("save_alert_details", user() + ",\"type\":\"1\",\"flight_id\":\"UAE815\",\"start_date\":\"" + day(1) + "\"}");
        RecyclerView list = openAlerts(main);
        // After notifyDataSetChanged, RecyclerView reports NO_POSITION for the existing rows until
        // the next layout pass. The delete tap on the old row must therefore not reach the server.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // requested scans OkHttp's log, so the assertion holds only if no POST to that path was
        // logged.
        assertFalse(requested("delete_alert_details"));
    }
}
