package cah.phto.bodyretoucheditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Two guide lines marking the band to stretch inside bounds: across the image for 301 (vertical
 * stretch), upright for 302 (horizontal). Positions are whole pixels along the stretch axis.
 */
public class FatSlimWarpTool
{
    private final RectF bounds;
    private final boolean vertical;
    private final int gap;
    private final Paint linePaint;
    private int first;
    private int second;
    private boolean draggingFirst;

    public FatSlimWarpTool(Context context, RectF bounds, int stretchType)
    {
        this.bounds = bounds;
        vertical = stretchType == 301;
        // The lines stay this far from the edges and from each other, so no region is empty.
        gap = (int) (10 * context.getResources().getDisplayMetrics().density);

        float start = vertical ? bounds.top : bounds.left;
        float length = vertical ? bounds.height() : bounds.width();
        first = (int) (start + length / 3);
        second = (int) (start + length * 2 / 3);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);
    }

    /**
     * Down picks the line nearest the touch; moves drag it, kept inside bounds and gap apart
     * from the other line.
     */
    public void onTouch(MotionEvent event)
    {
        int position = (int) (vertical ? event.getY() : event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            draggingFirst = Math.abs(position - first) <= Math.abs(position - second);

        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            int start = (int) (vertical ? bounds.top : bounds.left);
            int end = (int) (vertical ? bounds.bottom : bounds.right);
            if (draggingFirst)
                first = Math.max(start + gap, Math.min(position, second - gap));
            else
                second = Math.min(end - gap, Math.max(position, first + gap));
        }
    }

    public void draw(Canvas canvas)
    {
        if (vertical)
        {
            canvas.drawLine(bounds.left, first, bounds.right, first, linePaint);
            canvas.drawLine(bounds.left, second, bounds.right, second, linePaint);
        }
        else
        {
            canvas.drawLine(first, bounds.top, first, bounds.bottom, linePaint);
            canvas.drawLine(second, bounds.top, second, bounds.bottom, linePaint);
        }
    }

    /**
     * Before, between and after the lines, in view coordinates; together they tile bounds.
     */
    public RectF[] getRegions()
    {
        if (vertical)
            return new RectF[]{
                    new RectF(bounds.left, bounds.top, bounds.right, first),
                    new RectF(bounds.left, first, bounds.right, second),
                    new RectF(bounds.left, second, bounds.right, bounds.bottom)};
        return new RectF[]{
                new RectF(bounds.left, bounds.top, first, bounds.bottom),
                new RectF(first, bounds.top, second, bounds.bottom),
                new RectF(second, bounds.top, bounds.right, bounds.bottom)};
    }
}
