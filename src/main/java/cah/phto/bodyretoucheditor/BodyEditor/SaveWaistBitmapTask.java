/*
 * Writes the bitmap to fileName in app-private storage, then deletes that file if
 * owner.currentStep is -1 once the write has finished. Any exception is only logged.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Writes the bitmap as a PNG to an app-private file. PNG ignores the quality value.
 */
class SaveWaistBitmapTask implements Runnable
{
    final String fileName;
    final Bitmap bitmap;
    final WaistEditor owner;
    final Handler handler;

    SaveWaistBitmapTask(WaistEditor owner, String fileName, Bitmap bitmap, Handler handler)
    {
        this.owner = owner;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        try
        {
            FileOutputStream stream = this.owner.activity.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            if (this.owner.currentStep == -1)
                this.owner.activity.deleteFile(this.fileName);
        }
        catch (Exception e)
        {
            Log.d("My", "Error (save Bitmap): ");
        }
        // Recycling waits until compress is done with the pixels and runs whether or not the write
        // succeeded.
        this.handler.post(new RecycleWaistBitmapTask(this));
    }
}
