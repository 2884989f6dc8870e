/*
 * Tests the login screen against the server used by the base class. It covers the local checks on
 * the e-mail and password fields, a refused login, and a successful one that stores the user's
 * profile in TripStatusPreferences and opens the main screen. It also covers the forgot-password
 * flow and the link to registration. Accounts are created first through signUp, and the server's
 * messages are read back from the latest toast.
 */
package com.ixrilix.flight;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login and forgot password. */
public class LoginTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void refusedLoginShowsTheServerMessageThenLoginOpensMain() throws Exception {
        // The account is registered first, so the wrong password below is refused by the server
        // and not by the local checks.
        signUp("lina@example.com", "secret12");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etEmail, "lina@example.com");
        type(login, R.id.etPassword, "wrong123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid e-mail address or password.", waitForToast());
        // A refused login must leave user_id empty, because that is the value the launcher routes
        // on.
        assertEquals("", TripStatusPreferences.getUnit("user_id", app));

        type(login, R.id.etPassword, "secret12");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // On success the login screen finishes, and the id, token, name and phone fields are
        // stored from the server's answer.
        assertTrue(login.isFinishing());
        assertFalse(TripStatusPreferences.getUnit("user_id", app).isEmpty());
        assertFalse(TripStatusPreferences.getUnit("remember_token", app).isEmpty());
        assertEquals("Sara", TripStatusPreferences.getUnit("first_name", app));
        assertEquals("+966", TripStatusPreferences.getUnit("country_code", app));
        assertEquals("501234567", TripStatusPreferences.getUnit("mobile_number", app));
    }

    @Test
    public void emailAndPasswordAreCheckedBeforeSending() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText email = login.findViewById(R.id.etEmail);
        login.findViewById(R.id.btnLogin).performClick();
        // Each click surfaces the next failing check in order: an empty e-mail, then a value that
        // is not an address, then an empty password.
        assertEquals(login.getString(R.string.empty_email), email.getError());
        type(login, R.id.etEmail, "lina");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.wrong_email), email.getError());
        type(login, R.id.etEmail, "lina@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.empty_password), ((EditText) login.findViewById(R.id.etPassword)).getError());
        // None of the failed local checks may reach the network, so no login request may be
        // recorded.
        assertFalse(requested("login"));
    }

    @Test
    public void forgotPasswordShowsTheServerAnswer() throws Exception {
        signUp("huda@example.com", "secret12");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Forgot password sends whatever is in the e-mail field; for an unknown address, the
        // server's refusal appears as a toast.
        type(login, R.id.etEmail, "nobody@example.com");
        login.findViewById(R.id.txtForgotPassword).performClick();
        assertEquals("No account uses this e-mail address.", waitForToast());
        type(login, R.id.etEmail, "huda@example.com");
        login.findViewById(R.id.txtForgotPassword).performClick();
        assertEquals("A link to reset your password has been sent to huda@example.com.", waitForToast());
    }

    @Test
    public void signUpLinkOpensRegister() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.txtSignup).performClick();
        assertEquals(RegisterActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }
}
