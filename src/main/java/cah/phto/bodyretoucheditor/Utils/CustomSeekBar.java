/*
 * Keeps progress as a whole number and redraws after each change, and turns a touch gesture into
 * start, progress and end callbacks. The finger's x is mapped along the track, so the thumb centre
 * follows the finger.
 */
package cah.phto.bodyretoucheditor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider of the body tools: a track and a thumb, progress 0 to 100. Drags are reported to the
 * listener; setProgress only moves the thumb.
 */
public class CustomSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setProgress stores any value, rounded; only touch input is clamped to 0 to 100.
     */
    private long progress;
    private CustomSeekBarListener listener;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 137, 123));
        paint.setStrokeWidth(4);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.round(value);
        invalidate();
    }

    public void setOnSeekBarChangeListener(CustomSeekBarListener listener) {
        this.listener = listener;
    }

    // The track runs between the thumb's centres at 0 and 100, half the height in from each end.
    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawLine(r, r, getWidth() - r, r, paint);
        // Example: 200 wide, 40 high gives r 20, so progress 50 puts the thumb centre at 20 + 160
        // * 0.5 = 100; its radius, 0.8 r, keeps it inside the height.
        canvas.drawCircle(r + (getWidth() - 2 * r) * progress / 100f, r, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views, so nothing later in it reaches this
        // bar.
        if (!isEnabled() || listener == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down falls through to the next test too, so onSeekStart always comes just before
            // the gesture's first progress report.
            listener.onSeekStart(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = getHeight() / 2f;
            // Inverse of the drawing: x 100 on a 200 by 40 bar gives (100 - 20) * 100 / 160 = 50;
            // a touch left of the track gives a negative value, held at 0.
            setProgress(Math.min(Math.max((event.getX() - r) * 100 / (getWidth() - 2 * r), 0), 100));
            listener.onSeekProgress(this, progress);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onSeekEnd(this);
        }
        // Claiming the down is what makes the moves and the up arrive here.
        return true;
    }

    public interface CustomSeekBarListener {
        void onSeekStart(CustomSeekBar seekBar);

        void onSeekProgress(CustomSeekBar seekBar, long progress);

        void onSeekEnd(CustomSeekBar seekBar);
    }
}
