package cah.phto.bodyretoucheditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zoomable image the body tools draw on. The bitmap is fitted and centred through the image
 * matrix; two fingers zoom (never below the fitted scale) and pan, and one finger goes to the
 * TouchInterface in bitmap pixels.
 */
public class ResizedImage extends ImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float calculatedMinScale;
    private float lastSpan, lastX, lastY;
    private boolean stroke;
    private ScaleMoveListener scaleMoveListener;
    private TouchInterface touchInterface;

    public ResizedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getCalculatedMinScale() {
        return calculatedMinScale;
    }

    public void setOnScaleAndMoveInterface(ScaleMoveListener listener) {
        scaleMoveListener = listener;
    }

    public void setOnTouchInterface(TouchInterface listener) {
        touchInterface = listener;
    }

    // Same-sized bitmaps keep the current zoom; only the first one is fitted here.
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (calculatedMinScale == 0) {
            refresh();
        }
    }

    // Fits the drawable into the view, centred, and makes that the minimum scale.
    public void refresh() {
        Drawable d = getDrawable();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        calculatedMinScale = Math.min(w / d.getIntrinsicWidth(), h / d.getIntrinsicHeight());
        matrix.setScale(calculatedMinScale, calculatedMinScale);
        matrix.postTranslate((w - d.getIntrinsicWidth() * calculatedMinScale) / 2, (h - d.getIntrinsicHeight() * calculatedMinScale) / 2);
        setImageMatrix(matrix);
    }

    // Sends one-finger touches to touchInterface as 0 down, 1 move, 2 up, mapped to bitmap pixels.
    private void sendTouch(int action, MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        touchInterface.onTouch(action, point[0], point[1], event.getPressure());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = touchInterface != null;
                if (stroke) {
                    sendTouch(0, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the stroke without a position and starts a zoom.
                if (stroke) {
                    stroke = false;
                    touchInterface.onTouch(2, -1, -1, 0);
                }
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke) {
                    sendTouch(1, event);
                } else if (event.getPointerCount() > 1) {
                    float x = (event.getX(0) + event.getX(1)) / 2;
                    float y = (event.getY(0) + event.getY(1)) / 2;
                    float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    if (lastSpan > 0) {
                        matrix.getValues(values);
                        float factor = Math.max(span / lastSpan, calculatedMinScale / values[0]);
                        matrix.postScale(factor, factor, x, y);
                        matrix.postTranslate(x - lastX, y - lastY);
                        setImageMatrix(matrix);
                    }
                    lastSpan = span;
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                if (event.getPointerCount() == 2 && scaleMoveListener != null) {
                    matrix.getValues(values);
                    scaleMoveListener.onScaleAndMoveEnd(values[0], values[4], values[2], values[5]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke) {
                    stroke = false;
                    sendTouch(2, event);
                }
                break;
        }
        return true;
    }

    // Told when a zoom or pan ends, with the matrix scale and translation.
    public interface ScaleMoveListener {
        void onScaleAndMoveEnd(float scaleX, float scaleY, float translationX, float translationY);
    }

    // One-finger touches in bitmap pixels; action 0 down, 1 move, 2 up (x -1 when a second finger
    // ended the stroke).
    public interface TouchInterface {
        void onTouch(int action, float x, float y, float strength);
    }
}
