/*
 * Runs after the splash delay: it opens MainActivity, finishes the splash screen, and then shows
 * the interstitial only if it has loaded.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.util.Log;

class SplashDelayRunnable implements Runnable {
    final SplashActivity splashActivity;

    SplashDelayRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        this.splashActivity.startActivity(new Intent(this.splashActivity, MainActivity.class));
        this.splashActivity.finish();
        if (this.splashActivity.interstitialAd.isLoaded()) {
            this.splashActivity.interstitialAd.show();
        } else {
            // An ad that has not loaded is skipped, not waited for; only a debug log line is
            // written.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
