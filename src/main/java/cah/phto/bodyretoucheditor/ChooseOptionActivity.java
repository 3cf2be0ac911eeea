/*
 * Central screen that shows the current image, starts the editing screens and saves the result to
 * external storage. onCreate shows MainActivity.selectedBitmap if set; otherwise it shows the
 * first non-null result among BodyPartEditActivity, TallShortActivity and FatSlimActivity, and
 * shows the save button only then. The four static flags are read by BodyPartEditActivity to pick
 * its tool. openEditor writes the shown bitmap to testimage.png, starts the editor that
 * fatSlimFlag and tallShortFlag select, closes this screen and shows an interstitial ad if one is
 * loaded.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChooseOptionActivity extends AppCompatActivity {
    /**
     * These flags pick the tool in BodyPartEditActivity.initViews; they are boxed Booleans that
     * are unboxed when tested.
     */
    public static Boolean hipsSize = false;
    public static Boolean waistSize = false;
    public static Boolean bodyEnhance = false;
    public static Boolean refineBody = false;
    LinearLayout fatSlimButton;
    ImageView backButton;
    /**
     * fatSlimFlag is checked before tallShortFlag in openEditor; with neither set,
     * BodyPartEditActivity opens.
     */
    Boolean fatSlimFlag = false;
    Bitmap finalBitmap;
    ImageView finalImage;
    Uri imageUri;
    InterstitialAd interstitialAd;
    private File saveDir;
    ImageView saveImage;
    String savedPath;
    LinearLayout enhanceButton;
    LinearLayout hipsButton;
    LinearLayout refineButton;
    LinearLayout tallShortButton;
    Boolean tallShortFlag = false;
    LinearLayout waistButton;

    /**
     * Uses a folder named after the app under external storage, creating it if absent. If it
     * cannot be created, the storage root itself is used.
     */
    private File getSaveDirectory() {
        File pathDir = Environment.getExternalStorageDirectory();
        if (pathDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        File mediaStorage = new File(pathDir, getResources().getString(R.string.app_name));
        if (!mediaStorage.exists() && !mediaStorage.mkdirs()) {
            return Environment.getExternalStorageDirectory();
        }
        return mediaStorage;
    }

    /**
     * Saves the bitmap shown in finalImage as a PNG whose name carries the current time in
     * milliseconds, then asks the media scanner to index it. If saveDir is missing, imageFile
     * stays null; getPath then throws inside the try, and the method returns false.
     */
    final boolean saveImageToGallery() {
        File imageFile = null;
        if (this.saveDir != null && this.saveDir.exists()) {
            imageFile = new File(this.saveDir, "Body_Retouch_" + System.currentTimeMillis() + ".png");
        }
        try {
            Bitmap bm = ((BitmapDrawable) this.finalImage.getDrawable()).getBitmap();
            this.imageUri = Uri.parse("file://" + imageFile.getPath());
            this.savedPath = imageFile.getPath();
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/*"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Encodes to memory first and then writes testimage.png in internal storage. Opening the
     * stream truncates an existing file, so the last call wins; BodyPartEditActivity.onCreate
     * decodes this same file.
     */
    public File saveTestImage(Bitmap toTest) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        toTest.compress(Bitmap.CompressFormat.PNG, 100, baos);
        File file = new File(getFilesDir() + File.separator + "testimage.png");
        file.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Do you want to go back without saving this image?");
        alertDialog.setNegativeButton("No", new ChooseOptionNoOpListener(this));
        alertDialog.setPositiveButton("yes", new ChooseOptionBackListener(this));
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_option);
        MobileAds.initialize(this, getString(R.string.app_id));
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new ChooseOptionInterstitialListener(this));
        this.finalImage = (ImageView) findViewById(R.id.final_image);
        this.saveDir = getSaveDirectory();
        this.backButton = (ImageView) findViewById(R.id.imageViewBack);
        this.backButton.setOnClickListener(new ChooseOptionBackClickListener(this));
        this.saveImage = (ImageView) findViewById(R.id.save_img);
        // A freshly picked image has no edits yet, so the save button is hidden.
        if (MainActivity.selectedBitmap != null) {
            this.finalBitmap = MainActivity.selectedBitmap;
            this.finalImage.setImageBitmap(this.finalBitmap);
            this.saveImage.setVisibility(View.GONE);
        } else if (!(BodyPartEditActivity.resultBitmap == null && TallShortActivity.processedBitmap == null && FatSlimActivity.resultBitmap == null)) {
            this.finalBitmap = BodyPartEditActivity.resultBitmap != null ? BodyPartEditActivity.resultBitmap : TallShortActivity.processedBitmap != null ? TallShortActivity.processedBitmap : FatSlimActivity.resultBitmap;
            this.finalImage.setImageBitmap(this.finalBitmap);
            this.saveImage.setVisibility(View.VISIBLE);
        }
        this.tallShortButton = (LinearLayout) findViewById(R.id.tallshort_btn);
        this.tallShortButton.setOnClickListener(new TallShortClickListener(this));
        this.fatSlimButton = (LinearLayout) findViewById(R.id.fatslim_btn);
        this.fatSlimButton.setOnClickListener(new FatSlimClickListener(this));
        this.hipsButton = (LinearLayout) findViewById(R.id.hips_btn);
        this.hipsButton.setOnClickListener(new HipsClickListener(this));
        this.waistButton = (LinearLayout) findViewById(R.id.waist_btn);
        this.waistButton.setOnClickListener(new WaistClickListener(this));
        this.enhanceButton = (LinearLayout) findViewById(R.id.enhance_btn);
        this.enhanceButton.setOnClickListener(new EnhanceClickListener(this));
        this.refineButton = (LinearLayout) findViewById(R.id.refine_btn);
        this.refineButton.setOnClickListener(new RefineClickListener(this));
        this.saveImage.setOnClickListener(new ChooseOptionSaveListener(this));
    }

    public void openEditor() {
        try {
            // On a write failure the editor does not open, so it never decodes a stale image.
            saveTestImage(((BitmapDrawable) this.finalImage.getDrawable()).getBitmap());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open this image", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(this.fatSlimFlag ? new Intent(this, FatSlimActivity.class) : this.tallShortFlag ? new Intent(this, TallShortActivity.class) : new Intent(this, BodyPartEditActivity.class));
        finish();
        // The ad is shown only after the editor has been started and this screen finished; if none
        // is loaded yet, it is skipped.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
