/*
 * Stand-in for the ad SDK's ad request, which no registry serves: it carries nothing, since no ad loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
