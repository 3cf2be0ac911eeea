/*
 * Runnable that writes the static BodyPartEditActivity.sourceBitmap as a PNG into a file of the
 * given name in app-private storage.
 */
package cah.phto.bodyretoucheditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

class SaveBitmapRunnable implements Runnable {
    final BodyPartEditActivity activity;
    final String fileName;

    SaveBitmapRunnable(BodyPartEditActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // MODE_PRIVATE replaces any existing file of that name; any exception is printed and
            // otherwise ignored.
            FileOutputStream out = this.activity.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            BodyPartEditActivity.sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
