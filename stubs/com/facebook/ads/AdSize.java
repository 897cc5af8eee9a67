/*
 * Stand-in for Facebook's Audience Network SDK, which no registry serves: ad services are not
 * rebuilt here. No ad ever loads, so no listener is called and the app goes on as it does for a
 * missing ad.
 */
package com.facebook.ads;

public class AdSize {

    /** The 300 by 250 rectangle. */
    public static final AdSize e = new AdSize();
}
