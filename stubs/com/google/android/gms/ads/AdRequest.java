/*
 * Stand-in for Google's mobile ads SDK: ad services are not rebuilt here. No ad ever loads, so no
 * listener is called and the app goes on as it does for a missing ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
