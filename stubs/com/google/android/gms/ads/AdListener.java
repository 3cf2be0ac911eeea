package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener. This stand-in never calls onAdClosed(), since
 * no ad is shown.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
