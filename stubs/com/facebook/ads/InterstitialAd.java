/*
 * Stand-in for Facebook's Audience Network SDK: ad services are not rebuilt here. No ad ever
 * loads, so no listener is called and the app goes on as it does for a missing ad.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
    }

    /** Never here. */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
