package cah.phto.bodyretoucheditor;

class InterstitialReloadListener extends com.google.android.gms.ads.AdListener {
    final MyPhotosActivity activity;

    InterstitialReloadListener(MyPhotosActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh request for MyPhotosActivity's interstitial each time this callback fires.
     */
    public void onAdClosed() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        activity.interstitialAd.loadAd(adRequest);
        // prepare the next interstitial ad.
    }
}
