package com.ixrilix.flight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilix.flight.view.activates.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.FlightServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the web service stand-in for a test class and points the app at it with flight.base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static FlightServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FlightServer.start();
        System.setProperty("flight.base_url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, as the device would while the network answers, until done holds
     * (10 s of real time at most).
     */
    public static void waitUntil(BooleanSupplier done) {
        for (int turn = 0; ; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (turn == 500) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app opens, looking past permission requests. */
    public static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Whether the app has sent a request to the path (OkHttp's log). */
    public static boolean requested(String path) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkHttp")) {
            if (item.msg.startsWith("--> POST ") && item.msg.endsWith("/web_services/" + path)) return true;
        }
        return false;
    }

    public static String waitForToast() {
        ShadowToast.reset();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts JSON to the stand-in directly, as another device would. */
    public static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    public static void signUp(String email, String password) throws Exception {
        post("signup", "{\"device_id\":\"d\",\"device_type\":\"android\",\"password\":\"" + password
                + "\",\"first_name\":\"Sara\",\"email\":\"" + email
                + "\",\"mobile_number\":\"501234567\",\"country_code\":\"+966\",\"language\":\"eng\"}");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs a new user up on the stand-in and in through the app's login screen. */
    public static Intent signIn(String email) throws Exception {
        signUp(email, "secret12");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "secret12");
        login.findViewById(R.id.btnLogin).performClick();
        return waitForStarted();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
