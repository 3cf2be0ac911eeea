/*
 * Lets the user place a resizable box over the image and turns each warp made inside it into an
 * undoable history step drawn onto workingBitmap, a mutable copy of the source. The handles move
 * or resize the box within the view through onTouch; any touch on a handle, the end of a zoom, or
 * an undo first calls commitPendingChange. That method stores a MeshSnapshot in meshHistory and
 * saves toolBitmap as tool_N.png on a background thread. Undo and redo load those files through
 * HistoryManager with this tool as callback, and onBitmapChanged repaints the canvas. currentStep,
 * displayedStep and maxStep are shared by all of these paths.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Acts as its own listener for the handles, undo, redo, done, zoom end and history loads, so one
 * instance owns all of the tool's state until release.
 */
@SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
public class BodyTransformTool implements BodyPartEditActivity.EditorTool, View.OnClickListener, View.OnTouchListener, ResizedImage.ScaleMoveListener, HistoryManager.HistoryCallback {
    BodyPartEditActivity activity;
    ResizedImage zoomImage;
    Bitmap sourceBitmap, workingBitmap;
    Canvas canvas;
    private ConstraintLayout bottomUtils, pageLayout;
    ConstraintLayout transformLayout;
    private LinearLayout seekBarLayout;
    CustomSeekBar seekBar;
    private FrameLayout doneButton;
    private ImageView centerHandle, leftHandle, rightHandle, upHandle, downHandle;
    // Flat vertex coordinates for drawBitmapMesh, laid out as a grid of meshWidth by meshHeight
    // cells; commitPendingChange stores a clone of it in each snapshot.
    float[] meshVertices;
    // offsetX and offsetY are where the warped region is drawn on the canvas, and each
    // MeshSnapshot keeps them.
    int meshWidth, meshHeight, offsetX, offsetY, meshLength;
    // Copied and then recycled on every commit, so a new one has to exist before the next commit.
    Bitmap toolBitmap;
    // The snapshot for step k sits at index k - 1, because step 0 is the unedited image and has
    // neither a file nor a snapshot.
    private List<MeshSnapshot> meshHistory = new ArrayList<>();
    // The smallest box size allowed while resizing, set from the handle drawables in
    // createTransformOverlay.
    private int minHeight, minWidth;
    // Saved on ACTION_DOWN; each move is measured from these values rather than from the previous
    // move.
    private float startRawX, startRawY, startTranslationX, startTranslationY, startWidth, startHeight;
    // displayedStep moves as soon as a load starts, but currentStep only changes when
    // onBitmapChanged runs, so undo and redo are refused while the two differ.
    private int viewWidth, viewHeight, displayedStep, maxStep;
    int currentStep;
    // Checked and cleared by commitPendingChange, which records a step only if the seek bar
    // progress is also non-zero.
    boolean hasPendingChange;
    int maxMeshRows = 30;
    int meshColumns = 10;
    long lastProgress;
    // Holds everything needed to redo one step: the mesh, its grid size and the canvas offset
    // where the result is drawn.
    class MeshSnapshot {
        float[] mesh;
        float offsetX;
        float offsetY;
        int meshWidth;
        int meshHeight;

        MeshSnapshot(float[] mesh, float offsetX, float offsetY, int meshWidth, int meshHeight) {
            this.mesh = mesh;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.meshWidth = meshWidth;
            this.meshHeight = meshHeight;
        }
    }
    float[] matrixBuffer = new float[9], meshOffsets;

    // setupViews runs immediately, so the activity's layout must already hold all the views it
    // looks up.
    public BodyTransformTool(Bitmap sourceBitmap, BodyPartEditActivity activity, ResizedImage zoomImage) {
        this.sourceBitmap = sourceBitmap;
        this.activity = activity;
        this.zoomImage = zoomImage;
        setupViews();
    }

