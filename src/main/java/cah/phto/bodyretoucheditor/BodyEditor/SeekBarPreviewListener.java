/*
 * Previews the brush size while the seek bar is dragged. On start it copies the edited bitmap into
 * backupBitmap, only if the old backup was recycled, and detaches the editor's touch interface.
 * Each progress event restores the backup and then draws a circle at the bitmap center. On end the
 * backup is restored and recycled unless a drawing is under way, and touch handling goes back to
 * the editor.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.graphics.Bitmap;
import android.view.View;

import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;
import cah.phto.bodyretoucheditor.Utils.CustomSeekBar.CustomSeekBarListener;

class SeekBarPreviewListener implements CustomSeekBarListener {
    final MeshWarpEditor editor;

    SeekBarPreviewListener(MeshWarpEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onSeekStart(CustomSeekBar customSeekBar) {
        if (editor.backupBitmap.isRecycled()) {
            editor.backupBitmap = editor.editBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        editor.imageView.setOnTouchInterface(null);
    }

    @Override
    public void onSeekProgress(CustomSeekBar customSeekBar, long progress) {
        editor.editCanvas.drawBitmap(editor.backupBitmap, 0.0F, 0.0F, null);
        // The radius grows linearly with progress; for example, with a cellWidth of 20 it is 60 at
        // progress 0 and 120 at progress 50.
        editor.brushRadius = (int) (editor.cellWidth * 3.0F * (progress / 50.0F + 1.0F));
        editor.editCanvas.drawCircle(editor.sourceBitmap.getWidth() / 2, editor.sourceBitmap.getHeight() / 2, editor.brushRadius, editor.circlePaint);
    }

    @Override
    public void onSeekEnd(CustomSeekBar customSeekBar) {
        editor.editCanvas.drawBitmap(editor.backupBitmap, 0.0F, 0.0F, null);
        // The backup is kept while isDrawing is set.
        if (!editor.isDrawing) {
            editor.backupBitmap.recycle();
            editor.bottomUtils.setVisibility(View.VISIBLE);
        }
        editor.imageView.invalidate();
        editor.imageView.setOnTouchInterface(editor);
    }
}
