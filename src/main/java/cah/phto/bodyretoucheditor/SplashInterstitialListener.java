package cah.phto.bodyretoucheditor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * When the ad is closed, the same interstitial is given a new ad request.
 */
class SplashInterstitialListener extends AdListener {
    final SplashActivity splashActivity;

    SplashInterstitialListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdClosed() {
        this.splashActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
