/*
 * Stand-in for the ad SDK's ad listener; the ad service is not rebuilt. The stand-in ad never loads, so
 * no method here is ever called.
 */
package com.google.android.gms.ads;

public interface AdListener {

    void onAdLoaded();

    void onAdOpened();

    /** Called when the shown ad is closed. */
    void onAdClosed();
}
