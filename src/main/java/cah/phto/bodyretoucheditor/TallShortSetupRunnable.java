/*
 * Delayed setup for the tall/short screen: it turns bounds on, resets the seek bar, sets stretch
 * type 301 and resets the view, then shows the save button and range controls.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;
class TallShortSetupRunnable implements Runnable {
    final TallShortActivity activity;

    TallShortSetupRunnable(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tallShortView.setShowBounds(true);
        this.activity.setupSeekBar(this.activity.verticalRangeBar);
        this.activity.tallShortView.setStretchType(301);
        this.activity.tallShortView.resetToOriginal();
        this.activity.saveButton.setVisibility(View.VISIBLE);
        this.activity.scaleRangeLayout.setVisibility(View.VISIBLE);
    }
}
