package cah.phto.bodyretoucheditor.Utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a target size. FIT keeps the aspect ratio and fits the whole bitmap inside.
 */
public class BitmapScaler
{
    public enum ScaleMode
    {
        FIT
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode)
    {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
