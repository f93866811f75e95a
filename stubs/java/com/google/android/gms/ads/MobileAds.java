package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads, not rebuilt here: no ad ever shows. */
public class MobileAds {

    /**
     * Initializes nothing here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
