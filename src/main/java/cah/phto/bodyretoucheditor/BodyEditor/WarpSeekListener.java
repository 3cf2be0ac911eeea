/*
 * Slider callbacks of BodyTransformTool's warp. onSeekStart hides the frame and, once per pending
 * change, copies the working-bitmap area under transformLayout into toolBitmap and builds a grid
 * whose inner columns get a horizontal offset. onSeekProgress moves the vertices by the change in
 * progress and redraws into workingBitmap, so unlike the enhance tool the moves add up across
 * calls. onSeekEnd shows the frame and resets the bar if nothing was captured.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;

class WarpSeekListener implements CustomSeekBar.CustomSeekBarListener {
    final BodyTransformTool owner;

    WarpSeekListener(BodyTransformTool bodyTransformTool) {
        this.owner = bodyTransformTool;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void onSeekStart(CustomSeekBar customSeekBar) {
        // The frame is hidden during the drag and shown again in onSeekEnd.
        this.owner.transformLayout.setVisibility(View.INVISIBLE);
        if (!this.owner.hasPendingChange) {
            // lastProgress is the previous progress. Zeroing it makes the first step measure from
            // 0.
            this.owner.lastProgress = 0;
            this.owner.zoomImage.getImageMatrix().getValues(this.owner.matrixBuffer);
            // Maps view to bitmap with the image matrix, rounded, with no padding term.
            this.owner.offsetX = Math.round((this.owner.transformLayout.getTranslationX() - this.owner.matrixBuffer[2]) / this.owner.matrixBuffer[0]);
            this.owner.offsetY = Math.round((this.owner.transformLayout.getTranslationY() - this.owner.matrixBuffer[5]) / this.owner.matrixBuffer[4]);
            int width = Math.round(this.owner.transformLayout.getWidth() / this.owner.matrixBuffer[0]);
            int height = Math.round(this.owner.transformLayout.getHeight() / this.owner.matrixBuffer[4]);
            float halfWidth = width / 2.0f;
            float halfHeight = height / 2.0f;
            float centerX;
            // A frame hanging off the left edge is clipped to the bitmap, and centerX moves with
            // it so the warp stays centred on the frame: offsetX -20 with width 200 gives width
            // 180 and centerX 80.
            if (this.owner.offsetX < 0) {
                width += this.owner.offsetX;
                centerX = this.owner.offsetX + halfWidth;
                this.owner.offsetX = 0;
            } else {
                centerX = halfWidth;
            }
            float topShift;
            // A clip at the top is kept in topShift, so the sine below is still measured from the
            // frame's top.
            if (this.owner.offsetY < 0) {
                topShift = (float) (-this.owner.offsetY);
                height += this.owner.offsetY;
                this.owner.offsetY = 0;
            } else {
                topShift = 0.0f;
            }
            // Also clipped at the bitmap's right and bottom edges.
            int cropWidth = Math.min(width, this.owner.workingBitmap.getWidth() - this.owner.offsetX);
            int cropHeight = Math.min(height, this.owner.workingBitmap.getHeight() - this.owner.offsetY);
            // Regions under 50 px on either side are not captured. hasPendingChange stays false,
            // so onSeekEnd resets the bar.
            if (cropWidth < 50 || cropHeight < 50) {
                return;
            }
            this.owner.toolBitmap = Bitmap.createBitmap(this.owner.workingBitmap, this.owner.offsetX, this.owner.offsetY, cropWidth, cropHeight);
            // Column count is fixed by meshColumns. Rows are one per 10 px, capped by maxMeshRows:
            // a height of 200 gives 20 rows.
            this.owner.meshWidth = this.owner.meshColumns;
            float cellWidth = ((float) cropWidth) / this.owner.meshWidth;
            this.owner.meshHeight = Math.min(cropHeight / 10, this.owner.maxMeshRows);
            float cellHeight = ((float) cropHeight) / this.owner.meshHeight;
            // Two floats per vertex over (meshWidth + 1) by (meshHeight + 1) vertices.
            this.owner.meshLength = ((this.owner.meshWidth + 1) * 2) * (this.owner.meshHeight + 1);
            this.owner.meshVertices = new float[this.owner.meshLength];
            this.owner.meshOffsets = new float[this.owner.meshLength];
            for (int i = 0; i < this.owner.meshLength; i += 2) {
                int index = i / 2;
                int column = index % (this.owner.meshWidth + 1);
                float x = column * cellWidth;
                float y = index / (this.owner.meshWidth + 1) * cellHeight;
                this.owner.meshVertices[i] = x;
                this.owner.meshVertices[i + 1] = y;
                // Outer columns keep zero offset so the area's sides stay joined to the rest of
                // the picture. Inner offsets are sin(pi (y + topShift) / frame height), zero at
                // the frame's top and bottom and largest midway, times cellWidth times (x -
                // centerX) / halfWidth, so columns left of centre go negative and right ones
                // positive; only x entries are set. With cellWidth 20, halfWidth 100 and x 50
                // right of centre at mid height, the offset is 10.
                if (column != 0 && column != this.owner.meshWidth) {
                    this.owner.meshOffsets[i] = (float) Math.sin((((double) (y + topShift)) * Math.PI) / ((double) (halfHeight * 2.0f))) * cellWidth * (x - centerX) / halfWidth;
                }
            }
            this.owner.hasPendingChange = true;
        }
    }

    @Override
    public void onSeekProgress(CustomSeekBar customSeekBar, long progress) {
        if (this.owner.hasPendingChange) {
            // Only the change since the last call is applied, so vertices accumulate: after
            // progress goes from 0 to 50 in any number of steps, a vertex has moved by its full
            // offset.
            long delta = progress - this.owner.lastProgress;
            this.owner.lastProgress = progress;
            for (int i = 0; i < this.owner.meshLength; i += 2) {
                this.owner.meshVertices[i] += this.owner.meshOffsets[i] * delta / 50.0f;
            }
            // Each frame redraws from the same toolBitmap with the updated vertices.
            Bitmap meshBitmap = Bitmap.createBitmap(this.owner.toolBitmap.getWidth(), this.owner.toolBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(meshBitmap).drawBitmapMesh(this.owner.toolBitmap, this.owner.meshWidth, this.owner.meshHeight, this.owner.meshVertices, 0, null, 0, null);
            this.owner.canvas.drawBitmap(meshBitmap, (float) this.owner.offsetX, (float) this.owner.offsetY, null);
            meshBitmap.recycle();
        }
    }

    @Override
    public void onSeekEnd(CustomSeekBar customSeekBar) {
        if (!this.owner.hasPendingChange) {
            this.owner.seekBar.setProgress(0.0d);
        }
        this.owner.transformLayout.setVisibility(View.VISIBLE);
    }
}
