/*
 * Hosts one body-retouch tool on the image that ChooseOptionActivity wrote to testimage.png, and
 * keeps each applied edit as a numbered step file for undo and redo. onCreate decodes the file
 * into originalBitmap and a mutable copy in the static sourceBitmap, then posts work to run after
 * layout. initViews binds the screen and builds the editor chosen by ChooseOptionActivity's static
 * flags. The editor calls applyEdit, and finishEditing then saves the step, stores a trimmed copy
 * in the static resultBitmap and returns to ChooseOptionActivity. Undo and redo go through
 * HistoryManager.loadHistoryStep, which reports back through onBitmapChanged; currentStep,
 * stepCount and maxStep track the position.
 */
package cah.phto.bodyretoucheditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cah.phto.bodyretoucheditor.BodyEditor.BodyRetouchEditor;
import cah.phto.bodyretoucheditor.BodyEditor.BodyTransformTool;
import cah.phto.bodyretoucheditor.BodyEditor.MeshWarpEditor;
import cah.phto.bodyretoucheditor.BodyEditor.WaistEditor;
import cah.phto.bodyretoucheditor.Utils.HistoryManager;
import cah.phto.bodyretoucheditor.Utils.ResizedImage;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint({"WrongConstant"})
public class BodyPartEditActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, HistoryManager.HistoryCallback {
    // Working image that edits are drawn onto. It is static, so it is shared across instances;
    // undo and redo replace it, and onDestroy recycles it.
    public static Bitmap sourceBitmap;
    // Trimmed copy of the finished image; ChooseOptionActivity.onCreate reads it before the other
    // editors' results.
    public static Bitmap resultBitmap;
    // Step now shown: 0 is the in-memory original, n is the image saved as main_n.png.
    public int currentStep;
    public FrameLayout beforeLayout;
    public ImageView backButton;
    public FrameLayout loadingLayout;
    // Highest step file written; onDestroy deletes main_0.png through main_maxStep.png.
    public int maxStep;
    // Step whose bitmap sourceBitmap holds. finishEditing writes the next file from it, and
    // onBitmapChanged compares against it.
    public int stepCount;
    public ImageView undoButton;
    public ImageView redoButton;
    public ConstraintLayout topUtils;
    Canvas canvas;
    TextView header;
    ResizedImage scaleImage;
    AlertDialog helpDialog;
    public boolean loading=true;
    CheckBox dontShowCheckBox;
    private AdView adView;
    // Unmodified decode of the input, shown while the view is pressed and copied back when undo
    // reaches step 0.
    Bitmap originalBitmap;
    EditorTool editor;
    GifImageView gifView;

    // apply() writes in the background.
    void setBooleanPreference(boolean booleanValue, String prefName, String prefKey) {
        SharedPreferences.Editor sharedPref = getSharedPreferences(prefName, MODE_PRIVATE).edit();
        sharedPref.putBoolean(prefKey, booleanValue);
        sharedPref.apply();
    }

    // The default is false when the key is absent, so a help dialog shows until something stores
    // true.
    private boolean getBooleanPreference(String prefName, String keyName) {
        SharedPreferences sharedPref = getSharedPreferences(prefName, MODE_PRIVATE);
        return sharedPref.getBoolean(keyName, false);
    }

    // Crops the fully transparent borders off the bitmap.
    static Bitmap trimTransparent(Bitmap src) {
        int width = src.getWidth() - 1;
        int height = src.getHeight() - 1;
        // Pixels are read in row-major order, so the pixel at (x, y) sits at index width * y + x.
        int[] pixels = new int[(src.getWidth() * src.getHeight())];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        int topY = 0;
        int leftX = 0;
        outerloop:
        for (int x = 0; x < src.getWidth(); x++) {
            for (int y = 0; y < src.getHeight(); y++) {
                // The whole ARGB int must be zero to count as empty, so a pixel with alpha 0 but
                // nonzero colour bits still stops the scan.
                if (pixels[(src.getWidth() * y) + x] != 0) {
                    leftX = x;
                    break outerloop;
                }
            }
        }
        topLoop:
        for (int y = 0; y < src.getHeight(); y++) {
            // Columns left of leftX are already known to be empty, so the scan starts there.
            for (int x = leftX; x < src.getWidth(); x++) {
                if (pixels[(src.getWidth() * y) + x] != 0) {
                    topY = y;
                    break topLoop;
                }
            }
        }
        // width and height end up as indices of the last non-zero column and row. For example,
        // leftX=2 and width=7 give a crop 6 wide starting at column 2.
        rightLoop:
        for (int x = src.getWidth() - 1; x >= leftX; x--) {
            for (int y2 = src.getHeight() - 1; y2 >= topY; y2--) {
                if (pixels[(src.getWidth() * y2) + x] != 0) {
                    width = x;
                    break rightLoop;
                }
            }
        }
        bottomLoop:
        for (int y3 = src.getHeight() - 1; y3 >= topY; y3--) {
            for (int x2 = src.getWidth() - 1; x2 >= leftX; x2--) {
                if (pixels[(src.getWidth() * y3) + x2] != 0) {
                    height = y3;
                    break bottomLoop;
                }
            }
        }
        // Bounds are inclusive, hence +1. On a fully transparent bitmap no pass matches: leftX and
        // topY stay 0, and width and height stay at the last index, so the whole bitmap is
        // returned.
        return Bitmap.createBitmap(src, leftX, topY, width - leftX + 1, height - topY + 1);
    }

