/*
 * While the preview is held, zoomView shows the owner's unedited source bitmap, and on release or
 * cancel it shows workingBitmap again.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener
{
    final WaistEditor owner;

    PreviewTouchListener(WaistEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.owner.zoomView.setImageBitmap(this.owner.workingBitmap);
                break;
            case MotionEvent.ACTION_DOWN:
                this.owner.zoomView.setImageBitmap(this.owner.sourceBitmap);
                break;

        }

        // Consuming the down event keeps the later up and cancel events coming to this listener.
        return true;
    }
}
