package com.solrodor.gallery.adsplashexit.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The base activity of the app's screens. mBaseInterstitialAd is the interstitial shared by every
 * screen: null until a screen creates it (GalleryAlbumFragment, MomentFragment1); its users
 * check it for null.
 */
public class BaseActivity extends AppCompatActivity {

    public static InterstitialAd mBaseInterstitialAd;
}
