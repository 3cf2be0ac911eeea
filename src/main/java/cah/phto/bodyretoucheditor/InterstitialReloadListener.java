package cah.phto.bodyretoucheditor;

class InterstitialReloadListener extends com.google.android.gms.ads.c_2 {
    final MyPhotosActivity activity;

    InterstitialReloadListener(MyPhotosActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh request for MyPhotosActivity's interstitial each time this callback fires.
     */
    public void I() {
        com.google.android.gms.ads.e_2 adRequest = new com.google.android.gms.ads.e_2.a_2().a();
        // Load ads into Interstitial Ads
        activity.interstitialAd.a(adRequest);
        // prepare the next interstitial ad.
    }
}
