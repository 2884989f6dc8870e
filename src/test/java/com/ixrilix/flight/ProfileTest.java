/*
 * Drives the profile screen inside MainActivity under Robolectric, and each test first signs in a
 * fresh account through profile(). The tests edit the name, country code and number fields. A save
 * is checked by the toast that save() waits for and by what TripStatusPreferences holds
 * afterwards. The picture path goes through the camera button's permission request and the chooser
 * result, then downloads the uploaded file back from the test server. check() taps Save before it
 * reads an error, so each check sees the field values left by the type calls before it.
 */
package com.ixrilix.flight;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen saves edits, with or without a picked picture, and refreshes the drawer header. */
public class ProfileTest extends AppTestSupport {

    /**
     * Application context, used to read back what the app stores through TripStatusPreferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity profile() throws Exception {
        // The nanoTime suffix gives each call its own e-mail, so edits saved under one account are
        // never seen by another test that reads the prefilled fields.
        MainActivity main = launch(MainActivity.class, signIn("profile" + System.nanoTime() + "@example.com"));
        main.findViewById(R.id.txtProfile).performClick();
        // Waits until btnSave can be found, because the click need not show the profile screen at
        // once; lookups of the profile fields would otherwise return null.
        waitUntil(() -> main.findViewById(R.id.btnSave) != null);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Save and returns the error the field then shows. */
    private static String check(Activity activity, int field) {
        activity.findViewById(R.id.btnSave).performClick();
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // fails the comparison instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(field)).getError());
    }

    private static String save(Activity activity) {
        activity.findViewById(R.id.btnSave).performClick();
        // Success and server refusal both arrive as a toast, so the toast text is the result of a
        // save.
        return waitForToast();
    }

    @Test
    public void savesEditsWithAndWithoutPickedImageAndRefreshesHeader() throws Exception {
        MainActivity main = profile();
        assertEquals("Sara", text(main, R.id.edtName));
        assertEquals("+966", text(main, R.id.etCode));
        assertEquals("501234567", text(main, R.id.edtNumber));
        type(main, R.id.edtName, "Sara Ali");
        type(main, R.id.edtNumber, "509876543");
        assertEquals("Profile updated successfully.", save(main));
        // The number is read from preferences rather than from the field, which shows that the
        // save reached stored state.
        assertEquals("509876543", TripStatusPreferences.getUnit("mobile_number", app));
        assertEquals("Sara Ali", text(main, R.id.txtName));
        // No picture has been picked yet, so the stored image is still empty after this first
        // save.
        assertEquals("", TripStatusPreferences.getUnit("image", app));

        main.findViewById(R.id.imgCamera).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // The camera button asks with request code 1, and the same code is used to hand back the
        // grant.
        assertEquals(1, asked.requestCode);
        // Granting in the shadow application makes later permission checks pass as well, not only
        // this callback.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result carries three grants, one for each permission in the request that is passed
        // back.
        main.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // Request code 11 marks the picture chooser, and the screen reads the picked picture from
        // its result.
        assertEquals(11, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        // Writes a real 40 by 30 PNG, so the upload and the later byte comparison have actual
        // content to work with.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals("Profile updated successfully.", save(main));
        String image = TripStatusPreferences.getUnit("image", app);
        // The stored URL is derived from the server base: for example, a base ending in
        // web_services/ must become a prefix ending in images/user-.
        assertTrue(image, image.startsWith(server.baseUrl().replace("web_services/", "images/user-")));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(image).build()).execute().body().bytes();
        // The served bytes must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), served);
        ImageView header = main.findViewById(R.id.imgProfile);
        waitUntil(() -> {
            // Picasso hands decoded pictures over in 200 ms batches of the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The header counts as refreshed once its drawable is Picasso's own drawable class.
            return header.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void opensWithAKeyboardThatHasNoCurrentSubtype() throws Exception {
        // After the reset the input method manager has no current subtype, and the profile must
        // still open with its fields filled.
        ShadowInputMethodManager.reset();
        assertEquals("Sara", text(profile(), R.id.edtName));
    }

    @Test
    public void checksNameCodeAndNumberAndShowsRefusal() throws Exception {
        MainActivity main = profile();
        // A lone space has to be refused in the same way as an empty name.
        type(main, R.id.edtName, " ");
        assertEquals("Please enter your name", check(main, R.id.edtName));
        type(main, R.id.edtName, "Sara");
        // Clearing the code still leaves the + prefix, so a bare + must count as empty.
        type(main, R.id.etCode, "");
        assertEquals("+", text(main, R.id.etCode));
        assertEquals("Please enter the country code", check(main, R.id.etCode));
        // Typing 971 shows +971, because the field adds the prefix itself.
        type(main, R.id.etCode, "971");
        assertEquals("+971", text(main, R.id.etCode));
        type(main, R.id.edtNumber, "");
        assertEquals("Please enter your mobile number", check(main, R.id.edtNumber));

        type(main, R.id.edtNumber, "509876543");
        // A stale remember_token makes the server refuse the save with the session-expired toast.
        TripStatusPreferences.setUnit("remember_token", "stale", app);
        assertEquals("Your session has expired. Please log in again.", save(main));
        // After the refusal the stored code is still +966, not the +971 that was typed.
        assertEquals("+966", TripStatusPreferences.getUnit("country_code", app));
    }
}
