/*
 * Exercises the signed-in main screen: the drawer header, each drawer entry that swaps the
 * fragment in R.id.container, the media entry, and logout. The media entry hides that container
 * and shows a tabbed layout instead. Clicks post fragment transactions to the main looper, so
 * sectionAfter idles the looper before reading the current fragment. The logout test then checks
 * on the server side that the old credentials no longer work.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.fragments.AlertsFragment;
import com.ixrilix.flight.view.fragments.FeedbackFragment;
import com.ixrilix.flight.view.fragments.FlightRadarFragment;
import com.ixrilix.flight.view.fragments.MyFlightFragment;
import com.ixrilix.flight.view.fragments.NewsFragment;
import com.ixrilix.flight.view.fragments.ProfileFragment;
import com.ixrilix.flight.view.fragments.SearchFragment;
import com.ixrilix.flight.view.fragments.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in home, its drawer and sections, and logout. */
public class MainTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a drawer entry, lets the queued transaction run, and returns the class of the
     * fragment that now fills the container; for example, txtAlerts yields AlertsFragment.
     */
    private static Class<?> sectionAfter(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void drawerShowsTheUserAndEverySection() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("amal@example.com"));
        // A fresh sign-in lands on the search section, and the drawer header shows the stored
        // first name.
        assertEquals(SearchFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals("Sara", ((TextView) main.findViewById(R.id.txtName)).getText().toString());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.menu).performClick();
        // The drawer slides open over time, so each poll advances the paused clock by 20 ms and
        // runs one scroll step until the start drawer reports open.
        waitUntil(() -> {
            // the frames of the drawer's slide, as the device draws them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });

        assertEquals(MyFlightFragment.class, sectionAfter(main, R.id.txtMyFlights));
        assertEquals(FlightRadarFragment.class, sectionAfter(main, R.id.txtFlightRadar));
        assertEquals(AlertsFragment.class, sectionAfter(main, R.id.txtAlerts));
        assertEquals(NewsFragment.class, sectionAfter(main, R.id.txtNews));
        assertEquals(FeedbackFragment.class, sectionAfter(main, R.id.txtFeedback));
        assertEquals(ProfileFragment.class, sectionAfter(main, R.id.txtProfile));
        assertEquals(Settings.class, sectionAfter(main, R.id.txtSettings));
        // The home entry returns to the same search section the screen starts on.
        assertEquals(SearchFragment.class, sectionAfter(main, R.id.txtHome));

        main.findViewById(R.id.txtMedia).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Media is not a fragment in the container: it shows its own layout with two tabs and
        // hides the container.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMedia).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void logoutTellsTheServerAndOpensLogin() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("reem@example.com"));
        // The id and token are captured before logout clears them, so they can be replayed against
        // the server afterwards.
        String userId = TripStatusPreferences.getUnit("user_id", app);
        String token = TripStatusPreferences.getUnit("remember_token", app);
        main.findViewById(R.id.txtLogout).performClick();
        assertEquals("Logged out successfully.", waitForToast());
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertEquals("", TripStatusPreferences.getUnit("user_id", app));
        // Replaying the old credentials on a call that needs them must be refused, which shows the
        // token was invalidated on the server and not only cleared locally.
        assertTrue(post("show_saved_flights", "{\"user_id\":\"" + userId + "\",\"remember_token\":\"" + token + "\"}")
                .contains("\"status\":false"));
    }
}
