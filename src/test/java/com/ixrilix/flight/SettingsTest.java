/*
 * Exercises the Settings screen inside MainActivity and the screens its rows open. Each test signs
 * in a fresh account through settings(), which also keeps that e-mail in a field for later checks.
 * open() taps a row and checks the next started intent, which a test may then launch by hand.
 * check() taps a button and reads a field's error, while tap() returns the next toast for server
 * outcomes. One test stops the shared test server and restarts it in a finally block, so later
 * tests still have a server.
 */
package com.ixrilix.flight;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.ChangePasswordActivity;
import com.ixrilix.flight.view.activates.ContactsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.NotificationListingActivity;
import com.ixrilix.flight.view.activates.StaticPageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Static pages; Settings, Change password and Contact us. */
public class SettingsTest extends AppTestSupport {

    /**
     * Set by settings(); later checks compare the prefilled e-mail with it and log in with it.
     */
    private String email;

    private MainActivity settings() throws Exception {
        // The nanoTime suffix gives each call its own account, so a changed password or setting
        // never carries over to another test.
        email = "settings" + System.nanoTime() + "@example.com";
        MainActivity main = launch(MainActivity.class, signIn(email));
        main.findViewById(R.id.txtSettings).performClick();
        // Waits until rrAboutus can be found, so row lookups do not return null.
        waitUntil(() -> main.findViewById(R.id.rrAboutus) != null);
        return main;
    }

    /** Taps a Settings row and returns the intent it started, checked to open screen. */
    private static Intent open(Activity main, int row, Class<?> screen) {
        main.findViewById(row).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps button and returns the error the field then shows. */
    private static String check(Activity activity, int button, int field) {
        activity.findViewById(button).performClick();
        // String.valueOf gives "null" when there is no error, so a field that passed fails the
        // comparison.
        return String.valueOf(((TextView) activity.findViewById(field)).getError());
    }

    private static String tap(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return waitForToast();
    }

    @Test
    public void staticPagesShowTitleAndServerText() throws Exception {
        MainActivity main = settings();
        // Rows, titles and text snippets are parallel arrays matched by index.
        int[] rows = {R.id.rrPrivacy, R.id.rrTerms, R.id.rrAboutus};
        String[] titles = {"Privacy Policy", "Terms of Use", "About us"};
        String[] texts = {"We keep your name", "Flight times and positions", "Follow flights across the Middle East"};
        for (int i = 0; i < rows.length; i++) {
            StaticPageActivity page = launch(StaticPageActivity.class, open(main, rows[i], StaticPageActivity.class));
            assertEquals(titles[i], text(page, R.id.txtTitle));
            // The server text can arrive after the title, so the test waits for any text before
            // checking its content.
            waitUntil(() -> text(page, R.id.txtData).length() > 0);
            // Passing the text as the message shows what arrived if the snippet is missing.
            assertTrue(text(page, R.id.txtData), text(page, R.id.txtData).contains(texts[i]));
        }
    }

    @Test
    public void settingsShowsVersionOpensRowsAndSwitchesNotifications() throws Exception {
        MainActivity main = settings();
        assertEquals("1.0", text(main, R.id.txtVersion));
        open(main, R.id.rrChangePassword, ChangePasswordActivity.class);
        open(main, R.id.rrContactUS, ContactsActivity.class);
        // Only the started intents are checked here; none of these screens is launched.
        open(main, R.id.rrNotification, NotificationListingActivity.class);

        Switch notifications = main.findViewById(R.id.switchNotification);
        // Notifications start switched on for a new account.
        assertTrue(notifications.isChecked());
        assertEquals("Notifications turned off.", tap(main, R.id.switchNotification));
        // The stored flag follows each switch: "0" when off, "1" when on.
        assertEquals("0", TripStatusPreferences.getUnit("is_notification", main));
        assertFalse(notifications.isChecked());
        assertEquals("Notifications turned on.", tap(main, R.id.switchNotification));
        assertEquals("1", TripStatusPreferences.getUnit("is_notification", main));
    }

    @Test
    public void notificationSwitchGoesBackWhenTheRequestFails() throws Exception {
        MainActivity main = settings();
        Switch notifications = main.findViewById(R.id.switchNotification);
        // With the server down the request fails, and the switch must flip back to checked.
        server.stop();
        try {
            notifications.performClick();
            waitUntil(notifications::isChecked);
        } finally {
            // In finally, so a failed wait still leaves a server for the tests that run later.
            startServer();
        }
        // The failed request leaves the stored flag at "1".
        assertEquals("1", TripStatusPreferences.getUnit("is_notification", main));
    }

    @Test
    public void changePasswordChecksFieldsRefusesWrongOldThenChanges() throws Exception {
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class, open(settings(), R.id.rrChangePassword, ChangePasswordActivity.class));
        // Fields are checked in order, and each step fills the field just refused so the next
        // error shows.
        assertEquals("Please enter your old password", check(screen, R.id.btnSignup, R.id.etOldPassword));
        // A wrong old password passes the local checks; only the server refuses it.
        type(screen, R.id.etOldPassword, "wrong123");
        assertEquals("Please enter a new password", check(screen, R.id.btnSignup, R.id.etPassword));
        type(screen, R.id.etPassword, "abcdef");
        assertEquals("Password must be 6 to 20 characters with at least one letter and one digit",
                check(screen, R.id.btnSignup, R.id.etPassword));
        type(screen, R.id.etPassword, "newpass34");
        assertEquals("Please confirm your password", check(screen, R.id.btnSignup, R.id.etConfirmPassword));
        type(screen, R.id.etConfirmPassword, "newpass35");
        assertEquals("Passwords do not match", check(screen, R.id.btnSignup, R.id.etConfirmPassword));

        type(screen, R.id.etConfirmPassword, "newpass34");
        // The server's refusal keeps the screen open so the user can correct the old password.
        assertEquals("Old password is incorrect.", tap(screen, R.id.btnSignup));
        assertFalse(screen.isFinishing());
        type(screen, R.id.etOldPassword, "secret12");
        assertEquals("Password changed successfully.", tap(screen, R.id.btnSignup));
        assertTrue(screen.isFinishing());
        // Logging in directly with the new password shows that the change reached the server.
        assertTrue(post("login", "{\"email\":\"" + email + "\",\"password\":\"newpass34\"}").contains("\"status\":true"));
    }

