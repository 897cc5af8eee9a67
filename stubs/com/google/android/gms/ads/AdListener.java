/*
 * Stand-in for Google's mobile ads SDK, which no registry serves: ad services are not rebuilt
 * here. No ad ever loads, so no listener is called and the app goes on as it does for a missing ad.
 */
package com.google.android.gms.ads;

public class AdListener {

    /** An ad has loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void c() {
    }
}
