/*
 * While the before control is pressed the image view shows originalBitmap, and on release or
 * cancel it returns to workBitmap; every event is consumed so the press does not reach other
 * views.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.view.MotionEvent;
import android.view.View;

class OriginalImageTouchListener implements View.OnTouchListener {
    final BodyRetouchEditor owner;

    OriginalImageTouchListener(BodyRetouchEditor bodyRetouchEditor) {
        this.owner = bodyRetouchEditor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.owner.imageView.setImageBitmap(this.owner.originalBitmap);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.owner.imageView.setImageBitmap(this.owner.workBitmap);
        }
        return true;
    }
}
