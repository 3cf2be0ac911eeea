package c.c.a.b.c;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Display step that sets the bitmap with no animation, whatever its source.
 */
public final class c_2
  implements BitmapDisplayer
{
  @Override
  public void display(Bitmap bitmap, ImageAware target, LoadedFrom loadedFrom)
  {
    target.setImageBitmap(bitmap);
  }
}
