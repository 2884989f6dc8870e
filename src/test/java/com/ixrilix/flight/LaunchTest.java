/*
 * Checks how the launcher entry and LaunchActivity choose their next screen from stored
 * preferences. With nothing stored, the walkthrough opens and the language defaults to Arabic.
 * Setting first_time to "no" sends the user to login, and a stored user_id then sends them to
 * main. Each route is read from the next started intent. A last test destroys both screens before
 * their delay ends and confirms that nothing opens.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LaunchActivity;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.SplashActivity;
import com.ixrilix.flight.view.activates.WalkThroughScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes to the walkthrough, login or main screen. */
public class LaunchTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    private String routeFromLauncher() {
        // Resolves the manifest's launcher entry instead of naming the splash class, so the test
        // also checks which activity is marked as the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        launch(SplashActivity.class, launcher);
        return waitForStarted().getComponent().getClassName();
    }

    @Test
    public void splashOpensWalkthroughThenLoginThenMain() {
        assertEquals(WalkThroughScreens.class.getName(), routeFromLauncher());
        assertEquals("ar", TripStatusPreferences.getUnit("language", app));
        // This value is stored asynchronously after launch, so it is polled until it reads "1"
        // rather than checked at once.
        waitUntil(() -> "1".equals(TripStatusPreferences.getUnit("check_status_url", app)));

        TripStatusPreferences.setUnit("first_time", "no", app);
        assertEquals(LoginActivity.class.getName(), routeFromLauncher());

        TripStatusPreferences.setUnit("user_id", "7", app);
        assertEquals(MainActivity.class.getName(), routeFromLauncher());
    }

    @Test
    public void launchActivityRoutesTheSameWay() {
        launch(LaunchActivity.class, new Intent());
        assertEquals(WalkThroughScreens.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheWaitOpensNothing() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().pause().stop().destroy();
        Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup().pause().stop().destroy();
        // Waits 3.5 s of real time and then runs the main looper's pending work, so a start
        // scheduled by either screen would show up here if destroying the screen had not cancelled
        // it.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }
}