    @Test
    public void contactUsIsPrefilledChecksFieldsAndSends() throws Exception {
        ContactsActivity screen = launch(ContactsActivity.class, open(settings(), R.id.rrContactUS, ContactsActivity.class));
        // The form is prefilled with the account's name and e-mail.
        assertEquals("Sara", text(screen, R.id.edtName));
        assertEquals(email, text(screen, R.id.edtEmail));
        type(screen, R.id.edtName, " ");
        assertEquals("Please enter your name", check(screen, R.id.btnTrack, R.id.edtName));
        type(screen, R.id.edtName, "Sara Ali");
        type(screen, R.id.edtEmail, "");
        assertEquals("Please enter your e-mail", check(screen, R.id.btnTrack, R.id.edtEmail));
        type(screen, R.id.edtEmail, "sara@");
        assertEquals("Please enter a valid e-mail", check(screen, R.id.btnTrack, R.id.edtEmail));
        type(screen, R.id.edtEmail, email);
        // The subject error shows only once the e-mail is valid again.
        assertEquals("Please enter a subject", check(screen, R.id.btnTrack, R.id.edtSubject));
        type(screen, R.id.edtSubject, "Late flight");
        assertEquals("Please enter a message", check(screen, R.id.btnTrack, R.id.edtMessage));
        type(screen, R.id.edtMessage, "Where is SVA1020?");
        assertEquals("Thank you for contacting us. We will get back to you soon.", tap(screen, R.id.btnTrack));
        assertTrue(screen.isFinishing());
    }
}
