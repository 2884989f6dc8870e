// Stand-in for AdMob's InterstitialAd: never has a real ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses up the loaded ad; there is no full-screen ad to open.
     */
    public void show() {
        loaded = false;
    }
}
