// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (pre-v20 API), which is not
// available here: an empty request, made with new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
