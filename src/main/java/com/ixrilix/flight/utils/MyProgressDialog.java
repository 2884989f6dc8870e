package com.ixrilix.flight.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while a request runs; Back does not close it.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
