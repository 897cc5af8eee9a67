/*
 * Stand-in for Google's mobile ads SDK: ad services are not rebuilt here. No ad ever loads, so no
 * listener is called and the app goes on as it does for a missing ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Never here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
