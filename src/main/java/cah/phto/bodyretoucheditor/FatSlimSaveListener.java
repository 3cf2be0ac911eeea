/*
 * Save click handler: it snapshots the editor view into an immutable ARGB_8888 copy on the
 * activity, frees the drawing cache and starts ApplyEffectTask.
 */
package cah.phto.bodyretoucheditor;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for saving the edited image
 */
class FatSlimSaveListener implements View.OnClickListener
{
    private final FatSlimActivity activity;

    FatSlimSaveListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        FatSlimActivity.tutorialShown = true;
        // Hidden first so that the bounds outline and warp overlay are not drawn into the
        // snapshot.
        activity.fatSlimView.setShowBounds(false);
        activity.fatSlimView.setDrawingCacheEnabled(true);
        activity.sourceBitmap = activity.fatSlimView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        activity.fatSlimView.destroyDrawingCache();
        activity.new ApplyEffectTask().execute();
    }
}
