/*
 * Base for the app's activities; it lets any subclass hide the soft keyboard with one call to
 * Util.
 */
package com.ixrilix.flight.view.activates;

import android.support.v7.app.AppCompatActivity;

import com.ixrilix.flight.utils.Util;

public class BaseActivity extends AppCompatActivity {

    public void hideKeyboard() {
        Util.hideSoftKeyboard(this);
    }
}
