package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' full-screen ad: none ever loads. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false here, unlike the SDK after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