    // The title is both the preference file name and, with "key" appended, the key. The dialog is
    // shown unless true is stored there.
    private void setupHelpDialog(String title) {
        dontShowCheckBox.setOnCheckedChangeListener(new PreferenceCheckListener(this, title));
        if (getBooleanPreference(title, title + "key")) {
            helpDialog.hide();
        } else {
            helpDialog.show();
        }
    }

    // The bitmap is drawn at the origin with no Paint, so it must line up with sourceBitmap's
    // top-left corner. Then the step is recorded through finishEditing.
    public void applyEdit(Bitmap bitmap) {
        this.canvas = new Canvas(sourceBitmap);
        this.canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        finishEditing();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, int oldIndex, int newIndex) {
        if (bitmap == null) {
            this.currentStep = oldIndex;
        } else if ((newIndex > oldIndex && this.stepCount < newIndex) || (newIndex < oldIndex && newIndex < this.stepCount)) {
            // The bitmap it replaces is recycled first.
            sourceBitmap.recycle();
            sourceBitmap = bitmap;
            this.scaleImage.setImageBitmap(sourceBitmap);
            this.stepCount = newIndex;
            this.currentStep = newIndex;
            this.scaleImage.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        ChooseOptionActivity.refineBody = false;
        ChooseOptionActivity.hipsSize = false;
        ChooseOptionActivity.bodyEnhance = false;
        ChooseOptionActivity.waistSize = false;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Do you want to go back without saving this image?");
        alertDialog.setNegativeButton("No", new BodyPartNoOpListener(this));
        alertDialog.setPositiveButton("yes", new BodyPartGoBackListener(this));
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                return;
            case R.id.mRedoButton:
                i = this.currentStep;
                if (i < this.maxStep) {
                    this.currentStep = i + 1;
                    HistoryManager.loadHistoryStep(i, this.currentStep, "main_" + this.currentStep + ".png", this, this);
                    return;
                }
                return;
            case R.id.mUndoButton:
                i = this.currentStep;
                if (i <= 1) {
                    if (i == 1) {
                        this.currentStep = 0;
                        this.stepCount = 0;
                        sourceBitmap.recycle();
                        sourceBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        this.scaleImage.setImageBitmap(sourceBitmap);
                        this.scaleImage.refresh();
                        return;
                    }
                    return;
                }
                this.currentStep = i - 1;
                HistoryManager.loadHistoryStep(i, this.currentStep, "main_" + this.currentStep + ".png", this, this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodypartedit);
        MobileAds.initialize(this, getString(R.string.app_id));
        this.adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        try {
            // This is the file that ChooseOptionActivity.saveTestImage wrote just before starting
            // this activity.
            File dest = new File(getFilesDir() + "/", "testimage.png");
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            this.originalBitmap = BitmapFactory.decodeFile(dest.getAbsolutePath(), bmOptions);
            // A mutable ARGB_8888 copy is needed so applyEdit can draw on it through a Canvas.
            sourceBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Thread(new SaveOriginalImageRunnable(this)).start();
            // A View post runs after the first layout, so the tools see the image view's size.
            findViewById(R.id.page).post(new BodyPartRefreshRunnable(this));
        } catch (OutOfMemoryError e) {
            // If the decode or copy runs out of memory, the screen closes instead of crashing.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i <= this.maxStep; i++) {
            deleteFile("main_" + i + ".png");
        }
        deleteFile("original.png");
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.page).onCancelPendingInputEvents();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View v, MotionEvent event) {
        int eventaction = event.getAction();
        if (eventaction == MotionEvent.ACTION_DOWN) {
            this.scaleImage.setImageBitmap(this.originalBitmap);
        } else if (eventaction == MotionEvent.ACTION_UP || eventaction == MotionEvent.ACTION_CANCEL) {
            this.scaleImage.setImageBitmap(sourceBitmap);
        }
        return true;
    }

