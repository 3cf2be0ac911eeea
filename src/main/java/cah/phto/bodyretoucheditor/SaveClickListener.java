/*
 * Save handler for the tall/short screen: it snapshots the view into the activity's sourceBitmap
 * and starts ApplyEffectTask to crop it.
 */
package cah.phto.bodyretoucheditor;

import android.graphics.Bitmap;
import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final TallShortActivity activity;

    SaveClickListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TallShortActivity.imageSaved = true;
        // The bounds display is turned off first, so the snapshot is taken without it.
        this.activity.tallShortView.setShowBounds(false);
        this.activity.tallShortView.setDrawingCacheEnabled(true);
        // The copy is kept after destroyDrawingCache below frees the cache bitmap.
        this.activity.sourceBitmap = this.activity.tallShortView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        this.activity.tallShortView.destroyDrawingCache();
        this.activity.new ApplyEffectTask().execute();
    }
}
