/*
 * Wraps the private "tripstatus" SharedPreferences file as a string key-value store. setUnit
 * writes asynchronously through apply(), getUnit returns "" for a missing key, and ClearAll
 * removes every entry.
 */
package com.ixrilix.flight.utils;

import android.content.Context;

public class TripStatusPreferences {
    final static String TRIPSTATUS_SHARED_PREFERENCE = "tripstatus";

    public static void setUnit(String key,String value, Context mContext) {
        mContext.getSharedPreferences(TRIPSTATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }
    public static String getUnit(String key,Context mContext) {
        return mContext.getSharedPreferences(TRIPSTATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE).getString(key,"");
    }
    public static void ClearAll(Context mContext) {
        mContext.getSharedPreferences(TRIPSTATUS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().clear().apply();
    }

}
