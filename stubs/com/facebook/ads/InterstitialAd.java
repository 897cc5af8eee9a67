/*
 * Stand-in for Facebook's Audience Network SDK, which no registry serves: ad services are not
 * rebuilt here. No ad ever loads, so no listener is called and the app goes on as it does for a
 * missing ad.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Load. */
    public void a() {
    }

    /** Whether the ad was invalidated. */
    public boolean b() {
        return false;
    }

    /** Destroy. */
    public void c() {
    }

    /** Whether an ad has loaded: never here. */
    public boolean d() {
        return false;
    }

    /** Show. */
    public void e() {
    }
}
