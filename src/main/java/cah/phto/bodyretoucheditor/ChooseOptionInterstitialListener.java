package cah.phto.bodyretoucheditor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * When I() is called, the interstitial gets a new ad request for its next use.
 */
class ChooseOptionInterstitialListener extends AdListener {
    final ChooseOptionActivity activity;

    ChooseOptionInterstitialListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void I() {
        this.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
