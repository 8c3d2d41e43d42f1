/*
 * Stand-in for the ad SDK's ad request; the ad service is not rebuilt. It carries nothing, since no ad
 * loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
