/*
 * Lets the user compare before and after: the unedited source bitmap is shown while a touch is
 * held, and the edited bitmap comes back on release or cancel. Every event is consumed, including
 * moves.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.view.MotionEvent;
import android.view.View;

class PressFeedbackListener implements View.OnTouchListener {
    final MeshWarpEditor editor;

    PressFeedbackListener(MeshWarpEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        int meAction = me.getAction();
        if (meAction == MotionEvent.ACTION_DOWN) {
            editor.imageView.setImageBitmap(editor.sourceBitmap);
        } else if (meAction == MotionEvent.ACTION_UP || meAction == MotionEvent.ACTION_CANCEL) {
            editor.imageView.setImageBitmap(editor.editBitmap);
        }
        return true;
    }
}
