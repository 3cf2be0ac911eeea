/*
 * Slider callbacks of BodyRetouchEditor's enhance tool, working on the owner's fields.
 * onSeekStart, once per pending edit, copies the bitmap area under the circle into meshSource and
 * gives each mesh vertex a radial displacement. onSeekProgress warps that unchanged copy by the
 * current progress and draws it back into workBitmap, so the picture depends only on where the
 * slider is. onSeekEnd re-enables the circle and resets the bar when nothing was captured; the
 * owner's commitEdit ends the pending edit.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;

class EnhanceSeekListener implements CustomSeekBar.CustomSeekBarListener {
    final BodyRetouchEditor owner;

    EnhanceSeekListener(BodyRetouchEditor bodyRetouchEditor) {
        this.owner = bodyRetouchEditor;
    }

    @Override
    public void onSeekStart(CustomSeekBar customSeekBar) {
        // Drag and resize are switched off while the slider moves, so the captured window cannot
        // shift under it. onSeekEnd puts them back.
        this.owner.resizeHandle.setOnTouchListener(null);
        this.owner.handleLayout.setOnTouchListener(null);
        // A capture already pending is kept, so later slider moves keep warping the same area.
        if (!this.owner.changed) {
            this.owner.imageView.getImageMatrix().getValues(this.owner.matrixValues);
            // Maps view to bitmap: subtract the matrix translation (entries 2 and 5) and the
            // padding, then divide by the scale (entries 0 and 4). Translation 100, scale 0.5 and
            // the layout at 300 give 400.
            this.owner.offsetX = (int) (((this.owner.handleLayout.getTranslationX() - this.owner.matrixValues[2]) - this.owner.imageView.getPaddingLeft()) / this.owner.matrixValues[0]);
            this.owner.offsetY = (int) (((this.owner.handleLayout.getTranslationY() - this.owner.matrixValues[5]) - this.owner.imageView.getPaddingTop()) / this.owner.matrixValues[4]);
            int endX = (int) ((((this.owner.handleLayout.getTranslationX() + this.owner.size) - this.owner.matrixValues[2]) - this.owner.imageView.getPaddingLeft()) / this.owner.matrixValues[0]);
            int endY = (int) ((((this.owner.handleLayout.getTranslationY() + this.owner.size) - this.owner.matrixValues[5]) - this.owner.imageView.getPaddingTop()) / this.owner.matrixValues[4]);
            // A handle lying wholly off the bitmap captures nothing. changed stays false, so
            // onSeekEnd snaps the bar back to 0.
            if (endX >= 1 && endY >= 1 && this.owner.offsetX < this.owner.originalBitmap.getWidth() && this.owner.offsetY < this.owner.originalBitmap.getHeight()) {
                this.owner.changed = true;
                // The captured area is the circle's bounding square in bitmap pixels.
                this.owner.meshSource = Bitmap.createBitmap(endX - this.owner.offsetX, endY - this.owner.offsetY, Bitmap.Config.ARGB_8888);
                new Canvas(this.owner.meshSource).drawBitmap(this.owner.workBitmap, -this.owner.offsetX, -this.owner.offsetY, null);
                // One mesh cell per 5 px of width, at most 10: a 30 px area gets 6, a 400 px area
                // gets 10.
                this.owner.meshRows = (int) ((endX - this.owner.offsetX) / 5.0f);
                if (this.owner.meshRows > 10) {
                    this.owner.meshRows = 10;
                }
                this.owner.meshLength = (this.owner.meshRows + 1) * (this.owner.meshRows + 1) * 2;
                this.owner.meshOffsets = new float[this.owner.meshLength];
                this.owner.displacedMesh = new float[this.owner.meshLength];
                // Cells are square and sized from the width, since the area comes from a square
                // handle.
                this.owner.cellWidth = (float) this.owner.meshSource.getWidth() / this.owner.meshRows;
                float radius = this.owner.meshSource.getWidth() / 2.0f;
                float halfWidth = this.owner.meshSource.getWidth() / 2.0f;
                for (int i = 0; i < this.owner.meshLength; i += 2) {
                    int index = i / 2;
                    float x = ((float) (index % (this.owner.meshRows + 1))) * this.owner.cellWidth;
                    float y = ((float) (index / (this.owner.meshRows + 1))) * this.owner.cellWidth;
                    // Vertex positions are taken relative to the area's centre.
                    x -= halfWidth;
                    y -= halfWidth;
                    float distance = (float) Math.sqrt(Math.pow(x, 2.0d) + Math.pow(y, 2.0d));
                    if (distance < radius) {
                        // Displacement is the offset from the centre times (1 - d / radius): zero
                        // at the centre and at the rim, largest halfway. With radius 100 a vertex
                        // 50 px out gets 25 px; corner vertices outside the circle stay put.
                        float factor = (radius - distance) / radius;
                        this.owner.meshOffsets[i] = x * factor;
                        this.owner.meshOffsets[i + 1] = factor * y;
                    } else {
                        this.owner.meshOffsets[i] = 0.0f;
                        this.owner.meshOffsets[i + 1] = 0.0f;
                    }
                }
            }
        }
    }

    @Override
    public void onSeekProgress(CustomSeekBar customSeekBar, long progress) {
        // Nothing happens unless onSeekStart captured an area.
        if (this.owner.changed) {
            for (int i = 0; i < this.owner.meshLength; i += 2) {
                int index = i / 2;
                float x = ((float) (index % (this.owner.meshRows + 1))) * this.owner.cellWidth;
                float y = ((float) (index / (this.owner.meshRows + 1))) * this.owner.cellWidth;
                int next = i + 1;
                // Each vertex is its grid position plus its offset scaled by progress / 75: an
                // offset of 25 at progress 150 moves it 50 px.
                this.owner.displacedMesh[i] = x + (this.owner.meshOffsets[i] * (((float) progress) / 75.0f));
                this.owner.displacedMesh[next] = y + (this.owner.meshOffsets[next] * (((float) progress) / 75.0f));
            }
            // Rendered into a fresh bitmap, then drawn at offsetX, offsetY over the same area of
            // workBitmap.
            Bitmap meshBitmap = Bitmap.createBitmap(this.owner.meshSource.getWidth(), this.owner.meshSource.getHeight(), Bitmap.Config.ARGB_8888);
            if (meshBitmap.isMutable()) {
                new Canvas(meshBitmap).drawBitmapMesh(this.owner.meshSource, this.owner.meshRows, this.owner.meshRows, this.owner.displacedMesh, 0, null, 0, null);
                this.owner.canvas.drawBitmap(meshBitmap, (float) this.owner.offsetX, (float) this.owner.offsetY, null);
                meshBitmap.recycle();
                this.owner.imageView.invalidate();
                return;
            }
            meshBitmap.recycle();
            // If the fresh bitmap is immutable, a mutable copy of meshSource is used as the
            // target.
            meshBitmap = this.owner.meshSource.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(meshBitmap).drawBitmapMesh(this.owner.meshSource, this.owner.meshRows, this.owner.meshRows, this.owner.displacedMesh, 0, null, 0, null);
            this.owner.canvas.drawBitmap(meshBitmap, (float) this.owner.offsetX, (float) this.owner.offsetY, null);
            meshBitmap.recycle();
            this.owner.imageView.invalidate();
        }
    }

    @Override
    public void onSeekEnd(CustomSeekBar customSeekBar) {
        // Restores the dragging and resizing switched off in onSeekStart.
        this.owner.resizeHandle.setOnTouchListener(this.owner);
        this.owner.handleLayout.setOnTouchListener(this.owner);
        if (!this.owner.changed) {
            this.owner.seekBar.setProgress(0.0d);
        }
    }
}
