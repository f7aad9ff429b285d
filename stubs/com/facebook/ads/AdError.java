// Stand-in for Facebook Audience Network's com.facebook.ads.AdError, which is not available here:
// why an ad did not load (here always NO_FILL).
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
