/*
 * Splash screen that starts Crashlytics through Fabric, goes full screen without a title, waits
 * I.SPLASH_DISPLAY_LENGTH milliseconds on a worker thread, then applies the saved language and
 * opens the next screen.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ixrilix.flight.constants.I;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;

import io.fabric.sdk.android.Fabric;

public class LaunchActivity extends AppCompatActivity {
    private Context mContext;
    private Thread thread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mContext = this;
        // Window features must be requested before any content is added to the window, so this
        // comes before anything else touches the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        holdLaunchScreen();
    }

    private void holdLaunchScreen() {
        // Sleeps off the UI thread so the splash keeps drawing. An interrupt (the screen was
        // destroyed) ends the wait without opening the next screen.
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(I.SPLASH_DISPLAY_LENGTH);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                jumpToNextScreen();
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker's sleep early, so it returns without starting another screen.
        thread.interrupt();
    }

    /**
     * Routing uses saved preferences: an empty "first_time" opens the walkthrough; otherwise an
     * empty "user_id" opens login, and a saved user goes to the main screen.
     */
    private void jumpToNextScreen() {
        Intent nextScreen;
        Util.setLanguage(mContext);
        if (!TripStatusPreferences.getUnit("first_time", mContext).isEmpty()) {
            if (TripStatusPreferences.getUnit("user_id", mContext).isEmpty()) {
                nextScreen = new Intent(mContext, LoginActivity.class);
            } else {
                nextScreen = new Intent(mContext, MainActivity.class);
            }
        } else {
            nextScreen = new Intent(mContext, WalkThroughScreens.class);
        }
        startActivity(nextScreen);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
