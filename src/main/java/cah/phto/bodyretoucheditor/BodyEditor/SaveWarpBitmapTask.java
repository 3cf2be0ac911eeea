/*
 * Writes one BodyTransformTool history step to app-private storage as a PNG on a background
 * thread, then posts RecycleWarpBitmapTask to free the copy.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;

class SaveWarpBitmapTask implements Runnable {
    final BodyTransformTool owner;
    final String fileName;
    final Bitmap bitmap;
    final Handler handler;

    SaveWarpBitmapTask(BodyTransformTool bodyTransformTool, String fileName, Bitmap bitmap, Handler handler) {
        this.owner = bodyTransformTool;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            FileOutputStream stream = this.owner.activity.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // currentStep -1 means the tool was cleared while this file was being written, so the
            // new file is removed here.
            if (this.owner.currentStep == -1) {
                this.owner.activity.deleteFile(this.fileName);
            }
        } catch (Exception e) {
            Log.d("My", "Error (save Bitmap): " + e.getMessage());
        }
        this.handler.post(new RecycleWarpBitmapTask(this));
    }
}
