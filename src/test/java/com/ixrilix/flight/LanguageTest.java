/*
 * Drives the language toggle on the login, register and home screens. Each test launches a screen
 * and clicks its language row. It checks that the screen finished and restarted itself, relaunches
 * it from the restart intent, and then reads the saved "language" preference and the visible
 * labels. The preference is shared across the whole app, so the order of steps matters: login
 * flips English to Arabic, the register screen therefore opens already in Arabic, and flipping it
 * there returns to English.
 */
package com.ixrilix.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Switching between Arabic and English on Login, Register and Home. */
public class LanguageTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's label as a plain String; the cast throws if the id belongs to some other
     * kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the language row and opens the screen the app restarts in the new language. */
    private static <T extends Activity> T switchOn(T screen) {
        screen.findViewById(R.id.rrFirstLanguage).performClick();
        Intent restarted = waitForStarted();
        // The restart must name the same activity class, and the old instance must be finishing,
        // so that only the relaunched copy is inspected afterwards.
        assertEquals(screen.getClass().getName(), restarted.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The unchecked cast holds because the intent was just checked to name the screen's own
        // class.
        return launch((Class<T>) screen.getClass(), restarted);
    }

    @Test
    public void loginAndRegisterSwitchToArabicAndBack() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        assertEquals("Login", text(login, R.id.btnLogin));
        login = switchOn(login);
        assertEquals("ar", TripStatusPreferences.getUnit("language", app));
        assertEquals("تسجيل الدخول", text(login, R.id.btnLogin));
        assertEquals("English", text(login, R.id.txtFirstLanguage));

        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        assertEquals("إنشاء حساب", text(register, R.id.btnSignup));
        register = switchOn(register);
        assertEquals("en", TripStatusPreferences.getUnit("language", app));
        assertEquals("Sign up", text(register, R.id.btnSignup));
        assertEquals("العربية", text(register, R.id.txtFirstLanguage));
    }

    @Test
    public void homeSwitchAlsoTellsTheServer() throws Exception {
        MainActivity main = launch(MainActivity.class, signIn("noor@example.com"));
        main = switchOn(main);
        assertEquals("ar", TripStatusPreferences.getUnit("language", app));
        assertEquals("البحث عن الرحلات", visibleTexts(main.getWindow().getDecorView()).get(0));
        // Switching from the home screen also sends the change to the server, so the test polls
        // until an update_language request is recorded.
        waitUntil(() -> requested("update_language"));
    }
}
