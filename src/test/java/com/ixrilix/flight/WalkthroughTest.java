/*
 * Checks the walkthrough pager. Done is visible only on the last of its four pages, and it starts
 * LoginActivity, stores "no" under "first_time" and finishes the screen. The Register and Login
 * buttons start their screens.
 */
package com.ixrilix.flight;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;
import com.ixrilix.flight.view.activates.WalkThroughScreens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Four pages with dots, Done on the last page, Register and Login buttons. */
public class WalkthroughTest extends AppTestSupport {

    @Test
    public void pagesEndWithDoneWhichOpensLogin() {
        WalkThroughScreens walkthrough = launch(WalkThroughScreens.class, new Intent());
        ViewPager pager = walkthrough.findViewById(R.id.mPager);
        View done = walkthrough.findViewById(R.id.done);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, done.getVisibility());

        // Jumps without animation; Done may still appear only after the page change is handled,
        // hence the wait.
        pager.setCurrentItem(3, false);
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(pager).contains(walkthrough.getString(R.string.result_text)));
        pager.setCurrentItem(2);
        assertEquals(View.GONE, done.getVisibility());

        pager.setCurrentItem(3);
        done.performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // Done must store "no" under the key "first_time".
        assertEquals("no", TripStatusPreferences.getUnit("first_time", walkthrough));
        assertTrue(walkthrough.isFinishing());
    }

    @Test
    public void pageButtonsOpenRegisterAndLogin() {
        WalkThroughScreens walkthrough = launch(WalkThroughScreens.class, new Intent());
        walkthrough.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // A fresh walkthrough is launched for the second button, so each button is tried on a new
        // screen.
        walkthrough = launch(WalkThroughScreens.class, new Intent());
        walkthrough.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
