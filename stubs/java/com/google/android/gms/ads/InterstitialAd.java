// Stand-in for AdMob's InterstitialAd: never has an ad to show.
package com.google.android.gms.ads;

public final class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    /**
     * There is no full-screen ad to open.
     */
    public void show() {
    }
}
