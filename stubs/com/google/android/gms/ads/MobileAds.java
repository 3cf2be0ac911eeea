package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): no ad is ever loaded and no network is
 * called.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
