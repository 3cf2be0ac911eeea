package c.c.a.b.c;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Display step that always sets the bitmap and then fades the view in only for the load sources
 * whose flag is on. The one-argument constructor enables all three sources.
 */
public class b_2 implements BitmapDisplayer
{
  private final int a;
  private final boolean b;
  private final boolean c_4;
  private final boolean d;
  
  public b_2(int duration)
  {
    this(duration, true, true, true);
  }
  
  public b_2(int duration, boolean animateFromNetwork, boolean animateFromDisc, boolean animateFromMemory)
  {
    this.a = duration;
    this.b = animateFromNetwork;
    this.c_4 = animateFromDisc;
    this.d = animateFromMemory;
  }
  
  /**
   * Fades the view from transparent to opaque over duration milliseconds, easing out. A null view
   * is ignored.
   */
  public static void a(View view, int duration)
  {
    if (view != null)
    {
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      animation.setDuration(duration);
      animation.setInterpolator(new DecelerateInterpolator());
      view.startAnimation(animation);
    }
  }
  
  @Override
  public void display(Bitmap bitmap, ImageAware target, LoadedFrom loadedFrom)
  {
    target.setImageBitmap(bitmap);
    // Only one flag applies, the one for the source that delivered the bitmap.
    if (((this.b) && (loadedFrom == LoadedFrom.NETWORK)) || ((this.c_4) && (loadedFrom == LoadedFrom.DISC_CACHE)) || ((this.d) && (loadedFrom == LoadedFrom.MEMORY_CACHE))) {
      a(target.getWrappedView(), this.a);
    }
  }
}
