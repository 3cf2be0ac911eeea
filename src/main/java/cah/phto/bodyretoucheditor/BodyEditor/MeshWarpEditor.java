/*
 * Lets the user push parts of a bitmap around by dragging, using a grid mesh drawn with
 * Canvas.drawBitmapMesh. initMesh must run before any touch is handled, since the cell sizes,
 * brush radius, drag scale and vertex array all come from it. A press saves a copy of editBitmap
 * and draws a brush preview. On release the preview is wiped and the drag becomes a vertex shift
 * around the press point, recorded as a WarpStep. Undo and redo replay those steps with a sign,
 * and Done passes editBitmap to the activity's applyEdit.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cah.phto.bodyretoucheditor.BodyPartEditActivity;
import cah.phto.bodyretoucheditor.R;
import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;
import cah.phto.bodyretoucheditor.Utils.ResizedImage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class MeshWarpEditor implements BodyPartEditActivity.EditorTool, View.OnClickListener, ResizedImage.TouchInterface
{
    ConstraintLayout bottomUtils;
    BodyPartEditActivity activity;
    Bitmap sourceBitmap;
    ResizedImage imageView;
    Bitmap editBitmap;
    Canvas editCanvas;
    Paint circlePaint;
    private Paint linePaint;
    /**
     * Interleaved x,y pairs, row by row, with gridColumns + 1 vertices per row; vertex (x, y)
     * starts at index ((gridColumns + 1) * y + x) * 2.
     */
    private float[] meshVertices;
    private int gridColumns;
    private int gridRows;
    /**
     * Index of the last applied step in history; -1 means there is nothing to undo, and entries
     * after it are redo steps until a new stroke trims them.
     */
    private int historyIndex = -1;
    private List<WarpStep> history = new ArrayList<>();
    float cellWidth;
    private float cellHeight;
    /**
     * Brush reach in pixels, set to six cell widths; vertices farther than this from the press
     * point are not moved.
     */
    int brushRadius;
    /**
     * Drag length is divided by this value, half the larger bitmap side, so a drag that long
     * shifts the vertex under the press point by one full cell.
     */
    private int dragScale;
    Bitmap backupBitmap;
    private float startX;
    private float startY;
    boolean isDrawing;
    LinearLayout refineLayout;
    private CustomSeekBar refineSeekBar;
    private FrameLayout doneButton;

    public MeshWarpEditor(Bitmap sourceBitmap, BodyPartEditActivity activity, final ResizedImage imageView)
    {
        this.sourceBitmap = sourceBitmap;
        this.activity = activity;
        this.imageView = imageView;

        activity.loadingLayout.setVisibility(View.VISIBLE);

        // new Handler() binds to the Looper of the thread running this constructor, so
        // PrepareOverlayTask is handed a way back to that thread.
        new Thread(new PrepareOverlayTask(this, new Handler())).start();
    }

    /**
     * Moves each vertex in the inclusive grid rectangle that lies within brushRadius of the press
     * point, scaled by a linear falloff, and records every offset it applies so undo can subtract
     * exactly that amount.
     */
    private void warpRegion(int left, int top, int right, int bottom, float deltaX, float deltaY)
    {
        // One x,y slot per vertex in the rectangle, indexed [y - top][x - left]; slots for
        // vertices left unmoved stay 0, so replaying them changes nothing.
        float[][][] deltas = new float[
                        bottom - top + 1][
                        right - left + 1][
                        2];

        for(int y = top; y <= bottom; y++)
            for(int x = left; x <= right; x++)
            {
                int i = ((gridColumns + 1) * y + x) * 2;

                float centerX = meshVertices[i];
                float centerY = meshVertices[i + 1];

                // Distance is measured from the vertex's current, possibly already warped
                // position, so earlier strokes change which vertices the brush reaches.
                float dx = Math.abs(startX - centerX);
                float dy = Math.abs(startY - centerY);
                float distance = (float)Math.sqrt(dx * dx + dy * dy);

                if(distance < brushRadius)
                {
                    // Linear falloff: with brushRadius 60, a vertex 15 px away gets factor 0.75,
                    // and one 60 px away or more is not touched.
                    float factor = (brushRadius - distance) / brushRadius;

                    if(x != 0 && x != gridColumns && y != 0 && y != gridRows)
                    {
                        meshVertices[i] += deltaX * factor;
                        meshVertices[i + 1] += deltaY * factor;

                        deltas[y - top][x - left][0] = deltaX * factor;
                        deltas[y - top][x - left][1] = deltaY * factor;
                    }
                    else
                    {
                        // Border vertices only slide along their edge
                        if(x != 0 && x != gridColumns)
                        {
                            meshVertices[i] += deltaX * factor;

                            deltas[y - top][x - left][0] = deltaX * factor;
                        }
                        // Corners lie on two edges, so they stay put
                        else if(y != 0 && y != gridRows)
                        {
                            meshVertices[i + 1] += deltaY * factor;

                            deltas[y - top][x - left][1] = deltaY * factor;
                        }
                    }
                }
            }

        // The caller has already trimmed the redo entries, so this step lands at position
        // historyIndex.
        history.add(new WarpStep(left, top, right, bottom, deltas));

        // The whole unwarped source is redrawn through the mesh each time, so strokes only move
        // vertices and never compound in the pixels.
        editCanvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVertices, 0, null, 0, null);
        imageView.invalidate();
    }

    /**
     * direction -1 subtracts a step's recorded offsets for undo and 1 adds them back for redo; the
     * history index ensures steps are reversed newest first.
     */
    private void replayWarp(int left, int top, int right, int bottom, float[][][] deltas, int direction)
    {
        for(int y = top; y <= bottom; y++)
            for(int x = left; x <= right; x++)
            {
                int i = ((gridColumns + 1) * y + x) * 2;

                meshVertices[i] += deltas[y - top][x - left][0] * direction;
                meshVertices[i + 1] += deltas[y - top][x - left][1] * direction;
            }

        editCanvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVertices, 0, null, 0, null);
        imageView.invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetEditor(boolean shouldRelease)
    {
        // Frees the edit bitmap, drops the history and hands undo, redo, back and the
        // before-preview back to the activity, showing the unedited source again.
        editBitmap.recycle();
        history.clear();
        imageView.setOnTouchInterface(null);
        refineSeekBar.setOnSeekBarChangeListener(null);
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        doneButton.setOnClickListener(null);
        activity.backButton.setOnClickListener(activity);
        activity.beforeLayout.setOnTouchListener(activity);
        imageView.setImageBitmap(sourceBitmap);
        refineLayout.setVisibility(View.GONE);
    }

    /**
     * Puts 100 cells along the longer side and as many near-square cells as fit along the other.
     * Example: 1000x600 gives cellWidth 10, rowCount 60, cellHeight 10, brushRadius 60, dragScale
     * 500 and 101 * 61 * 2 = 12322 floats.
     */
    final void initMesh()
    {
        int colCount;
        int rowCount;

        if(sourceBitmap.getWidth() > sourceBitmap.getHeight())
        {
            colCount = 100;
            cellWidth = (float)sourceBitmap.getWidth() / colCount;
            rowCount = (int)(sourceBitmap.getHeight() / cellWidth);
            // Dividing again by the truncated count makes the rows span the full height, with
            // cells a little taller than wide when the height does not divide evenly.
            cellHeight = (float)sourceBitmap.getHeight() / rowCount;
        }
        else
        {
            rowCount = 100;
            cellHeight = (float)sourceBitmap.getHeight() / rowCount;
            colCount = (int)(sourceBitmap.getWidth() / cellHeight);
            cellWidth = (float)sourceBitmap.getWidth() / colCount;
        }

        gridRows = rowCount;
        gridColumns = colCount;

        brushRadius = (int)(cellWidth * 6);

        dragScale = Math.max(sourceBitmap.getHeight(), sourceBitmap.getWidth()) / 2;

        int vertexCount = (gridColumns + 1) * (gridRows + 1) * 2;
        meshVertices = new float[vertexCount];

        // Lays the vertices on the undistorted grid, so the first draw reproduces the bitmap
        // unchanged.
        for(int i = 0; i < vertexCount; i += 2)
        {
            int vertexIndex = i / 2;
            int xIndex = vertexIndex % (gridColumns + 1);
            int yIndex = vertexIndex / (gridColumns + 1);

            meshVertices[i] = xIndex * cellWidth;
            meshVertices[i + 1] = yIndex * cellHeight;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    final void setupViews()
    {
        bottomUtils = activity.findViewById(R.id.mBottomUtils);

        doneButton = activity.findViewById(R.id.mDoneButton);
        refineSeekBar = activity.findViewById(R.id.menuRefine);
        refineLayout = activity.findViewById(R.id.refine_ly);

        circlePaint = new Paint();
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.RED);

        linePaint = new Paint();
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);

        // Mutable copy that receives every warp and brush preview; sourceBitmap stays untouched
        // and serves as the mesh's source.
        editBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A recycled placeholder keeps backupBitmap non-null, so a release that arrives without a
        // press skips the restore step in onTouch.
        backupBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        backupBitmap.recycle();
        editCanvas = new Canvas(editBitmap);

        imageView.setOnTouchInterface(this);
        activity.undoButton.setOnClickListener(this);
        activity.redoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        activity.beforeLayout.setOnTouchListener(new PressFeedbackListener(this));
        refineSeekBar.setProgress(50);
        refineSeekBar.setOnSeekBarChangeListener(new SeekBarPreviewListener(this));

        refineLayout.setVisibility(View.VISIBLE);

        imageView.setImageBitmap(editBitmap);

        // The back button does nothing while this tool is active; resetEditor hands it back to the
        // activity.
        activity.backButton.setOnClickListener(null);
    }

    // Action codes from ResizedImage: 0 = down, 1 = move, 2 = up
    @Override
    public void onTouch(int action, float x, float y, float strength)
    {
        switch(action)
        {
            case 0:
            {
                isDrawing = true;

                startX = x;
                startY = y;

                // Clean copy taken before any preview is drawn; move events restore from it, so
                // only the current circle pair and line stay visible.
                backupBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);

                editCanvas.drawCircle(x, y, brushRadius, circlePaint);

                imageView.invalidate();

                bottomUtils.setVisibility(View.INVISIBLE);

                break;
            }
            case 1:
            {
                if(isDrawing)
                {
                    editCanvas.drawBitmap(backupBitmap, 0, 0, null);
                    editCanvas.drawCircle(startX, startY, brushRadius, circlePaint);
                    editCanvas.drawCircle(x, y, brushRadius, circlePaint);
                    editCanvas.drawLine(startX, startY, x, y, linePaint);
                    imageView.invalidate();
                }

                break;
            }
            case 2:
            {
                bottomUtils.setVisibility(View.VISIBLE);

                if(!backupBitmap.isRecycled())
                {
                    editCanvas.drawBitmap(backupBitmap, 0, 0, null);
                    backupBitmap.recycle();
                }

                // A release reported with x of -1 only clears the preview and applies no warp.
                if(isDrawing && x != -1)
                {
                    // Drag length in units of dragScale. Example: dragScale 500 and a 250 px drag
                    // to the right give length 0.5 and direction 0 degrees, so moveX is 5 with
                    // cellWidth 10 and moveY is 0.
                    float length = (float)Math.sqrt(Math.pow(startY - y, 2) + Math.pow(startX - x, 2)) / dragScale;
                    // Taking startY - y makes the angle follow an upward y axis; the minus on
                    // moveY turns it back into screen coordinates, so a downward drag gives a
                    // positive moveY.
                    float direction = (float)Math.toDegrees(Math.atan2(startY - y, x - startX));

                    float moveX = cellWidth * length * (float)Math.cos(Math.toRadians(direction));
                    float moveY = -cellHeight * length * (float)Math.sin(Math.toRadians(direction));

                    // Grid bounds of the brush square around the press point, clamped to the grid;
                    // with startX 300, brushRadius 60 and cellWidth 10 this gives columns 24 to
                    // 37.
                    int left = Math.max((int)((startX - brushRadius) / cellWidth), 0);
                    int right = Math.min((int)((startX + brushRadius) / cellWidth) + 1, gridColumns);
                    int top = Math.max((int)((startY - brushRadius) / cellHeight), 0);
                    int bottom = Math.min((int)((startY + brushRadius) / cellHeight) + 1, gridRows);

                    // A press whose brush square misses the grid after clamping records no step
                    // and leaves the history as it was.
                    if(right - left <= 0 || bottom - top <= 0)
                    {
                        isDrawing = false;
                        return;
                    }

                    // Drops redo entries past the new index. Example: three steps with two undone
                    // leave historyIndex 0; this stroke makes it 1, trims the list to one entry,
                    // and warpRegion appends the new step as entry 1.
                    historyIndex++;

                    while(history.size() > historyIndex)
                        history.remove(history.size() - 1);

                    warpRegion(left, top, right, bottom, moveX, moveY);
                }

                isDrawing = false;
            }
        }
    }

    @Override
    public void release(boolean shouldRelease)
    {
        resetEditor(shouldRelease);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.mDoneButton:
            {
                activity.applyEdit(editBitmap);
                break;
            }
            case R.id.mUndoButton:
            {
                // Undo reverses the step at historyIndex and only then moves the index back.
                if(historyIndex > -1)
                {
                    WarpStep step = history.get(historyIndex);
                    replayWarp(step.left, step.top, step.right, step.bottom, step.deltas, -1);
                    historyIndex--;
                }
                else
                {
                    Toast.makeText(activity, "No more undo", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.mRedoButton:
            {
                // Redo moves the index forward first and then reapplies the step it now points to.
                if(historyIndex + 1 < history.size())
                {
                    historyIndex++;
                    WarpStep step = history.get(historyIndex);
                    replayWarp(step.left, step.top, step.right, step.bottom, step.deltas, 1);
                }
                else
                {
                    Toast.makeText(activity, "No more redo", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            default:
            {
                Toast.makeText(activity, "No more undo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One stroke's inclusive grid rectangle and the per-vertex offsets applied within it.
     */
    class WarpStep
    {
        int left;
        int top;
        int bottom;
        float[][][] deltas;
        int right;

        WarpStep(int left, int top, int right, int bottom, float[][][] deltas)
        {
            this.deltas = deltas;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
            this.top = top;
        }
    }
}