    // Adds a step after the current one. When an undo left later steps behind, their files are
    // deleted first, which drops the redo history: with maxStep 4 and stepCount 2, stepCount
    // becomes 3, main_3.png and main_4.png are deleted, and maxStep becomes 3.
    public void finishEditing() {
        this.stepCount++;
        if (this.stepCount <= this.maxStep) {
            for (int i = this.stepCount; i <= this.maxStep; i++) {
                deleteFile("main_" + i + ".png");
            }
        }
        this.maxStep = this.stepCount;
        this.currentStep = this.maxStep;
        this.editor.release(true);
        // Saving runs on a separate thread, once the editor is released.
        new Thread(new SaveBitmapRunnable(this, "main_" + this.stepCount + ".png")).start();
        // The other screens' results are cleared, so ChooseOptionActivity.onCreate can only pick
        // up this one.
        MainActivity.selectedBitmap = null;
        FatSlimActivity.resultBitmap = null;
        TallShortActivity.processedBitmap = null;
        resultBitmap = null;
        resultBitmap = trimTransparent(sourceBitmap);
        startActivity(new Intent(this, ChooseOptionActivity.class));
        finish();
    }

    // Binds the views, hides the loading overlay, builds the help dialog and creates the editor
    // over sourceBitmap and scaleImage.
    public void initViews() {
        this.header = (TextView) findViewById(R.id.textheader);
        this.scaleImage = (ResizedImage) findViewById(R.id.mScaleImage);
        this.loadingLayout = (FrameLayout) findViewById(R.id.loading);
        this.topUtils = (ConstraintLayout) findViewById(R.id.mTopUtils);
        this.backButton = (ImageView) findViewById(R.id.mBack);
        this.beforeLayout = (FrameLayout) findViewById(R.id.mBefore);
        this.undoButton = (ImageView) findViewById(R.id.mUndoButton);
        this.redoButton = (ImageView) findViewById(R.id.mRedoButton);
        this.scaleImage.setImageBitmap(sourceBitmap);
        this.loading = false;
        this.loadingLayout.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.undoButton.setOnClickListener(this);
        this.redoButton.setOnClickListener(this);
        AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
        View helpView = getLayoutInflater().inflate(R.layout.instruction_dialog, null);
        this.dontShowCheckBox = (CheckBox) helpView.findViewById(R.id.checkBox);
        this.gifView = (GifImageView) helpView.findViewById(R.id.gifview);
        helpDialogBuilder.setTitle("How to use?");
        helpDialogBuilder.setView(helpView);
        helpDialogBuilder.setNegativeButton("OK", new BodyPartDismissListener(this));
        this.helpDialog = helpDialogBuilder.create();
        // The first true flag wins, checked in the order Body Enhance, Hips Size, Refine Body;
        // waist editing is the fallback when none is set. Each title also names that tool's help
        // preference.
        if (ChooseOptionActivity.bodyEnhance) {
            this.header.setText("Body Enhance");
            this.gifView.setImageResource(R.mipmap.body_enhancer_info);
            setupHelpDialog("Body Enhance");
            this.editor = new BodyRetouchEditor(sourceBitmap, this, this.scaleImage);
        } else if (ChooseOptionActivity.hipsSize) {
            this.header.setText("Hips Size");
            this.gifView.setImageResource(R.mipmap.hips_size_info);
            setupHelpDialog("Hips Size");
            this.editor = new BodyTransformTool(sourceBitmap, this, this.scaleImage);
        } else if (ChooseOptionActivity.refineBody) {
            this.header.setText("Refine Body");
            this.gifView.setImageResource(R.mipmap.refine_info);
            setupHelpDialog("Refine Body");
            this.editor = new MeshWarpEditor(sourceBitmap, this, this.scaleImage);
        } else {
            this.header.setText("Waist Size");
            this.gifView.setImageResource(R.mipmap.waist_size_info);
            setupHelpDialog("Waist Size");
            this.editor = new WaistEditor(sourceBitmap, this, this.scaleImage);
        }
    }

    // Implemented by each editor. finishEditing releases it, which deletes its step files and
    // gives the controls back, before the result is saved.
    public interface EditorTool {
        void release(boolean loading);
    }
}
