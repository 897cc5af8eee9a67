/*
 * Stand-in for Facebook's Audience Network SDK, which no registry serves: ad services are not
 * rebuilt here. No ad ever loads, so no listener is called and the app goes on as it does for a
 * missing ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    /** The ad was dismissed. */
    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
