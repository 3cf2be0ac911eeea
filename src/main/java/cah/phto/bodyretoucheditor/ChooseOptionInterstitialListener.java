package cah.phto.bodyretoucheditor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * When the ad is closed, the interstitial gets a new ad request for its next use.
 */
class ChooseOptionInterstitialListener extends AdListener {
    final ChooseOptionActivity activity;

    ChooseOptionInterstitialListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        this.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
