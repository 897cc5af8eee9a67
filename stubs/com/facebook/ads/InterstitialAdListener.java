/*
 * Stand-in for Facebook's Audience Network SDK: ad services are not rebuilt here. No ad ever
 * loads, so no listener is called and the app goes on as it does for a missing ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);
}
