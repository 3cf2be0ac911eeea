/*
 * Writes one enhance-tool history step to app-private storage as a PNG on HistoryManager's thread,
 * then posts RecycleBitmapTask to free the copy.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;

class SaveBitmapTask implements Runnable {
    final BodyRetouchEditor owner;
    final String fileName;
    final Bitmap bitmap;
    final Handler handler;

    SaveBitmapTask(BodyRetouchEditor bodyRetouchEditor, String fileName, Bitmap bitmap, Handler handler) {
        this.owner = bodyRetouchEditor;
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
            // currentStep -1 means clearEdits ran while this file was being written, after its
            // deletion pass, so the new file is removed here.
            if (this.owner.currentStep == -1) {
                this.owner.activity.deleteFile(this.fileName);
            }
        } catch (Exception e) {
            Log.d("My", "Error (save Bitmap): " + e.getMessage());
        }
        this.handler.post(new RecycleBitmapTask(this));
    }
}
