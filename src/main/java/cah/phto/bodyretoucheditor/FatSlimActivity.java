/*
 * Hosts the slimming editor. onCreate loads testimage.png from private storage into
 * originalBitmap, binds a seek bar that sets FatSlimView's stretch factor, and shows a how-to
 * dialog unless a saved preference says to skip it. The bitmap reaches the view through
 * onGlobalLayout: the first layout uses the decoded file, and every later layout takes the
 * "original" entry from ImageCache. ApplyEffectTask crops transparent borders from sourceBitmap
 * off the main thread, stores the result in the static resultBitmap, clears other screens' static
 * bitmaps and moves on to ChooseOptionActivity. onDestroy clears ImageCache and recycles
 * originalBitmap.
 */
package cah.phto.bodyretoucheditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import cah.phto.bodyretoucheditor.BodyEditor.FatSlimView;
import cah.phto.bodyretoucheditor.Utils.ImageCache;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class FatSlimActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
    FatSlimView fatSlimView;


    SeekBar scaleSeekBar;
    /**
     * True until the first onGlobalLayout call, so that call uses the bitmap decoded in onCreate
     * rather than the cache.
     */
    private boolean firstLayout = true;
    private Bitmap originalBitmap;
    /**
     * Static so another screen can read the cropped result after this activity finishes; within
     * this class only ApplyEffectTask assigns it.
     */
    public static Bitmap resultBitmap;
    ImageView saveButton;
    ImageView backButton;


    /**
     * Must be set before ApplyEffectTask runs, since cropTransparentBorder reads its size and
     * every pixel.
     */
    Bitmap sourceBitmap;
    /**
     * Detaches the listener while moving the bar back to its middle (25 of 50), so the reset does
     * not fire onProgressChanged and change the stretch factor; any other seek bar only has the
     * listener reattached.
     */
    void resetSeekBar(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(null);
        if (seekBar.getId() == R.id.scale_verticle_range_bar) {
            scaleSeekBar.setMax(50);
            seekBar.setProgress(25);
        }
        seekBar.setOnSeekBarChangeListener(this);
    }

    GifImageView gifView;
    public static boolean tutorialShown = false;

    /**
     * Stores the how-to dialog's checkbox state in the CheckItem2 preferences under item2; apply
     * writes it asynchronously.
     */
    void saveCheckItem(boolean isCheck) {
        SharedPreferences sp = getSharedPreferences("CheckItem2", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("item2", isCheck);
        ed.apply();
    }

    /**
     * Reads the same flag, which is false when it was never saved, so the dialog shows on first
     * use.
     */
    private boolean loadCheckItem() {
        SharedPreferences sp = getSharedPreferences("CheckItem2", MODE_PRIVATE);
        return sp.getBoolean("item2", false);
    }

    /**
     * Finds the bounding box of all non-transparent pixels and cuts it out. For example, opaque
     * columns 10 to 50 give minX 10 and croppedWidth 41. Every pixel is read with getPixel, so
     * cost grows with width times height.
     */
    public Bitmap cropTransparentBorder(Bitmap bitmap) {
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = 0;
        int maxY = 0;

        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only the exact value 0 counts as transparent, so a pixel with alpha 0 but
                // non-zero colour bits still widens the box; the column-by-column order does not
                // change the result.
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (minY > y)
                        minY = y;
                    if (maxY < y)
                        maxY = y;
                    if (minX > x)
                        minX = x;
                    if (maxX < x)
                        maxX = x;
                }
            }
        }
        int croppedWidth = maxX - minX + 1;
        int croppedHeight = maxY - minY + 1;

        // With no opaque pixel, minX stays at the width and maxX at 0, so the size is not positive.
        // In that case the input bitmap is returned unchanged.
        if (croppedWidth > 0 && croppedHeight > 0) {
            return Bitmap.createBitmap(bitmap, minX, minY, croppedWidth, croppedHeight);
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FatSlimActivity.this);
        builder.setMessage(
                "Do you want to go back without saving this image?");
        builder.setNegativeButton("No",
                new DialogNoOpListener(this));
        builder.setPositiveButton("yes", new FatSlimReturnListener(this));
        builder.show();
    }

    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fatslim);

        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        scaleSeekBar = findViewById(R.id.scale_verticle_range_bar);
        fatSlimView = findViewById(R.id.custom_view);
        // Registers for layout callbacks so the bitmap is handed to the view only after the view
        // has been laid out; the listener is never removed, so each later layout sets the bitmap
        // again.
        fatSlimView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        File rootDir = getFilesDir();
        File file = new File(rootDir + "/", "testimage.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null if testimage.png is missing or unreadable, and that null reaches
        // the view on the first layout.
        originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);


        // Range 0 to 50 with midpoint 25; onProgressChanged adds 75, so the factor runs from 0.75
        // to 1.25 and starts at 1.0.
        scaleSeekBar.setMax(50);
        scaleSeekBar.setProgress(25);
        scaleSeekBar.setOnSeekBarChangeListener(this);

        saveButton = (ImageView) findViewById(R.id.imageView_Save);

        backButton = (ImageView) findViewById(R.id.imageView_back);

        backButton.setOnClickListener(new FatSlimBackListener(this));


        // FatSlimStartRunnable runs 100 ms later on the main thread.
        new Handler().postDelayed(new FatSlimStartRunnable(this), 100);
        saveButton.setOnClickListener(new FatSlimSaveListener(this));


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.instruction_dialog, null);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        gifView = (GifImageView) dialogView.findViewById(R.id.gifview);
        gifView.setImageResource(R.mipmap.make_me_slim_info);

        builder.setTitle("How to use?");
        builder.setView(dialogView);
        builder.setNegativeButton("OK",
                new DialogDismissListener(this));
        final Dialog dialog = builder.create();

        dialog.show();

        checkBox.setOnCheckedChangeListener(
                new FatSlimToggleListener(this));

        // The dialog is already showing here, so a saved skip flag closes it at once; in the other
        // branch it stays open.
        if (loadCheckItem()) {
            dialog.dismiss();

        } else {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the singleton cache, so a later FatSlimActivity does not find this one's
        // "original" entry.
        ImageCache.getInstance().clear();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        if (firstLayout) {

            firstLayout = false;
        } else {

            originalBitmap = ImageCache.getInstance().getBitmap("original");
        }
        fatSlimView.setBitmap(originalBitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

        // Maps progress 0..50 to 75..125; for example, 25 gives 100 and a factor of 1.0.
        int progress = value + 75;



        if (seekBar.getId() == R.id.scale_verticle_range_bar) {
            float currentFactor = progress / 100f;
            // The 0 to 2 exclusive check always holds for the 0.75 to 1.25 range set in onCreate.
            if (currentFactor > 0.0 && currentFactor < 2.0) {
                fatSlimView.setStretchFactor(currentFactor);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public class ApplyEffectTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;


        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a worker thread because the per-pixel scan in cropTransparentBorder is slow
            // on large images.
            resultBitmap = cropTransparentBorder(sourceBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Clears the static bitmaps of the other editing screens, so resultBitmap is the only
            // static image left set by this path.
            MainActivity.selectedBitmap = null;
            BodyPartEditActivity.resultBitmap = null;
            TallShortActivity.processedBitmap = null;

            Intent i = new Intent(FatSlimActivity.this, ChooseOptionActivity.class);
            startActivity(i);
            // finish removes this editor from the back stack, so Back from ChooseOptionActivity
            // does not return here.
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FatSlimActivity.this);
            progressDialog.setMessage("Applying Effect...");
            // Non-cancelable, so the dialog cannot be dismissed by Back while the crop runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


}
