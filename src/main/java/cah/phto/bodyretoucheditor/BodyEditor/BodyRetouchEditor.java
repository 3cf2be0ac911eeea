/*
 * Runs an enhance tool: the user drags and resizes a circle over the image, then moves a slider
 * that warps the pixels under it by pushing mesh vertices away from the circle's centre. The
 * constructor takes over the activity's undo, redo, done, before and slider controls through
 * initViews and createHandle, and release gives them back through clearEdits. Touches on the
 * handle layout move the circle, touches on the arrow (id 5002) resize it, and EnhanceSeekListener
 * draws each warp into workBitmap through canvas. commitEdit saves a finished warp as a numbered
 * step file; undo and redo reload those through HistoryManager.loadHistoryStep, which answers in
 * onBitmapChanged.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

@SuppressLint({"ClickableViewAccessibility", "WrongConstant", "ResourceType"})
public class BodyRetouchEditor implements BodyPartEditActivity.EditorTool, View.OnClickListener, HistoryManager.HistoryCallback, View.OnTouchListener, ResizedImage.ScaleMoveListener {
    // Float count of the mesh arrays: two per vertex over (meshRows + 1) squared vertices, so 10
    // rows give 242.
    int meshLength;
    // Snapshot of the area under the circle taken at slider start; every slider step warps this
    // unchanged copy, so steps never compound. Recycled when the edit is committed or the tool
    // closes.
    Bitmap meshSource;
    private ConstraintLayout pageLayout;
    ImageView resizeHandle;
    CustomSeekBar seekBar;
    // Side of one mesh cell in bitmap pixels; cells are square.
    float cellWidth;
    // Bitmap-space left edge of the captured area, where each warped frame is drawn back.
    int offsetX;
    // Measured image view size; dragging and growing keep the circle's square inside it.
    private float maxWidth;
    private float maxHeight;
    int offsetY;
    private float centerX;
    private float centerY;
    private float downX;
    private float downY;
    // True from a slider start that captured an area until commitEdit; meshSource and the mesh
    // arrays are only valid while it is set.
    boolean changed;
    private int startSize;
    // Projected finger position at resize start; move events measure their delta against it.
    private float angleOffset;
    private ConstraintLayout.LayoutParams layoutParams;
    private ConstraintLayout bottomUtils;
    Canvas canvas;
    private ImageView circle;
    ConstraintLayout handleLayout;
    Bitmap workBitmap;
    // Circle diameter in view pixels, kept between minSize and maxSize.
    int size;
    private FrameLayout doneButton;
    float[] displacedMesh;
    // Step whose pixels workBitmap holds; 0 is the original image and step N is file tool_N.png.
    // clearEdits sets -1, which tells a save still running to delete its file.
    int currentStep;
    // Highest step with a saved file; redo stops here.
    private int lastStep;
    // Step that undo and redo navigate from; it moves before a load finishes, and onBitmapChanged
    // puts it back if the load fails.
    private int stepIndex;
    // Full-strength displacement of each vertex, scaled by the slider in onSeekProgress.
    float[] meshOffsets;
    private int maxSize;
    private LinearLayout seekbarLayout;
    private int minSize;
    int meshRows;
    // Screen density rounded to a whole number, used as a pixel inset for the arrow.
    private final int density;
    // Buffer for the image view's matrix, read at slider start to map view to bitmap coordinates.
    float[] matrixValues;
    private CustomSeekBar.CustomSeekBarListener seekListener;
    Bitmap originalBitmap;
    BodyPartEditActivity activity;
    ResizedImage imageView;

    // The fields are assigned before initViews because it reads the bitmap, activity and image
    // view.
    public BodyRetouchEditor(Bitmap bitmap, BodyPartEditActivity bodyPartEditActivity, ResizedImage imageView) {
        this.density = Math.round(Resources.getSystem().getDisplayMetrics().density);
        this.matrixValues = new float[9];
        this.seekListener = new EnhanceSeekListener(this);
        this.originalBitmap = bitmap;
        this.activity = bodyPartEditActivity;
        this.imageView = imageView;
        initViews();
    }

    // Undoes the tool: deletes every step file from 0 to lastStep, frees the bitmaps, removes the
    // handle layout, detaches this editor's listeners and returns the shared controls to the
    // activity, ending with the activity's sourceBitmap on screen.
    private void clearEdits(boolean loading) {
        for (int i = 0; i <= this.lastStep; i++) {
            this.activity.deleteFile("tool_" + i + ".png");
        }
        // A SaveBitmapTask still writing sees -1 and deletes its own file, which the loop above
        // could not reach because it did not exist yet.
        this.currentStep = -1;
        this.workBitmap.recycle();
        this.handleLayout.removeAllViews();
        this.pageLayout.removeView(this.handleLayout);
        this.layoutParams.validate();
        // meshSource is null if no slider move ever captured an area, and already recycled after a
        // commit.
        if (!(this.meshSource == null || this.meshSource.isRecycled())) {
            this.meshSource.recycle();
        }
        this.seekbarLayout.setVisibility(View.GONE);
        this.activity.undoButton.setOnClickListener(this.activity);
        this.activity.redoButton.setOnClickListener(this.activity);
        this.handleLayout.setOnTouchListener(null);
        this.resizeHandle.setOnTouchListener(null);
        this.seekBar.setOnSeekBarChangeListener(null);
        this.imageView.setOnScaleAndMoveInterface(null);
        this.doneButton.setOnClickListener(null);
        this.activity.backButton.setOnClickListener(this.activity);
        this.activity.beforeLayout.setOnTouchListener(this.activity);
        this.imageView.setImageBitmap(BodyPartEditActivity.sourceBitmap);
    }

    // Builds the overlay: a transparent layout holding the circle at size by size and the arrow
    // drawable pinned to the circle's rim by a circle constraint, then adds it to the page centred
    // over the image.
    private void createHandle() {
        this.layoutParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        this.handleLayout = new ConstraintLayout(this.activity);
        this.handleLayout.setLayoutParams(this.layoutParams);
        this.handleLayout.setBackgroundColor(Color.TRANSPARENT);
        Drawable drawable = this.activity.getResources().getDrawable(R.drawable.enhance_arrows_button);
        // Smallest circle is 2.5 arrow widths, capped by maxSize: a 40 px arrow gives 100.
        this.minSize = (int) Math.min(((float) drawable.getIntrinsicWidth()) * 2.5f, (float) this.maxSize);
        // Starts at a quarter of min plus max: 100 and 900 give 250.
        this.size = this.minSize != this.maxSize ? (int) (((float) (this.minSize + this.maxSize)) * 0.25f) : this.minSize;
        this.circle = new ImageView(this.activity);
        this.circle.setImageResource(R.drawable.circle);
        this.layoutParams = new ConstraintLayout.LayoutParams(this.size, this.size);
        this.circle.setLayoutParams(this.layoutParams);
        this.circle.setId(5001);
        this.resizeHandle = new ImageView(this.activity);
        this.resizeHandle.setImageDrawable(drawable);
        // The field ends up holding the arrow's params; onTouch later changes their circleRadius
        // to keep the arrow on the rim.
        this.layoutParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // ConstraintLayout measures the angle clockwise from the top, so 135 puts the arrow at the
        // lower right.
        this.layoutParams.circleAngle = 135.0f;
        this.layoutParams.circleConstraint = this.circle.getId();
        this.layoutParams.circleRadius = this.size / 2;
        this.resizeHandle.setLayoutParams(this.layoutParams);
        // onTouch tells the arrow from the layout by this id.
        this.resizeHandle.setId(5002);
        this.handleLayout.addView(this.circle);
        this.handleLayout.addView(this.resizeHandle);
        this.handleLayout.setTranslationX((float) ((this.imageView.getMeasuredWidth() - this.size) / 2));
        this.handleLayout.setTranslationY((float) ((this.imageView.getMeasuredHeight() - this.size) / 2));
        this.pageLayout.addView(this.handleLayout, 1);
    }

    // Looks up the shared views, builds the handle and moves this editor's listeners onto the
    // activity's controls.
    private void initViews() {
        this.bottomUtils = (ConstraintLayout) this.activity.findViewById(R.id.mBottomUtils);
        this.doneButton = (FrameLayout) this.activity.findViewById(R.id.mDoneButton);
        this.pageLayout = (ConstraintLayout) this.activity.findViewById(R.id.page);
        this.seekbarLayout = (LinearLayout) this.activity.findViewById(R.id.seekbarWithTwoIcon);
        this.seekBar = (CustomSeekBar) this.activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView) this.activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.body_enhance_img1);
        ((ImageView) this.activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.body_enhance_img2);
        // Largest circle is the bitmap's shorter side at the view's minimum scale: 1000 px at 0.5
        // gives 500.
        this.maxSize = (int) (((float) Math.min(this.originalBitmap.getHeight(), this.originalBitmap.getWidth())) * this.imageView.getCalculatedMinScale());
        this.maxWidth = (float) this.imageView.getMeasuredWidth();
        this.maxHeight = (float) this.imageView.getMeasuredHeight();
        this.activity.loading = false;
        createHandle();
        this.handleLayout.setOnTouchListener(this);
        this.resizeHandle.setOnTouchListener(this);
        // Edits go into a mutable copy; originalBitmap stays intact for the before view and for
        // undo to step 0.
        this.workBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.canvas = new Canvas(this.workBitmap);
        this.activity.undoButton.setOnClickListener(this);
        this.activity.redoButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.activity.beforeLayout.setOnTouchListener(new OriginalImageTouchListener(this));
        this.seekBar.setProgress(0.0d);
        this.seekBar.setOnSeekBarChangeListener(this.seekListener);
        this.seekbarLayout.setVisibility(View.VISIBLE);
        this.imageView.setImageBitmap(this.workBitmap);
        this.imageView.setOnScaleAndMoveInterface(this);
        // Back does nothing while the tool is open; clearEdits restores the activity's handler.
        this.activity.backButton.setOnClickListener(null);
    }

    // Turns a pending warp into a history step. It does nothing unless changed is set, and it
    // frees meshSource so the next slider move recaptures from the updated workBitmap. A slider
    // back at 0 leaves an unwarped area, so no step is recorded.
    private void commitEdit() {
        if (this.changed) {
            this.changed = false;
            this.meshSource.recycle();
            if (this.seekBar.getProgress() != 0) {
                this.seekBar.setProgress(0.0d);
                // A new step drops any redo steps: from step 2 with lastStep 4 the new step is 3,
                // tool_3 and tool_4 are deleted and lastStep becomes 3.
                this.currentStep++;
                for (int i = this.currentStep; i <= this.lastStep; i++) {
                    this.activity.deleteFile("tool_" + i + ".png");
                }
                this.lastStep = this.currentStep;
                this.stepIndex = this.lastStep;
                // The save works on a copy because workBitmap keeps changing; the Handler made on
                // this thread runs the copy's recycle once the file is written.
                Bitmap copy = this.workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                String fileName = "tool_" + this.currentStep + ".png";
                Handler handler = new Handler();
                HistoryManager.STEP_THREAD.execute(new SaveBitmapTask(this, fileName, copy, handler));
            }
        }
    }

    // Called at every drag or resize start, so a pending warp is committed before the circle
    // leaves its captured area.
    private void hideControls() {
        this.bottomUtils.setVisibility(View.GONE);
        this.seekBar.setEnabled(false);
        commitEdit();
    }

    @Override
    public void onScaleAndMoveEnd(float scaleX, float scaleY, float translationX, float translationY) {
        commitEdit();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, int previousStep, int requestedStep) {
        if (bitmap != null) {
            if ((requestedStep <= previousStep || this.currentStep >= requestedStep) && (requestedStep >= previousStep || requestedStep >= this.currentStep)) {
                bitmap.recycle();
            } else {
                // The step file is full size, so drawing at the origin replaces all of workBitmap.
                this.canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                bitmap.recycle();
                this.currentStep = requestedStep;
                this.stepIndex = requestedStep;
                this.imageView.invalidate();
            }
            return;
        }
        // A null bitmap means the load failed, so the navigation index goes back to where it was.
        this.stepIndex = previousStep;
    }

    @Override
    public void release(boolean loading) {
        clearEdits(loading);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mDoneButton:
                // A pending warp already has its pixels in workBitmap; only its capture is freed
                // before the result goes to the activity.
                if (this.changed) {
                    this.meshSource.recycle();
                }
                this.activity.applyEdit(this.workBitmap);
                return;
            case R.id.mRedoButton:
                if (this.stepIndex < this.lastStep) {
                    // Committing first makes the current warp a step before moving on.
                    commitEdit();
                    this.stepIndex++;
                    // The previous index is passed along so onBitmapChanged can tell the direction
                    // of the move.
                    HistoryManager.loadHistoryStep(this.stepIndex - 1, this.stepIndex, "tool_" + this.stepIndex + ".png", this, this.activity);
                    return;
                }
                Toast.makeText(this.activity, "No more redo", Toast.LENGTH_SHORT).show();
                return;
            case R.id.mUndoButton:
                commitEdit();
                // Step 1 is the oldest file; step 0 has no file, so undo to it redraws
                // originalBitmap directly.
                if (this.stepIndex >= 1) {
                    if (this.stepIndex > 1) {
                        this.stepIndex--;
                        // The first argument is the step being left.
                        HistoryManager.loadHistoryStep(1 + this.stepIndex, this.stepIndex, "tool_" + this.stepIndex + ".png", this, this.activity);
                        return;
                    }
                    this.stepIndex = 0;
                    this.currentStep = 0;
                    this.canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
                    this.imageView.invalidate();
                    return;
                }
                Toast.makeText(this.activity, "No more undo", Toast.LENGTH_SHORT).show();
                return;
            default:
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float rawX;
        float rawY;
        float degrees;
        double distance;
        float delta;
        float shift;
        if (view.getId() != 5002) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hideControls();
                    // Keeps the finger's offset from the layout's corner so the circle does not
                    // jump under the finger.
                    this.downX = motionEvent.getRawX() - this.handleLayout.getTranslationX();
                    this.downY = motionEvent.getRawY() - this.handleLayout.getTranslationY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.bottomUtils.setVisibility(View.VISIBLE);
                    this.seekBar.setEnabled(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    rawX = motionEvent.getRawX() - this.downX;
                    // Each axis is checked on its own, so the circle can still slide along one
                    // axis when it meets an edge on the other; a move past the edge is dropped,
                    // not clamped.
                    if (rawX >= 0.0f && ((float) this.size) + rawX <= this.maxWidth) {
                        this.handleLayout.setTranslationX(rawX);
                    }
                    rawY = motionEvent.getRawY() - this.downY;
                    if (rawY >= 0.0f && ((float) this.size) + rawY <= this.maxHeight) {
                        this.handleLayout.setTranslationY(rawY);
                    }
                    return true;
                default:
                    return true;
            }
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideControls();
                rawX = motionEvent.getRawX();
                this.angleOffset = motionEvent.getRawY();
                // 0.8535534 is 0.5 + 0.5 cos 45°, the arrow's centre at 135° on the rim, on both
                // axes.
                this.centerX = this.handleLayout.getTranslationX() + (((float) this.size) * 0.8535534f);
                this.centerY = this.handleLayout.getTranslationY() + (((float) this.size) * 0.8535534f);
                // Because centerX and centerY stay fixed for the gesture, the projection reduces
                // to rawY + 0.707 (rawX - centerX) + 0.707 (centerY - rawY); move events subtract
                // this start value, so delta is about 0.71 of the x move plus 0.29 of the y move.
                // Dragging 30 px right and 30 px down gives delta 30.
                degrees = (float) Math.toDegrees(Math.atan2((double) (this.centerY - this.angleOffset), (double) (rawX - this.centerX)));
                distance = (float) Math.sqrt(Math.pow((double) (rawX - this.centerX), 2.0d) + Math.pow((double) (this.angleOffset - this.centerY), 2.0d));
                this.angleOffset = (float) (((double) this.angleOffset) - (distance * Math.sin(Math.toRadians(degrees - 135.0f))));
                this.startSize = this.size;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.bottomUtils.setVisibility(View.VISIBLE);
                this.seekBar.setEnabled(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                degrees = (float) Math.toDegrees(Math.atan2((double) (this.centerY - rawY), (double) (rawX - this.centerX)));
                distance = (float) Math.sqrt(Math.pow((double) (rawX - this.centerX), 2.0d) + Math.pow((double) (rawY - this.centerY), 2.0d));
                double sin = Math.sin(Math.toRadians(degrees - 135.0f));
                delta = ((float) (((double) rawY) - (distance * sin))) - this.angleOffset;
                int previousSize = this.size;
                if (delta < 0.0f) {
                    // The diameter changes by twice delta, so the rim follows the finger;
                    // shrinking stops at minSize, and the layout moves by half the change so the
                    // circle keeps its centre.
                    this.size = Math.max((int) (((float) this.startSize) + (delta * 2.0f)), this.minSize);
                    shift = (float) ((previousSize - this.size) / 2);
                    this.handleLayout.setTranslationX(this.handleLayout.getTranslationX() + shift);
                    this.handleLayout.setTranslationY(this.handleLayout.getTranslationY() + shift);
                } else {
                    // Growing stops at maxSize; the layout moves up and left by half the change,
                    // then is pushed back inside the view.
                    this.size = Math.min((int) (((float) this.startSize) + (delta * 2.0f)), this.maxSize);
                    shift = (float) ((this.size - previousSize) / 2);
                    rawX = Math.max(this.handleLayout.getTranslationX() - shift, 0.0f);
                    rawX = ((float) this.size) + rawX > this.maxWidth ? this.maxWidth - ((float) this.size) : rawX;
                    this.handleLayout.setTranslationX(rawX);
                    rawY = Math.max(this.handleLayout.getTranslationY() - shift, 0.0f);
                    rawY = ((float) this.size) + rawY > this.maxHeight ? this.maxHeight - ((float) this.size) : rawY;
                    this.handleLayout.setTranslationY(rawY);
                }
                this.circle.getLayoutParams().width = this.size;
                this.circle.getLayoutParams().height = this.size;
                // The arrow's radius is set one density unit inside the rim.
                this.layoutParams.circleRadius = (this.circle.getLayoutParams().height / 2) - this.density;
                this.circle.requestLayout();
                return true;
            default:
                return true;
        }
    }
}
