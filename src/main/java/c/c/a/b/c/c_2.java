package c.c.a.b.c;

import android.graphics.Bitmap;

import c.c.a.b.a.f;

/**
 * Display step that sets the bitmap with no animation, whatever its source.
 */
public final class c_2
  implements a_2
{
  @Override
  public void a(Bitmap bitmap, c.c.a.b.e.a_2 target, f loadedFrom)
  {
    target.a(bitmap);
  }
}
