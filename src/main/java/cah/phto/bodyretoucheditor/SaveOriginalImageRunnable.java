/*
 * Runnable that writes the editor's originalBitmap as a PNG to original.png in app-private
 * storage, replacing any earlier file.
 */
package cah.phto.bodyretoucheditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

class SaveOriginalImageRunnable implements Runnable {
    final BodyPartEditActivity editActivity;

    SaveOriginalImageRunnable(BodyPartEditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void run() {
        // Exceptions from opening, compressing or closing are caught and dropped without output.
        try {
            FileOutputStream out = this.editActivity.openFileOutput("original.png", Context.MODE_PRIVATE);
            this.editActivity.originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
        }
    }
}
