package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad events: none is sent. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
