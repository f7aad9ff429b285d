// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (pre-v20 API), which is
// not available here: the callbacks an interstitial reports, all doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
