package com.ixrilix.flight;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host configuration Robolectric picks up instead of TripStatusApplication in tests and the start,
 * so that the host behaves as a device: Retrofit delivers callbacks on the main looper only on a
 * Dalvik VM, the manifest's Picasso provider is created, and a keyboard is installed.
 */
public class TestTripStatusApplication extends TripStatusApplication {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        shadowOf((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("en_US").setSubtypeMode("keyboard").build());
    }
}