    // Deletes the saved steps, recycles the bitmaps and gives the listeners back to the activity
    @SuppressLint("ClickableViewAccessibility")
    private void resetEditor(boolean fromLoading) {
        int i;
        // Removes tool_0 through tool_maxStep from the app's file storage.
        for (i = 0; i <= maxStep; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }
        currentStep = -1;
        if (toolBitmap != null && !toolBitmap.isRecycled()) {
            toolBitmap.recycle();
        }
        workingBitmap.recycle();
        transformLayout.removeAllViews();
        pageLayout.removeView(transformLayout);
        meshHistory.clear();
        upHandle.setOnTouchListener(null);
        downHandle.setOnTouchListener(null);
        leftHandle.setOnTouchListener(null);
        rightHandle.setOnTouchListener(null);
        centerHandle.setOnTouchListener(null);
        seekBarLayout.setVisibility(View.GONE);
        // Gives the undo, redo, back and before-preview controls back to the activity, reversing
        // what setupViews took over.
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        seekBar.setOnSeekBarChangeListener(null);
        zoomImage.setOnScaleAndMoveInterface(null);
        doneButton.setOnClickListener(null);
        activity.backButton.setOnClickListener(activity);
        activity.beforeLayout.setOnTouchListener(activity);
        zoomImage.setImageBitmap(sourceBitmap);
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    private void createTransformOverlay() {
        // Builds the box: four edge handles, a center handle and guide lines. In these params a
        // constraint target of 0 is the parent and a size of 0 is MATCH_CONSTRAINT.
        transformLayout = new ConstraintLayout(activity);
        upHandle = new ImageView(activity);
        upHandle.setId(R.id.translatePtUp);
        upHandle.setImageResource(R.drawable.transform_up);
        downHandle = new ImageView(activity);
        downHandle.setId(R.id.translatePtDown);
        downHandle.setImageResource(R.drawable.transform_down);
        leftHandle = new ImageView(activity);
        leftHandle.setId(R.id.translatePtLeft);
        leftHandle.setImageResource(R.drawable.hips_transform_left);
        rightHandle = new ImageView(activity);
        rightHandle.setId(R.id.translatePtRight);
        rightHandle.setImageResource(R.drawable.hips_transform_right);
        centerHandle = new ImageView(activity);
        centerHandle.setId(R.id.translatePtCenter);

        FrameLayout centerLine = new FrameLayout(activity);
        centerLine.setId(3001);
        centerLine.setBackgroundResource(R.drawable.transform_line_center);
        FrameLayout hipsLine = new FrameLayout(activity);
        hipsLine.setBackgroundResource(R.drawable.hips_transform_line);
        FrameLayout leftLine = new FrameLayout(activity);
        leftLine.setId(3002);
        leftLine.setBackgroundResource(R.drawable.hips_transform_left_line);
        FrameLayout rightLine = new FrameLayout(activity);
        rightLine.setId(3003);
        rightLine.setBackgroundResource(R.drawable.hips_transform_right_line);

        // Box minimums are four handles tall and four handles wide; for example, a 40 px handle
        // gives minHeight 160.
        int lineWidth = upHandle.getDrawable().getIntrinsicHeight();
        minHeight = lineWidth * 4;
        minWidth = leftHandle.getDrawable().getIntrinsicWidth() * 4;

        // The center handle is minHeight / 2.5 wide and minWidth / 2.5 tall, so a minHeight of 160
        // gives a width of 64.
        ConstraintLayout.LayoutParams centerHandleParams = new ConstraintLayout.LayoutParams(Math.round(minHeight / 2.5F), Math.round(minWidth / 2.5F));
        centerHandleParams.leftToLeft = 0;
        centerHandleParams.rightToRight = 0;
        centerHandleParams.topToTop = 0;
        centerHandleParams.bottomToBottom = 0;
        centerHandle.setLayoutParams(centerHandleParams);

        ConstraintLayout.LayoutParams upHandleParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        upHandleParams.leftToLeft = 0;
        upHandleParams.rightToRight = 0;
        upHandleParams.topToTop = 0;
        upHandle.setLayoutParams(upHandleParams);

        ConstraintLayout.LayoutParams downHandleParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        downHandleParams.leftToLeft = 0;
        downHandleParams.rightToRight = 0;
        downHandleParams.bottomToBottom = 0;
        downHandle.setLayoutParams(downHandleParams);

        // With no horizontal constraint, ConstraintLayout places the left handle at the left edge.
        ConstraintLayout.LayoutParams leftHandleParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        leftHandleParams.topToTop = 0;
        leftHandleParams.bottomToBottom = 0;
        leftHandle.setLayoutParams(leftHandleParams);

        ConstraintLayout.LayoutParams rightHandleParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rightHandleParams.rightToRight = 0;
        rightHandleParams.topToTop = 0;
        rightHandleParams.bottomToBottom = 0;
        rightHandle.setLayoutParams(rightHandleParams);

        // The center line fills the box height less half a handle height at the top and at the
        // bottom.
        ConstraintLayout.LayoutParams centerLineParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        centerLineParams.leftToLeft = 0;
        centerLineParams.rightToRight = 0;
        centerLineParams.topToTop = 0;
        centerLineParams.bottomToBottom = 0;
        centerLineParams.bottomMargin = lineWidth / 2;
        centerLineParams.topMargin = lineWidth / 2;
        centerLine.setLayoutParams(centerLineParams);

        ConstraintLayout.LayoutParams leftLineParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        // The side lines span the same vertical range as centerLine by constraining to its id,
        // which is why centerLine needs an id while hipsLine does not.
        leftLineParams.topToTop = centerLine.getId();
        leftLineParams.bottomToBottom = centerLine.getId();
        leftLine.setLayoutParams(leftLineParams);

        ConstraintLayout.LayoutParams rightLineParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, 0);
        rightLineParams.topToTop = centerLine.getId();
        rightLineParams.bottomToBottom = centerLine.getId();
        rightLineParams.rightToRight = 0;
        rightLine.setLayoutParams(rightLineParams);

        ConstraintLayout.LayoutParams hipsLineParams = new ConstraintLayout.LayoutParams(0, WRAP_CONTENT);
        hipsLineParams.topToTop = 0;
        hipsLineParams.bottomToBottom = 0;
        hipsLineParams.leftToLeft = 0;
        hipsLineParams.rightToRight = 0;
        hipsLine.setLayoutParams(hipsLineParams);

        // The order of addView is the drawing order: the lines go beneath the handles, and the
        // center handle is drawn last, on top.
        transformLayout.addView(leftLine);
        transformLayout.addView(rightLine);
        transformLayout.addView(centerLine);
        transformLayout.addView(hipsLine);
        transformLayout.addView(upHandle);
        transformLayout.addView(rightHandle);
        transformLayout.addView(downHandle);
        transformLayout.addView(leftHandle);
        transformLayout.addView(centerHandle);

        ConstraintLayout.LayoutParams childParams = new ConstraintLayout.LayoutParams(minWidth, minHeight);
        transformLayout.setLayoutParams(childParams);
        pageLayout.addView(transformLayout, 1);

        viewWidth = zoomImage.getWidth();
        viewHeight = zoomImage.getHeight();
        // Centers the box in the image view; for example, a view 1080 wide with a box 160 wide
        // gives translationX 460.
        transformLayout.setTranslationX(((float) (viewWidth - childParams.width)) / 2);
        transformLayout.setTranslationY(((float) (viewHeight - childParams.height)) / 2);

        // All five handles share onTouch, which tells them apart by view id.
        upHandle.setOnTouchListener(this);
        downHandle.setOnTouchListener(this);
        leftHandle.setOnTouchListener(this);
        rightHandle.setOnTouchListener(this);
        centerHandle.setOnTouchListener(this);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        bottomUtils = activity.findViewById(R.id.mBottomUtils);
        doneButton = activity.findViewById(R.id.mDoneButton);
        pageLayout = activity.findViewById(R.id.page);
        seekBarLayout = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView) activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.hips_img1);
        ((ImageView) activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.hips_img2);
        activity.loading = false;
        createTransformOverlay();
        // Edits go onto this mutable copy, so sourceBitmap stays unchanged for resetEditor.
        workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(workingBitmap);
        // Takes over undo, redo, done and the before-preview touch from the activity; resetEditor
        // hands them back.
        activity.undoButton.setOnClickListener(this);
        activity.redoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        activity.beforeLayout.setOnTouchListener(new WarpPreviewTouchListener(this));
        seekBar.setProgress(0.0D);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBarLayout.setVisibility(View.VISIBLE);
        zoomImage.setImageBitmap(workingBitmap);
        zoomImage.setOnScaleAndMoveInterface(this);
        // Back is disabled while the tool is active.
        activity.backButton.setOnClickListener(null);
    }

    // Field initializers run before the constructor body, so this listener is already set when
    // setupViews attaches it.
    private CustomSeekBar.CustomSeekBarListener seekBarListener = new WarpSeekListener(this);

    // Records the pending warp as a new history step and saves its bitmap in the background
    private void commitPendingChange() {
        if (hasPendingChange) {
            hasPendingChange = false;
            // A zero progress means no visible warp, so the flag is cleared without creating a
            // step.
            if (seekBar.getProgress() != 0L) {
                // Drops the redo branch first; for example, with currentStep 1 and maxStep 3 the
                // new step is 2, tool_2 and tool_3 are deleted and two snapshots are removed
                // before the new one is added.
                int i = currentStep + 1;
                currentStep = i;
                while (i <= maxStep) {
                    activity.deleteFile("tool_" + i + ".png");
                    meshHistory.remove(meshHistory.size() - 1);
                    i++;
                }
                maxStep = currentStep;
                displayedStep = currentStep;
                // The copy goes to the background save because toolBitmap itself is recycled on
                // the next line.
                Bitmap maskBmpCopy = toolBitmap.copy(Bitmap.Config.ARGB_8888, true);
                toolBitmap.recycle();
                // Cloned so that later changes to meshVertices cannot alter the stored step.
                meshHistory.add(new MeshSnapshot(meshVertices.clone(), offsetX, offsetY, meshWidth, meshHeight));
                // Resets progress so the next warp starts from zero.
                seekBar.setProgress(0.0D);
                // The no-argument Handler is bound to the calling thread's looper, so the save
                // task can post back to it.
                HistoryManager.STEP_THREAD.execute(new SaveWarpBitmapTask(this, "tool_" + currentStep + ".png", maskBmpCopy, new Handler()));
            }
        }
    }

    // Runs on every handle press, so a pending warp is committed at the old box position before
    // the box moves.
    private void startTransform() {
        bottomUtils.setVisibility(View.GONE);
        seekBar.setEnabled(false);
        commitPendingChange();
    }

    @Override
    public void onScaleAndMoveEnd(float scaleX, float scaleY, float translationX, float translationY) {
        commitPendingChange();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, int oldStep, int newStep) {
        if (bitmap != null) {
            // On redo, for example from 1 to 2, meshHistory.get(1) warps the loaded bitmap into a
            // same-size buffer, which is then drawn at that step's offset; the currentStep check
            // skips a step that has already been applied.
            if (newStep > oldStep && currentStep < newStep) {
                Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                MeshSnapshot mesh = meshHistory.get(newStep - 1);
                new Canvas(b).drawBitmapMesh(bitmap, mesh.meshWidth, mesh.meshHeight, mesh.mesh, 0, null, 0, null);
                canvas.drawBitmap(b, mesh.offsetX, mesh.offsetY, null);
                b.recycle();
                currentStep = newStep;
                displayedStep = newStep;
            } else if (newStep < oldStep && newStep < currentStep) {
                canvas.drawBitmap(bitmap, meshHistory.get(newStep).offsetX, meshHistory.get(newStep).offsetY, null);
                currentStep = newStep;
                displayedStep = newStep;
            }
            zoomImage.invalidate();
            bitmap.recycle();
        } else {
            // A failed load puts displayedStep back, which lets undo and redo run again.
            displayedStep = oldStep;
        }
    }

    @Override
    public void release(boolean fromLoading) {
        resetEditor(fromLoading);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.mDoneButton) {
            // Hands the edited working bitmap to the activity.
            activity.applyEdit(workingBitmap);
        } else if (vId != R.id.mRedoButton) {
            if (vId == R.id.mUndoButton) {
                // Commits first, so a pending warp becomes the step that this undo removes.
                commitPendingChange();
                int i = displayedStep;
                // Step 0 has no file, so undo stops there; for example, displayedStep 2 becomes 1
                // and tool_2 is loaded.
                if (i == currentStep && i > 0) {
                    displayedStep = i - 1;
                    HistoryManager.loadHistoryStep(i, displayedStep, "tool_" + (displayedStep + 1) + ".png", this, activity);
                    return;
                }
                Toast.makeText(activity, "No more undo", Toast.LENGTH_SHORT).show();
            }
        } else {
            int i2 = displayedStep;
            if (i2 == currentStep && i2 < maxStep) {
                // Committing a pending warp sets maxStep to the new currentStep, so this press
                // only records the warp and does not redo.
                if (hasPendingChange) {
                    commitPendingChange();
                    return;
                }
                // For example, displayedStep 1 with maxStep 3 loads tool_2 and moves to step 2.
                displayedStep = i2 + 1;
                HistoryManager.loadHistoryStep(i2, displayedStep, "tool_" + displayedStep + ".png", this, activity);
                return;
            }
            Toast.makeText(activity, "No more redo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        int newSize;
        // Moves are measured in raw screen pixels from the values saved on down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRawX = event.getRawX();
            startRawY = event.getRawY();
            startTranslationX = transformLayout.getTranslationX();
            startTranslationY = transformLayout.getTranslationY();
            startWidth = (float) transformLayout.getWidth();
            startHeight = (float) transformLayout.getHeight();
            startTransform();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            switch (v.getId()) {
                case R.id.translatePtCenter:
                    // Each axis is clamped on its own: an out-of-range X keeps the old value, and
                    // an out-of-range Y ends the move early.
                    float newX = startTranslationX + event.getRawX() - startRawX;
                    float newY = startTranslationY + event.getRawY() - startRawY;
                    if (newX >= 0.0f && newX <= ((float) viewWidth) - startWidth) {
                        transformLayout.setTranslationX(newX);
                    }
                    if (newY < 0.0f || newY > ((float) viewHeight) - startHeight) {
                        return true;
                    }
                    transformLayout.setTranslationY(newY);
                    return true;
                case R.id.translatePtDown:
                    newSize = (int) (startHeight + event.getRawY() - startRawY);
                    // The bottom edge must stay inside the view: startTranslationY + newSize <=
                    // viewHeight.
                    if (newSize < minHeight || newSize > ((float) viewHeight) - startTranslationY) {
                        return true;
                    }
                    transformLayout.getLayoutParams().height = newSize;
                    break;
                case R.id.translatePtLeft:
                    // Moving the finger left widens the box, and translationX follows by the same
                    // delta so the right edge stays fixed. The limit keeps the left edge at or
                    // above 0; for example, with startWidth 200 and startTranslationX 100, a move
                    // of -150 gives 350, which is above 300 and rejected.
                    newSize = (int) (startWidth - (event.getRawX() - startRawX));
                    if (newSize < minWidth || newSize > startWidth + startTranslationX) {
                        return true;
                    }
                    transformLayout.getLayoutParams().width = newSize;
                    transformLayout.setTranslationX(startTranslationX + (event.getRawX() - startRawX));
                    break;
                case R.id.translatePtRight:
                    newSize = (int) (startWidth + event.getRawX() - startRawX);
                    if (newSize < minWidth || newSize > ((float) viewWidth) - startTranslationX) {
                        return true;
                    }
                    transformLayout.getLayoutParams().width = newSize;
                    break;
                case R.id.translatePtUp:
                    // Mirrors the left handle: the bottom edge stays put, and newSize can be at
                    // most startTranslationY + startHeight, so the top edge stays at or below 0.
                    newSize = (int) (startHeight - (event.getRawY() - startRawY));
                    if (newSize < minHeight || newSize > startTranslationY + startHeight) {
                        return true;
                    }
                    transformLayout.getLayoutParams().height = newSize;
                    transformLayout.setTranslationY(startTranslationY + (event.getRawY() - startRawY));
                    break;
                default:
                    return true;
            }
            // Needed because the layout params were changed in place, which does not trigger a new
            // layout by itself.
            transformLayout.requestLayout();
            return true;
        } else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            return true;
        } else {
            // On up or cancel, the tool bar and seek bar come back, and a warp can be made in the
            // new box.
            bottomUtils.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            return true;
        }
    }

}
