/*
 * Handles a click by asking the activity to save to the gallery; only when that returns true does
 * it show a toast, open the preview with activity.savedPath and finish this screen.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Listener for saving edited image.
 */
class ChooseOptionSaveListener implements View.OnClickListener
{
    private final ChooseOptionActivity activity;

    ChooseOptionSaveListener(ChooseOptionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.saveImageToGallery())
        {
            Toast.makeText(activity.getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(activity, PhotoPreviewActivity.class);
            it.putExtra("ImagePath", activity.savedPath);
            activity.startActivity(it);
            activity.finish();
        }
    }
}
