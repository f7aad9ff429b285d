// Stand-in for Facebook Audience Network's com.facebook.ads.Ad, which is not available here: the
// ad handed to the listener's callbacks.
package com.facebook.ads;

public interface Ad {
}
