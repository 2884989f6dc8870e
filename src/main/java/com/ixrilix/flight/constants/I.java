/*
 * Integer constants shared across the app: request codes that match activity results and
 * permission callbacks to their requests, plus a search activity code and a splash display length.
 */
package com.ixrilix.flight.constants;

/**
 * This class is used to define integer constants.
 */
public class I {

    public static final int SEARCH_ACTIVITY = 101;
    public static final int SPLASH_DISPLAY_LENGTH = 3000;

    /**
     * Not final, unlike its neighbours, so any code can reassign it and every later reader sees
     * the new value.
     */
    public static int CAMERA_PICTURE_REQUEST_CODE = 12;
    public static final int YOUR_SELECT_PICTURE_REQUEST_CODE = 11;

    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static final int REQUEST_LOCATION=199;

}
