/*
 * Checks the notifications screen and the two Firebase services. Saving alerts for a signed-in
 * user makes the server add notifications, which the list shows. Deleting one removes its row, and
 * clear all empties the list, hides its own button and shows two toasts. The push test feeds a
 * message straight into the messaging service, then inspects the posted system notification and
 * the intent it opens. The token test reads the log line written by the instance-id service.
 */
package com.ixrilix.flight;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrilix.flight.firebase.MyFirebaseInstanceIDService;
import com.ixrilix.flight.firebase.MyFirebaseMessagingService;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.NotificationListingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications list; push messages and token refresh. */
public class NotificationsTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Saves an alert for the signed-in user on the stand-in, which adds a notification. */
    private void saveAlert(String startDate) throws Exception {
        // Each call saves a type 1 alert for the same flight with its own start date, and that
        // date ends the resulting notification text.
        post("save_alert_details", "{\"user_id\":\"" + TripStatusPreferences.getUnit("user_id", app)
                + "\",\"remember_token\":\"" + TripStatusPreferences.getUnit("remember_token", app)
                + "\",\"type\":\"1\",\"flight_id\":\"SVA1020\",\"start_date\":\"" + startDate + "\"}");
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_notificationtext)).getText().toString();
    }

    @Test
    public void listDeletesOneThenClearsAll() throws Exception {
        signIn("alerts" + System.nanoTime() + "@example.com");
        saveAlert("2030-01-10");
        saveAlert("2030-01-11");
        NotificationListingActivity screen = launch(NotificationListingActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View clearAll = screen.findViewById(R.id.txtClearAll);
        // Two alerts give two rows, and the row for the 2030-01-10 alert comes first.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Alert set for flight SVA1020 (RUH - JED) from 2030-01-10.", rowText(list, 0));
        assertEquals(View.VISIBLE, clearAll.getVisibility());

        // Deleting the first row leaves only the second alert, recognised by its date.
        list.getChildAt(0).findViewById(R.id.frameDelete).performClick();
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(rowText(list, 0).endsWith("from 2030-01-11."));

        // Toasts are reset so that both messages checked below come from clear all.
        ShadowToast.reset();
        clearAll.performClick();
        // Clear all shows a confirmation and then the empty-list message, so showedToast is used
        // to find each one rather than reading only the latest.
        waitUntil(() -> ShadowToast.showedToast("No notifications.") && list.getChildCount() == 0);
        assertTrue(ShadowToast.showedToast("All notifications cleared."));
        assertEquals(View.GONE, clearAll.getVisibility());
    }

    @Test
    public void pushShowsMessageOpeningListAndTokenRefreshLogs() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The payload data field carries JSON whose message becomes the notification text, and the
        // title travels as a separate data field.
        service.onMessageReceived(new RemoteMessage.Builder("x")
                .addData("payload", "{\"message\":\"Flight SVA1020, gate 4: boarding\"}")
                .addData("title", "Flight status, gate change").build());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Flight SVA1020, gate 4: boarding", shadowOf(shown.get(0)).getContentText().toString());
        // Tapping the notification fires a pending intent that wraps an intent for the
        // notification list screen.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationListingActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The service logs the token under the tag MyFirebaseIIDService, and comparing it with
        // getToken checks that the current token is what was logged.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
