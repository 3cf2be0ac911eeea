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
        if (meAction != MotionEvent.ACTION_CANCEL && meAction == MotionEvent.ACTION_DOWN) {
            editor.imageView.setImageBitmap(editor.sourceBitmap);
        }
        editor.imageView.setImageBitmap(editor.editBitmap);
        return true;
    }
}
