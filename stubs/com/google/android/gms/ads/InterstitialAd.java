/*
 * Stand-in for the ad SDK's interstitial ad; the ad service is not rebuilt. No ad ever loads, so
 * isLoaded() answers false and nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Fetches nothing here, unlike the SDK, which loads an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded and can be shown: never, in this stand-in. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
