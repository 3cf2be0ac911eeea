package cah.phto.bodyretoucheditor.BodyEditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener on the preview control for BodyTransformTool. It shows sourceBitmap while pressed
 * and workingBitmap again on release.
 */
class WarpPreviewTouchListener implements View.OnTouchListener {
    final BodyTransformTool owner;

    WarpPreviewTouchListener(BodyTransformTool bodyTransformTool) {
        this.owner = bodyTransformTool;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.owner.zoomImage.setImageBitmap(this.owner.sourceBitmap);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.owner.zoomImage.setImageBitmap(this.owner.workingBitmap);
        }
        return true;
    }
}
