/*
 * Stand-in for the ad SDK's ad listener, which no registry serves. The stand-in ad never loads, so no
 * method here is ever called.
 */
package com.google.android.gms.ads;

public interface AdListener {

    void a();

    void b();

    /** Called when the shown ad is closed. */
    void c();
}
