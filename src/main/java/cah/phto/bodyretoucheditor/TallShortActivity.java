/*
 * Editor screen for stretching a photo vertically. onCreate decodes testimage.png from app files,
 * connects a seek bar whose position sets the TallShortView stretch factor, and posts
 * TallShortSetupRunnable to finish setup 100 ms later. Each global layout gives a bitmap to the
 * view: the first comes from the decoded file and later ones from ImageCache. On save,
 * ApplyEffectTask crops transparent borders off the snapshot in the background, stores the result
 * in static processedBitmap and returns to the option chooser. An instruction dialog appears
 * unless its checkbox state is stored as checked.
 */
package cah.phto.bodyretoucheditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import cah.phto.bodyretoucheditor.BodyEditor.TallShortView;
import cah.phto.bodyretoucheditor.Utils.ImageCache;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class TallShortActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set to true by SaveClickListener when a save starts.
     */
    public static boolean imageSaved;
    /**
     * Cropped output of ApplyEffectTask, kept static so it is still held after this activity
     * finishes.
     */
    public static Bitmap processedBitmap;
    private AdView adView;
    /**
     * True until the first onGlobalLayout, which keeps the file-decoded bitmap instead of reading
     * ImageCache.
     */
    private boolean firstLayout = true;
    GifImageView infoGifView;
    LinearLayout scaleRangeLayout;
    /**
     * Snapshot of the view taken by SaveClickListener; it is the input to cropTransparent.
     */
    public Bitmap sourceBitmap;
    /**
     * Bitmap currently given to the view; recycled in onDestroy.
     */
    private Bitmap previewBitmap;
    ImageView backButton;
    ImageView saveButton;
    SeekBar verticalRangeBar;
    TallShortView tallShortView;

    /**
     * Runs the crop on a background thread behind a progress dialog that cannot be cancelled, then
     * leaves for the option chooser.
     */
    class ApplyEffectTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        ApplyEffectTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(TallShortActivity.this);
            this.progressDialog.setMessage("Applying Effect...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the sourceBitmap that SaveClickListener assigns before calling execute, so
            // that assignment must happen first.
            TallShortActivity.processedBitmap = TallShortActivity.this.cropTransparent(TallShortActivity.this.sourceBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // Clears the static bitmap references held on the other editor classes before the
            // chooser is opened.
            MainActivity.selectedBitmap = null;
            BodyPartEditActivity.resultBitmap = null;
            FatSlimActivity.resultBitmap = null;
            Intent changeIntent = new Intent(TallShortActivity.this, ChooseOptionActivity.class);
            TallShortActivity.this.startActivity(changeIntent);
            TallShortActivity.this.finish();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels
    public Bitmap cropTransparent(Bitmap bitmap) {
        // The bounds start inverted, with top and left at the far edge and bottom and right at 0,
        // so the first non-zero pixel sets all four.
        int top_clip = bitmap.getHeight();
        int bottom_clip = 0;
        int left_clip = bitmap.getWidth();
        int right_clip = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // A pixel counts as empty only when its whole ARGB value is 0; any other value
                // widens the box, even one with alpha 0.
                if (bitmap.getPixel(i, j) != 0) {
                    if (top_clip > j) {
                        top_clip = j;
                    }
                    if (bottom_clip < j) {
                        bottom_clip = j;
                    }
                    if (left_clip > i) {
                        left_clip = i;
                    }
                    if (right_clip < i) {
                        right_clip = i;
                    }
                }
            }
        }
        // Example: in a 4x4 bitmap whose only non-zero pixel is at (1,2), left and right are 1 and
        // top and bottom are 2, giving a 1x1 crop at (1,2). With no such pixel, the width is 0
        // minus the width plus 1, which is at most 0.
        int cropWidth = right_clip - left_clip + 1;
        int cropHeight = bottom_clip - top_clip + 1;
        // An all-empty image gives a non-positive size, and the input is returned uncropped.
        if (cropWidth <= 0 || cropHeight <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left_clip, top_clip, cropWidth, cropHeight);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: "No" keeps the screen open, and "yes" returns to the option
        // chooser without saving.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Do you want to go back without saving this image?");
        alertDialog.setNegativeButton("No", new TallShortNoOpListener(this));
        alertDialog.setPositiveButton("yes", new TallShortGoBackListener(this));
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tallshort);
        MobileAds.initialize(this, getString(R.string.app_id));
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.scaleRangeLayout = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);
        this.verticalRangeBar = (SeekBar) findViewById(R.id.scale_verticle_range_bar);
        this.tallShortView = (TallShortView) findViewById(R.id.custom_view);
        // This listener fires on layout after onCreate returns, by which time previewBitmap below
        // has been decoded, so the first pass gets it.
        this.tallShortView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        readDisplayMetrics(getResources());
        File imgFiles = new File(getFilesDir() + "/", "testimage.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null when testimage.png is missing or unreadable, and that null is
        // then passed to the view.
        this.previewBitmap = BitmapFactory.decodeFile(imgFiles.getAbsolutePath(), options);
        // The range is 0 to 50, starting at 25, and it is set before the listener is attached, so
        // no progress callback fires here.
        this.verticalRangeBar.setMax(50);
        this.verticalRangeBar.setProgress(25);
        this.verticalRangeBar.setOnSeekBarChangeListener(this);
        this.saveButton = (ImageView) findViewById(R.id.imageView_Save);
        this.backButton = (ImageView) findViewById(R.id.imageView_back);
        this.backButton.setOnClickListener(new TallShortBackClickListener(this));
        // Posted to the main thread's queue with a 100 ms delay, so it runs after onCreate has
        // returned.
        new Handler().postDelayed(new TallShortSetupRunnable(this), 100);
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        AlertDialog.Builder info_builder = new AlertDialog.Builder(this);
        LayoutInflater info_inflater = getLayoutInflater();
        View info_dialogLayout = info_inflater.inflate(R.layout.instruction_dialog, null);
        final CheckBox info_checkBox = (CheckBox) info_dialogLayout.findViewById(R.id.checkBox);
        this.infoGifView = (GifImageView) info_dialogLayout.findViewById(R.id.gifview);
        this.infoGifView.setBackgroundResource(R.mipmap.make_me_tall_info);
        info_builder.setTitle("How to use?");
        info_builder.setView(info_dialogLayout);
        info_builder.setNegativeButton("OK", new TallShortDismissListener(this));
        Dialog dialog = info_builder.create();
        // The dialog is shown first and then dismissed at once if the stored checkbox state is
        // true; otherwise show is called again on the dialog that is already showing.
        dialog.show();
        // Ticking the checkbox saves the choice, so later visits skip the instructions.
        info_checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this));
        if (loadCheckState()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared cache is cleared before recycling; after a second layout, previewBitmap may
        // point to the cache's "original" entry.
        ImageCache.getInstance().clear();
        if (!(this.previewBitmap == null || this.previewBitmap.isRecycled())) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The first pass keeps the file-decoded bitmap; each later pass replaces it with the
        // cached "original" and sets it on the view again.
        if (this.firstLayout) {
            this.firstLayout = false;
        } else {
            this.previewBitmap = ImageCache.getInstance().getBitmap("original");
        }
        this.tallShortView.setBitmap(this.previewBitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0 to 50 onto 75 to 125, giving a factor of 0.75 to 1.25; the start
        // position 25 becomes 100, a factor of 1.0.
        progress = 75 + progress;
        if (seekBar.getId() == R.id.scale_verticle_range_bar) {
            float vscale = ((float) progress) / 100.0f;
            if (vscale > 0.0f && vscale < 2.0f) {
                this.tallShortView.setStretchFactor(vscale);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void readDisplayMetrics(Resources res) {
        res.getDisplayMetrics();
    }

    void setupSeekBar(SeekBar seekBar) {
        // Detaching the listener stops setProgress below from calling onProgressChanged and
        // changing the stretch factor; the listener is reattached at the end.
        seekBar.setOnSeekBarChangeListener(null);
        if (seekBar.getId() == R.id.scale_verticle_range_bar) {
            this.verticalRangeBar.setMax(50);
            seekBar.setProgress(25);
        }
        seekBar.setOnSeekBarChangeListener(this);
    }

    void saveCheckState(boolean checked) {
        // Stored under item1 in the "CheckItem1" file; loadCheckState reads it with a default of
        // false, so the dialog appears until the box is ticked.
        SharedPreferences.Editor editor = getSharedPreferences("CheckItem1", MODE_PRIVATE).edit();
        editor.putBoolean("item1", checked);
        editor.apply();
    }

    private boolean loadCheckState() {
        return getSharedPreferences("CheckItem1", MODE_PRIVATE).getBoolean("item1", false);
    }
}
