package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;

/**
 * Drives the waist warp while the seek bar is dragged. onSeekStart builds a mesh over the bitmap
 * area under transformLayout. onSeekProgress shifts its columns and draws the result onto the owner's
 * canvas.
 */
class SeekBarAnimator implements CustomSeekBar.CustomSeekBarListener
{
    final WaistEditor owner;

    SeekBarAnimator(WaistEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSeekStart(CustomSeekBar seekBar)
    {
        this.owner.transformLayout.setVisibility(View.INVISIBLE);

        // The mesh is built once per pending change. Later drags reuse it and continue from the
        // stored lastProgress.
        if(!this.owner.hasPendingChange)
        {
            // lastProgress holds the last progress applied. Resetting it to 0 makes the first
            // delta count from 0.
            this.owner.lastProgress = 0L;

            // Matrix values [0] and [4] are the scales, and [2] and [5] are the translations. They
            // convert the frame's view position into bitmap pixels. A translationX of 300 with
            // transX 100 and scale 2 gives offsetX 100.
            this.owner.zoomView.getImageMatrix().getValues(this.owner.matrixValues);

            float translateX = this.owner.transformLayout.getTranslationX() - this.owner.matrixValues[2];
            float scaleX = this.owner.matrixValues[0];

            this.owner.offsetX = Math.round(translateX / scaleX);

            float translateY = this.owner.transformLayout.getTranslationY() - this.owner.matrixValues[5];
            float scaleY = this.owner.matrixValues[4];

            this.owner.offsetY = Math.round(translateY / scaleY);

            int width = Math.round(this.owner.transformLayout.getWidth() / this.owner.matrixValues[0]);
            int height = Math.round(this.owner.transformLayout.getHeight() / this.owner.matrixValues[4]);
            float halfWidth = width / 2.0F;
            float halfHeight = height / 2.0F;
            float centerX = halfWidth;

            // When the frame starts left of the bitmap, the clipped part is removed and centerX
            // shifts with it. topOffset keeps the sine measured from the frame's top.
            if(this.owner.offsetX < 0)
            {
                width += this.owner.offsetX;
                centerX += this.owner.offsetX;
                this.owner.offsetX = 0;
            }

            float topOffset = 0.0F;

            if(this.owner.offsetY < 0)
            {
                topOffset = -this.owner.offsetY;
                height += this.owner.offsetY;
                this.owner.offsetY = 0;
            }

            // The crop is clamped to the right and bottom edges of the bitmap.
            int cropWidth = Math.min(width, this.owner.workingBitmap.getWidth() - this.owner.offsetX);
            int cropHeight = Math.min(height, this.owner.workingBitmap.getHeight() - this.owner.offsetY);

            // Below 50 px on either side, nothing is prepared. hasPendingChange stays false, so
            // onSeekEnd resets the bar to 0.
            if(cropWidth >= 50)
                if(cropHeight >= 50)
                {
                    this.owner.toolBitmap = Bitmap.createBitmap(this.owner.workingBitmap, this.owner.offsetX, this.owner.offsetY, cropWidth, cropHeight);
                    this.owner.meshWidth = this.owner.meshColumns;

                    float cellWidth = (float)cropWidth / this.owner.meshWidth;
                    // There is at most one mesh row per 10 px of crop height.
                    this.owner.meshHeight = Math.min(cropHeight / 10, this.owner.maxMeshRows);

                    float cellHeight = (float)cropHeight / this.owner.meshHeight;
                    // meshLength counts floats, two per vertex.
                    this.owner.meshLength = 2 * (1 + this.owner.meshWidth) * (1 + this.owner.meshHeight);
                    this.owner.currentMesh = new float[this.owner.meshLength];
                    this.owner.meshOffsets = new float[this.owner.meshLength];

                    for(int index = 0; index < this.owner.meshLength; index+=2)
                    {
                        int vertex = index / 2;
                        int column = vertex % (1 + this.owner.meshWidth);
                        int row = vertex / (1 + this.owner.meshWidth);
                        float pointX = column * cellWidth;
                        float pointY = row * cellHeight;

                        this.owner.currentMesh[index] = pointX;
                        this.owner.currentMesh[(index + 1)] = pointY;

                        // Edge columns stay fixed. The offset is 0 at the frame's top and bottom
                        // and peaks at mid-height. It scales with distance from centerX, reaching
                        // one cellWidth at the frame edge.
                        if(column != 0)
                        {
                            int lastColumn = this.owner.meshWidth;
                            if(column != lastColumn)
                                this.owner.meshOffsets[index] = (float)Math.sin(Math.PI * (pointY + topOffset) / (halfHeight * 2.0F)) * cellWidth * (pointX - centerX) / halfWidth;
                        }
                    }

                    this.owner.hasPendingChange = true;
                }
        }
    }

    @Override
    public void onSeekProgress(CustomSeekBar seekBar, long progress)
    {
        if (this.owner.hasPendingChange)
        {
            // Raising the progress gives a negative delta. Going from 0 to 50 adds exactly
            // -meshOffsets to each column.
            long delta = this.owner.lastProgress - progress;

            this.owner.lastProgress = progress;
            for (int i=0; i < this.owner.meshLength; i+=2)
            {
                float[] mesh = this.owner.currentMesh;
                mesh[i] += delta * this.owner.meshOffsets[i] / 50.0F;
            }

            // The warp is rebuilt from toolBitmap each time, so the changes do not compound in the
            // pixels. The temporary bitmap is needed only until it is drawn.
            Bitmap warped = Bitmap.createBitmap(this.owner.toolBitmap.getWidth(), this.owner.toolBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            new Canvas(warped).drawBitmapMesh(this.owner.toolBitmap, this.owner.meshWidth, this.owner.meshHeight, this.owner.currentMesh, 0, null, 0, null);

            Canvas canvas = this.owner.canvas;
            int left = this.owner.offsetX;
            int top = this.owner.offsetY;
            canvas.drawBitmap(warped, left, top, null);

            warped.recycle();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onSeekEnd(CustomSeekBar seekBar)
    {
        if(!this.owner.hasPendingChange)
            this.owner.seekBar.setProgress(0);

        this.owner.transformLayout.setVisibility(View.VISIBLE);
    }
}
