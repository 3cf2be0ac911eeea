/*
 * Shows a photo centred in the view and reshapes it by stretching bands of it vertically or
 * horizontally. A picture passed to setBitmap is fitted to 90% of the view and cached as
 * "original"; its on-screen rectangle becomes the bounds, and a translation is kept to move view
 * positions into image pixels. setStretchType builds the warp and brush tools around those bounds,
 * and onTouchEvent and onDraw forward events and drawing to them. setStretchFactor re-slices the
 * cached original along the warp tool's regions, so setBitmap and setStretchType must both run
 * before it.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cah.phto.bodyretoucheditor.R;
import cah.phto.bodyretoucheditor.Utils.BitmapScaler;
import cah.phto.bodyretoucheditor.Utils.ImageCache;

public class TallShortView extends View
{

    /**
     * Side of the square brush area, centred in the view when setStretchType builds the brush
     * tool.
     */
    private int brushSize = 200;
    /**
     * Updated in both onMeasure and onSizeChanged; used for centring in onDraw and for the 90% fit
     * in setBitmap.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint boundsPaint;

    /**
     * Holds the "original" and "temp" bitmaps written by setBitmap; stretches and resets read
     * "original" back from it.
     */
    private ImageCache cache;

    /**
     * Replaced on every setStretchType call; getRegions supplies the bands to stretch in view
     * coordinates.
     */
    private cah.phto.bodyretoucheditor.Utils.FatSlimWarpTool warpTool;
    private cah.phto.bodyretoucheditor.Utils.BrushTool brushTool;

    /**
     * Starts as a resource placeholder and is swapped for the fitted photo, a stretched copy or
     * the cached original.
     */
    private Bitmap image;
    /**
     * Null until setBitmap; it is passed to both tools and drawn as an outline when showBounds is
     * set.
     */
    private RectF bounds;
    private RectF[] regions;
    // 301: vertical stretch, 302: horizontal stretch, 303: brush tool
    private int stretchType;

    /**
     * Controls drawing of the outline and warp overlay only; onTouchEvent still feeds the warp
     * tool.
     */
    private boolean showBounds;
    private float stretchFactor;

    /**
     * Subtracts bounds.left and bounds.top, so a point on the image's top-left corner maps to (0,
     * 0) in the bitmap.
     */
    private android.graphics.Matrix matrix;

    public TallShortView(Context context)
    {
        super(context);
        init(context);
    }

    public TallShortView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TallShortView(Context context, AttributeSet attrs,
                         int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        image = BitmapFactory.decodeResource(context.getResources(), R.drawable.myapp_maintain);

        boundsPaint = new Paint();
        boundsPaint.setColor(Color.parseColor("#FFE91E63"));
        boundsPaint.setStrokeWidth(5);
        boundsPaint.setStyle(Paint.Style.STROKE);

        cache = ImageCache.getInstance();
    }

    /**
     * Returns a new bitmap whose width is the total of the scaled strips and whose height matches
     * the source; each region has to fit inside the bitmap for createBitmap to accept the crop.
     */
    public Bitmap stretchHorizontally(Bitmap bitmap, RectF[] regions, float factor)
    {
        int bitmapHeight = bitmap.getHeight();
        float resultedWidth = 0;


        Matrix matrix = new Matrix();

        RectF[] mappedRects = new RectF[regions.length];
        RectF originalRect;

        for (int i = 0; i < regions.length; i++)
        {
            // Edge bands stay at 1:1 and inner bands get the factor; for example, 100, 200, 100 at
            // 0.8 become 100, 160, 100.
            if (i == 0 || i >= regions.length - 1)
                matrix.setScale(1, 1);
            else
                matrix.setScale(factor, 1);

            originalRect = regions[i];
            RectF mappedRect = new RectF();

            matrix.mapRect(mappedRect, originalRect);
            mappedRects[i] = mappedRect;
        }


        // Widths are summed as floats and truncated once when the canvas is created.
        for (RectF rect : mappedRects)
            resultedWidth += rect.width();

        Bitmap resultedBitmap = Bitmap.createBitmap((int) resultedWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas stretchCanvas = new Canvas(resultedBitmap);

        stretchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Bitmap croppedBitmap = null;
        int lastRight = 0;
        for (int i = 0; i < mappedRects.length; i++)
        {
            if (i == 0 || i >= mappedRects.length - 1)
                matrix.setScale(1, 1);
            else
                matrix.setScale(factor, 1);


            originalRect = regions[i];
            croppedBitmap = Bitmap.createBitmap(bitmap,
                    (int) originalRect.left, (int) originalRect.top,
                    ((int) originalRect.width()), (int) originalRect.height(),
                    matrix, true);

            // Each strip starts where the previous one ended, using the width createBitmap
            // actually produced.
            stretchCanvas.drawBitmap(croppedBitmap, lastRight, 0, null);
            lastRight += croppedBitmap.getWidth();

        }

        if (croppedBitmap != null && !croppedBitmap.isRecycled())
            croppedBitmap.recycle();

        System.gc();
        return resultedBitmap;
    }

    public void resetToOriginal()
    {
        // Shows the cached original again; it is null if setBitmap has not yet run.
        image = cache.getBitmap("original");
        invalidate();
    }

    public void setShowBounds(boolean showBounds)
    {
        this.showBounds = showBounds;
        invalidate();
    }

    /**
     * Inner bands are scaled in height only; for example, heights 300, 400, 300 at 0.8 become 300,
     * 320, 300 on a 920-tall canvas.
     */
    public Bitmap stretchVertically(Bitmap bitmap, RectF[] regions, float factor)
    {

        int bitmapWidth = bitmap.getWidth();
        int resultedHeight = 0;


        Matrix matrix = new Matrix();

        RectF[] mappedRects = new RectF[regions.length];
        RectF originalRect;

        matrix.setScale(1, factor);
        for (int i = 0; i < regions.length; i++)
        {
            if (i == 0 || i >= regions.length - 1)
                matrix.setScale(1, 1);
            else
                matrix.setScale(1, factor);

            originalRect = regions[i];
            RectF mappedRect = new RectF();

            // Mapped as createBitmap maps the piece: its whole-pixel size, from 0.
            matrix.mapRect(mappedRect, new RectF(0, 0, (int) originalRect.width(), (int) originalRect.height()));
            mappedRects[i] = mappedRect;
        }


        // Each piece is its mapped height rounded, so the canvas is exactly as long as they are.
        for (RectF rect : mappedRects)
            resultedHeight += Math.round(rect.height());

        Bitmap resultedBitmap = Bitmap.createBitmap(bitmapWidth, resultedHeight, Bitmap.Config.ARGB_8888);
        Canvas stretchCanvas = new Canvas(resultedBitmap);
        stretchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Bitmap croppedBitmap = null;
        int lastBottom = 0;
        for (int i = 0; i < mappedRects.length; i++)
        {
            if (i == 0 || i >= mappedRects.length - 1)
                matrix.setScale(1, 1);
            else
                matrix.setScale(1, factor);


            originalRect = regions[i];

            croppedBitmap = Bitmap.createBitmap(bitmap,
                    (int) originalRect.left, (int) originalRect.top,
                    ((int) originalRect.width()), (int) originalRect.height(),
                    matrix, true);

            // Strips are stacked downward, each placed at the total height of those already drawn.
            stretchCanvas.drawBitmap(croppedBitmap, 0, lastBottom, null);
            lastBottom += croppedBitmap.getHeight();
        }

        if (croppedBitmap != null && !croppedBitmap.isRecycled())
            croppedBitmap.recycle();

        System.gc();
        return resultedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (image != null)
        {
            // Draws at the same centred position that setBitmap recorded in bounds, provided the
            // view size has not changed since.
            canvas.drawBitmap(image,
                    viewWidth / 2 - image.getWidth() / 2,
                    viewHeight / 2 - image.getHeight() / 2, null);
        }

        if (bounds != null && showBounds)
            canvas.drawRect(bounds, boundsPaint);

        // The brush is drawn only in mode 303; the warp overlay follows showBounds.
        if (stretchType == 303)
        {
            if (brushTool != null)
                brushTool.draw(canvas);
        }
        if (warpTool != null && showBounds)
            warpTool.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // All events go to the warp tool and, in mode 303, to the brush too; consuming every event
        // keeps the rest of the gesture coming here.
        if (stretchType == 303)
        {
            if (brushTool != null)
                brushTool.onTouch(event);
        }
        if (warpTool != null)
            warpTool.onTouch(event);
        invalidate();
        return true;
    }

    public void setBitmap(Bitmap bitmap)
    {

        // Keeps the aspect ratio inside 90% of the measured size, so this needs a laid-out view.
        image = BitmapScaler.scale(bitmap,
                (int) (viewWidth * 0.9F), (int) (viewHeight * 0.9F),
                BitmapScaler.ScaleMode.FIT);

        Bitmap tempBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        int startingX = this.getWidth() / 2 - image.getWidth() / 2;
        int startingY = this.getHeight() / 2 - image.getHeight() / 2;

        int imageRight = startingX + image.getWidth();
        int imageBottom = startingY + image.getHeight();
        // The rectangle where onDraw places the image, in view coordinates.
        bounds = new RectF(startingX, startingY, imageRight, imageBottom);


        cache.put("original", image);
        cache.put("temp", tempBitmap);

        matrix = new Matrix();
        matrix.setTranslate(-bounds.left, -bounds.top);
    }

    public void setStretchFactor(float factor)
    {
        // Only factors from 0.75 to 1.25 are applied, and always to the cached original rather
        // than the current image, so repeated calls replace one another instead of accumulating.
        if (factor <= 1.25F && factor >= 0.75F)
        {
            stretchFactor = factor;

            Bitmap original = cache.getBitmap("original");

            // For 303 or any other value no case matches and the image is kept.
            switch (stretchType)
            {
                case 301:
                    regions = warpTool.getRegions();

                    RectF[] mappedRects = new RectF[regions.length];

                    // Moves each region into image pixels before cropping from the original.
                    for (int i = 0; i < regions.length; i++)
                    {
                        RectF mappedRect = new RectF();
                        matrix.mapRect(mappedRect, regions[i]);
                        mappedRects[i] = mappedRect;
                    }

                    image = stretchVertically(original, mappedRects, stretchFactor);
                    break;
                case 302:
                    regions = warpTool.getRegions();

                    mappedRects = new RectF[regions.length];

                    for (int i = 0; i < regions.length; i++)
                    {
                        RectF mappedRect = new RectF();
                        matrix.mapRect(mappedRect, regions[i]);
                        mappedRects[i] = mappedRect;
                    }

                    image = stretchHorizontally(original, mappedRects, stretchFactor);
                    break;
            }
        }
        invalidate();
    }

    public void setStretchType(int stretchType)
    {
        this.stretchType = stretchType;
        // Both tools take the current bounds, which are null if setBitmap has not run.
        this.warpTool = new cah.phto.bodyretoucheditor.Utils.FatSlimWarpTool(this.getContext(), bounds, stretchType);
        this.brushTool = new cah.phto.bodyretoucheditor.Utils.BrushTool(this.getContext()
                , new Rect(getWidth() / 2 - brushSize / 2, getHeight() / 2 - brushSize / 2
                , getWidth() / 2 + brushSize / 2, getHeight() / 2 + brushSize / 2)
                , bounds);
        invalidate();
    }

}
