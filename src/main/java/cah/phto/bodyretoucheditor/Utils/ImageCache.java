package cah.phto.bodyretoucheditor.Utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One shared store of bitmaps by name, such as the stretch views' "original".
 */
public class ImageCache
{
    private static final ImageCache instance = new ImageCache();
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public static ImageCache getInstance()
    {
        return instance;
    }

    public void put(String name, Bitmap bitmap)
    {
        bitmaps.put(name, bitmap);
    }

    public Bitmap getBitmap(String name)
    {
        return bitmaps.get(name);
    }

    public void clear()
    {
        bitmaps.clear();
    }
}
