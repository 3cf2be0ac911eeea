package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener. I() is its ad-closed callback, which this
 * stand-in never calls since no ad is shown.
 */
public abstract class AdListener {
    public void I() {
    }
}
