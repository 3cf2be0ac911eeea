/*
 * Moves the Rect it was given in place, so whoever passed it sees each new position; onTouch
 * repositions it and draw outlines it.
 */
package cah.phto.bodyretoucheditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The brush square of stretch type 303: drawn as an outline and moved by touch, centred on the
 * finger and kept inside bounds.
 */
public class BrushTool
{
    private final Rect rect;
    private final RectF bounds;
    private final Paint paint;

    public BrushTool(Context context, Rect rect, RectF bounds)
    {
        this.rect = rect;
        this.bounds = bounds;
        // A white 4 px stroke with no fill, so the photo stays visible inside the square.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void onTouch(MotionEvent event)
    {
        // Centres the square on the finger: a 40x40 square touched at (100, 100) gets its top-left
        // corner at (80, 80).
        int left = (int) event.getX() - rect.width() / 2;
        int top = (int) event.getY() - rect.height() / 2;
        // The min is taken first, so if the square is wider than bounds the max wins and it sticks
        // to the left edge; with bounds 0 to 200 and width 40, a touch at 195 gives 175, cut to
        // 160.
        left = Math.max((int) bounds.left, Math.min(left, (int) bounds.right - rect.width()));
        top = Math.max((int) bounds.top, Math.min(top, (int) bounds.bottom - rect.height()));
        rect.offsetTo(left, top);
    }

    public void draw(Canvas canvas)
    {
        canvas.drawRect(rect, paint);
    }
}
