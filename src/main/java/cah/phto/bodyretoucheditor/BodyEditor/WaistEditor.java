/*
 * Lets the user frame a rectangle over the photo with drag handles and edit that region of a
 * mutable copy of the source bitmap, with numbered undo and redo steps. The constructor wires the
 * views, buildTransformHandles places the handle box, and onTouch moves or resizes it inside the
 * image bounds. saveStep records each finished edit as a HistoryEntry and writes the region's
 * pixels to "tool_N.png" on HistoryManager's executor. Undo and redo ask HistoryManager to load
 * such a file, and onBitmapChanged draws the result onto workingBitmap. resetEditor deletes the
 * files and hands the listeners back to the activity.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import cah.phto.bodyretoucheditor.BodyPartEditActivity;
import cah.phto.bodyretoucheditor.R;
import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;
import cah.phto.bodyretoucheditor.Utils.HistoryManager;
import cah.phto.bodyretoucheditor.Utils.ResizedImage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
public class WaistEditor implements BodyPartEditActivity.EditorTool, View.OnClickListener, View.OnTouchListener,
        ResizedImage.ScaleMoveListener, HistoryManager.HistoryCallback {

    // workingBitmap is the mutable copy shown in zoomView and passed to applyEdit on Done;
    // sourceBitmap is shown again after reset; toolBitmap is copied, recycled and saved by
    // saveStep.
    Bitmap toolBitmap, workingBitmap, sourceBitmap;
    CustomSeekBar seekBar;
    BodyPartEditActivity activity;
    ConstraintLayout transformLayout;
    Canvas canvas;
    // These five values are captured into each HistoryEntry; drawBitmapMesh needs (meshWidth + 1)
    // * (meshHeight + 1) * 2 floats, so widths 10 and 30 need 682.
    float[] currentMesh;
    int meshWidth, meshHeight, offsetX, offsetY;
    // currentStep is the step drawn on workingBitmap, latestStep the step last requested (differs
    // while a load is in flight), lastStep the highest step still on disk.
    private int latestStep, lastStep;
    int currentStep;
    // Entry for step k sits at index k - 1, since saveStep increments currentStep before adding;
    // redo reads index toStep - 1 and undo reads index toStep.
    private List<HistoryEntry> historyList = new ArrayList<>();
    private ConstraintLayout bottomUtils, pageLayout;
    private FrameLayout doneButton;
    ResizedImage zoomView;
    private LinearLayout seekbarLayout;

    private ImageView upHandle, downHandle, leftHandle, rightHandle, moveHandle;

    private float startTranslationX, startTranslationY, startWidth, startHeight;
    private float touchStartX, touchStartY;
    private int imageWidth, imageHeight, minWidth, minHeight;

    private CustomSeekBar.CustomSeekBarListener seekBarListener;
    long lastProgress;
    int maxMeshRows = 30;
    int meshColumns = 10;
    float[] meshOffsets;
    float[] matrixValues;
    int meshLength;
    // saveStep records a step only when this is set, and clears it either way.
    boolean hasPendingChange;


    // The seekbar listener must exist before initViews, because initViews attaches it to the
    // seekbar.
    public WaistEditor(Bitmap bitmap, BodyPartEditActivity activity, ResizedImage resizedImage) {
        this.seekBarListener = new SeekBarAnimator(this);
        this.matrixValues = new float[9];
        this.sourceBitmap = bitmap;
        this.activity = activity;
        this.zoomView = resizedImage;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void resetEditor(boolean lastTime) {
        // Removes every step file from tool_0 through tool_lastStep; Context.deleteFile returns
        // false for a missing file.
        for (int i = 0; i <= lastStep; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }
        // -1 sits below any step number saveStep can produce, so the counters start over for the
        // next session.
        currentStep = -1;
        // saveStep recycles toolBitmap after copying it, so it may already be recycled here.
        if (toolBitmap != null && !toolBitmap.isRecycled()) {
            toolBitmap.recycle();
        }
        workingBitmap.recycle();
        transformLayout.removeAllViews();
        pageLayout.removeView(transformLayout);
        historyList.clear();
        upHandle.setOnTouchListener(null);
        downHandle.setOnTouchListener(null);
        leftHandle.setOnTouchListener(null);
        rightHandle.setOnTouchListener(null);
        moveHandle.setOnTouchListener(null);

        seekbarLayout.setVisibility(View.GONE);
        // Reverses initViews: the activity becomes the listener again for undo, redo, back and the
        // before-preview, and this editor stops getting scale and move callbacks.
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        seekBar.setOnSeekBarChangeListener(null);
        zoomView.setOnScaleAndMoveInterface(null);
        doneButton.setOnClickListener(null);
        activity.backButton.setOnClickListener(activity);
        activity.beforeLayout.setOnTouchListener(activity);

        zoomView.setImageBitmap(sourceBitmap);
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    private void buildTransformHandles() {
        transformLayout = new ConstraintLayout(activity);

        upHandle = new ImageView(activity);
        upHandle.setId(R.id.mTransformUp);
        upHandle.setImageResource(R.drawable.transform_up);

        downHandle = new ImageView(activity);
        downHandle.setId(R.id.mTransformDown);
        downHandle.setImageResource(R.drawable.transform_down);

        leftHandle = new ImageView(activity);
        leftHandle.setId(R.id.mTransformLeft);
        leftHandle.setImageResource(R.drawable.transform_left);

        rightHandle = new ImageView(activity);
        rightHandle.setId(R.id.mTransformRight);
        rightHandle.setImageResource(R.drawable.transform_right);

        moveHandle = new ImageView(activity);
        moveHandle.setId(R.id.mTransformMove);
        moveHandle.setImageResource(R.drawable.transform_move);

        // Fixed ids 4001 to 4003 let the handles below constrain against these lines.
        FrameLayout mTransformLineCenter = new FrameLayout(activity);
        mTransformLineCenter.setId(4001);
        mTransformLineCenter.setBackgroundResource(R.drawable.transform_line_center);

        FrameLayout mTransformLineLeft = new FrameLayout(activity);
        mTransformLineLeft.setId(4002);
        mTransformLineLeft.setBackgroundResource(R.drawable.transform_line_left);

        FrameLayout mTransformLineRight = new FrameLayout(activity);
        mTransformLineRight.setId(4003);
        mTransformLineRight.setBackgroundResource(R.drawable.transform_line_right);

        int handleHeight = upHandle.getDrawable().getIntrinsicHeight();
        this.minHeight = 4 * handleHeight;
        this.minWidth = leftHandle.getDrawable().getIntrinsicWidth() * 3;

        // 0 is the parent id. A size of 0, as below, lets the constraints set that dimension.
        ConstraintLayout.LayoutParams moveParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        moveParams.leftToLeft = 0;
        moveParams.rightToRight = 0;
        moveParams.topToTop = 0;
        moveParams.bottomToBottom = 0;
        moveHandle.setLayoutParams(moveParams);

        ConstraintLayout.LayoutParams upParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        upParams.leftToLeft = 0;
        upParams.rightToRight = 0;
        upParams.topToTop = 0;
        upHandle.setLayoutParams(upParams);

        ConstraintLayout.LayoutParams downParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        downParams.leftToLeft = 0;
        downParams.rightToRight = 0;
        downParams.bottomToBottom = 0;
        downHandle.setLayoutParams(downParams);

        // The left and right handles are centred on their vertical line and vertically on the
        // centre line.
        ConstraintLayout.LayoutParams leftParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        leftParams.leftToRight = mTransformLineLeft.getId();
        leftParams.rightToRight = mTransformLineLeft.getId();
        leftParams.topToTop = mTransformLineCenter.getId();
        leftParams.bottomToBottom = mTransformLineCenter.getId();
        leftHandle.setLayoutParams(leftParams);

        ConstraintLayout.LayoutParams rightParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rightParams.leftToLeft = mTransformLineRight.getId();
        rightParams.rightToLeft = mTransformLineRight.getId();
        rightParams.topToTop = mTransformLineCenter.getId();
        rightParams.bottomToBottom = mTransformLineCenter.getId();
        rightHandle.setLayoutParams(rightParams);

        // The centre line fills the box height, inset by half a handle at each end so the up and
        // down handles overlap its ends.
        ConstraintLayout.LayoutParams centerParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        centerParams.leftToLeft = 0;
        centerParams.rightToRight = 0;
        centerParams.topToTop = 0;
        centerParams.bottomToBottom = 0;
        centerParams.bottomMargin = handleHeight / 2;
        centerParams.topMargin = handleHeight / 2;
        mTransformLineCenter.setLayoutParams(centerParams);

        // With no horizontal constraint, ConstraintLayout puts this line at the box's left edge.
        ConstraintLayout.LayoutParams leftLineParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        leftLineParams.topToTop = mTransformLineCenter.getId();
        leftLineParams.bottomToBottom = mTransformLineCenter.getId();
        mTransformLineLeft.setLayoutParams(leftLineParams);

        ConstraintLayout.LayoutParams rightLineParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        rightLineParams.rightToRight = 0;
        rightLineParams.topToTop = mTransformLineCenter.getId();
        rightLineParams.bottomToBottom = mTransformLineCenter.getId();
        mTransformLineRight.setLayoutParams(rightLineParams);


        transformLayout.addView(mTransformLineLeft);
        transformLayout.addView(mTransformLineRight);
        transformLayout.addView(mTransformLineCenter);

        transformLayout.addView(upHandle);
        transformLayout.addView(rightHandle);
        transformLayout.addView(downHandle);
        transformLayout.addView(leftHandle);
        transformLayout.addView(moveHandle);


        // The box starts at its minimum size.
        ViewGroup.MarginLayoutParams layoutParams = new ConstraintLayout.LayoutParams(minWidth, minHeight);
        transformLayout.setLayoutParams(layoutParams);

        // Index 1 places the box just after the page's first child, so it draws above that child.
        pageLayout.addView(transformLayout, 1);

        // These sizes bound every later drag in onTouch.
        imageWidth = zoomView.getWidth();
        imageHeight = zoomView.getHeight();

        // Centres the box: an image 1080 px wide with a 144 px box gives a translation of 468.
        transformLayout.setTranslationX((imageWidth - layoutParams.width) / 2f);
        transformLayout.setTranslationY((imageHeight - layoutParams.height) / 2f);

        upHandle.setOnTouchListener(this);
        downHandle.setOnTouchListener(this);
        leftHandle.setOnTouchListener(this);
        rightHandle.setOnTouchListener(this);
        moveHandle.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        bottomUtils = activity.findViewById(R.id.mBottomUtils);
        doneButton = activity.findViewById(R.id.mDoneButton);
        pageLayout = activity.findViewById(R.id.page);
        seekbarLayout = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);

        ((ImageView) activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.waist_img1);
        ((ImageView) activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.waist_img2);

        // Clears the activity's loading flag before the editing views are set up.
        activity.loading = false;

        buildTransformHandles();

        // A mutable ARGB_8888 copy is needed so the Canvas can draw into it; sourceBitmap stays
        // untouched for reset.
        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(workingBitmap);

        activity.undoButton.setOnClickListener(this);
        activity.redoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        activity.beforeLayout.setOnTouchListener(new PreviewTouchListener(this));

        // The slider starts at zero before the listener is attached, so no edit is triggered by
        // this reset.
        seekBar.setProgress(0.0d);
        seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        seekbarLayout.setVisibility(View.VISIBLE);
        zoomView.setImageBitmap(workingBitmap);
        zoomView.setOnScaleAndMoveInterface(this);
        // Back is disabled while the editor is open; resetEditor restores it.
        activity.backButton.setOnClickListener(null);
    }

    private void saveStep() {
        if (this.hasPendingChange) {
            this.hasPendingChange = false;
            // A pending change with the slider back at zero records nothing; only the flag is
            // cleared.
            if (this.seekBar.getProgress() != 0) {
                this.currentStep++;
                // Truncates redo history: with lastStep 3, undoing to currentStep 1 and saving
                // again gives step 2, deletes tool_2 and tool_3 and drops the last two entries
                // before the new one is added.
                int i = this.currentStep;
                // Discard any redo steps beyond the new one
                while (i <= this.lastStep) {
                    this.activity.deleteFile("tool_" + i + ".png");
                    List<HistoryEntry> list = this.historyList;
                    list.remove(list.size() - 1);
                    i++;
                }
                this.lastStep = this.currentStep;
                this.latestStep = this.lastStep;
                // After this copy toolBitmap is recycled and must not be drawn again. resetEditor
                // checks isRecycled for that reason.
                Bitmap copy = this.toolBitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.toolBitmap.recycle();
                // The mesh is cloned so later edits to currentMesh do not change this saved step.
                this.historyList.add(new HistoryEntry(this.currentMesh.clone(), this.offsetX, this.offsetY, this.meshWidth, this.meshHeight));
                // Resets the slider so the next step starts from zero.
                this.seekBar.setProgress(0.0d);
                String fileName = "tool_" + this.currentStep + ".png";
                // A Handler built here is bound to this thread's Looper, and the save task gets it
                // with the bitmap copy and file name.
                Handler handler = new Handler();
                HistoryManager.STEP_THREAD.execute(new SaveWaistBitmapTask(this, fileName, copy, handler));
            }
        }
    }

    private void beginTouchEdit() {
        // Hides the bottom bar and locks the slider for the drag, and commits any pending slider
        // edit before the region moves; onTouch reverses the first two on ACTION_UP or
        // ACTION_CANCEL.
        this.bottomUtils.setVisibility(View.GONE);
        this.seekBar.setEnabled(false);
        saveStep();
    }

    @Override
    public void onScaleAndMoveEnd(float scaleX, float scaleY, float translationX, float translationY) {
        saveStep();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, int fromStep, int toStep) {
        Bitmap meshBitmap;
        if (bitmap != null) {
            // The currentStep checks skip a result already applied. Redo warps the file's pixels
            // again with the step's mesh, while undo draws them back unwarped at the same offset.
            if (toStep > fromStep && this.currentStep < toStep) {
                // Redo: re-apply the stored mesh warp onto the restored region
                meshBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas meshCanvas = new Canvas(meshBitmap);
                HistoryEntry historyEntry = this.historyList.get(toStep - 1);
                int entryMeshWidth = historyEntry.meshWidth;
                int entryMeshHeight = historyEntry.meshHeight;
                float[] meshData = historyEntry.meshData;
                // drawBitmapMesh treats meshWidth and meshHeight as the columns and rows of the
                // vertex grid in meshData.
                meshCanvas.drawBitmapMesh(bitmap, entryMeshWidth, entryMeshHeight, meshData, 0, null, 0, null);
                this.canvas.drawBitmap(meshBitmap, historyEntry.offsetX, historyEntry.offsetY, null);
                meshBitmap.recycle();
                this.currentStep = toStep;
                this.latestStep = toStep;
            } else if (toStep < fromStep && toStep < this.currentStep) {
                this.canvas.drawBitmap(bitmap, this.historyList.get(toStep).offsetX, this.historyList.get(toStep).offsetY, null);
                this.currentStep = toStep;
                this.latestStep = toStep;
            }
            this.zoomView.invalidate();
            // The loaded bitmap is only needed for this draw and is recycled here.
            bitmap.recycle();
            return;
        }
        // Nothing was loaded, so latestStep goes back to fromStep and matches currentStep again,
        // letting the next undo or redo proceed.
        this.latestStep = fromStep;
    }

    @Override
    public void release(boolean loading) {
        resetEditor(loading);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mDoneButton) {
            this.activity.applyEdit(this.workingBitmap);
        } else if (id != R.id.mRedoButton) {
            if (id != R.id.mUndoButton) {
                return;
            }
            // A pending edit is committed first so undo removes it as a step.
            saveStep();
            int i = this.latestStep;
            // latestStep equal to currentStep means no load is pending; step 0 cannot be undone.
            if (i == this.currentStep && i > 0) {
                this.latestStep = i - 1;
                HistoryManager.loadHistoryStep(i, this.latestStep, "tool_" + (1 + this.latestStep) + ".png", this, this.activity);
            } else {
                Toast.makeText(this.activity, "No more undo", Toast.LENGTH_SHORT).show();
            }
        } else if (this.latestStep != this.currentStep || this.latestStep >= this.lastStep) {
            Toast.makeText(this.activity, "No more redo", Toast.LENGTH_SHORT).show();
        } else if (this.hasPendingChange) {
            // A pending edit is committed instead of redoing; with the slider off zero, saveStep
            // drops the redo steps.
            saveStep();
        } else {
            this.latestStep++;
            HistoryManager.loadHistoryStep(this.currentStep, this.latestStep, "tool_" + this.latestStep + ".png", this, this.activity);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
            startTranslationX = transformLayout.getTranslationX();
            startTranslationY = transformLayout.getTranslationY();
            startWidth = transformLayout.getWidth();
            startHeight = transformLayout.getHeight();
            beginTouchEdit();
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                bottomUtils.setVisibility(View.VISIBLE);
                seekBar.setEnabled(true);
            }
            return true;
        }
        int id = view.getId();
        if (id == R.id.mTransformMove) {
            float newX = startTranslationX + (motionEvent.getRawX() - touchStartX);
            float newY = startTranslationY + (motionEvent.getRawY() - touchStartY);

            // Each axis is checked on its own; a move past one edge keeps that axis at its last
            // value while the other still moves. An image 1080 px wide with a 300 px box allows x
            // from 0 to 780.
            if (newX >= 0 && newX <= ((float) imageWidth) - startWidth) {
                this.transformLayout.setTranslationX(newX);
            }
            if (newY >= 0 && newY <= ((float) imageHeight) - startHeight) {
                transformLayout.setTranslationY(newY);
                return true;
            }
            return true;
        } else if (id == R.id.mTransformDown) {
            int newHeight = (int) ((startHeight + motionEvent.getRawY()) - touchStartY);
            // Keeps the box between its minimum height and the image bottom.
            if (newHeight < minHeight || ((float) newHeight) > ((float) imageHeight) - startTranslationY) {
                return true;
            }
            transformLayout.getLayoutParams().height = newHeight;
        } else if (id == R.id.mTransformLeft) {
            // Dragging left grows the width by the same amount the translation moves, so the right
            // edge stays fixed.
            float deltaX = motionEvent.getRawX() - touchStartX;
            int newWidth = (int) (startWidth - deltaX);
            // The width may not pass startWidth + startTranslationX, so the left edge stays at or
            // right of 0: starting at x 100 with width 300, a drag of -150 asks for 450 and is
            // refused.
            if (newWidth < minWidth || ((float) newWidth) > startWidth + startTranslationX) {
                return true;
            }
            transformLayout.getLayoutParams().width = newWidth;
            transformLayout.setTranslationX(deltaX + startTranslationX);
        } else if (id == R.id.mTransformRight) {
            int newWidth = (int) ((startWidth + motionEvent.getRawX()) - touchStartX);
            if (newWidth < minWidth || ((float) newWidth) > ((float) imageWidth) - startTranslationX) {
                return true;
            }
            transformLayout.getLayoutParams().width = newWidth;
        } else if (id == R.id.mTransformUp) {
            // Mirrors the left handle vertically: the bottom edge stays fixed and the top cannot
            // go above 0.
            float deltaY = motionEvent.getRawY() - touchStartY;
            int newHeight = (int) (startHeight - deltaY);
            if (newHeight < minHeight || ((float) newHeight) > startTranslationY + startHeight) {
                return true;
            }
            transformLayout.getLayoutParams().height = newHeight;
            transformLayout.setTranslationY(deltaY + startTranslationY);
        } else {
            return true;
        }
        // Layout params were changed in place, so a new layout pass is needed for the size to
        // show.
        this.transformLayout.requestLayout();
        return true;
    }

    // One saved step's mesh grid, its size and the offset where its region is drawn in
    // workingBitmap.
    class HistoryEntry {
        int meshHeight;
        float[] meshData;
        int meshWidth;
        float offsetX;
        float offsetY;

        HistoryEntry(float[] meshData, float offsetX, float offsetY, int meshWidth, int meshHeight) {
            this.meshData = meshData;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.meshWidth = meshWidth;
            this.meshHeight = meshHeight;
        }
    }
}
