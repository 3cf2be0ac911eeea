/*
 * Shows one saved picture, whose path comes in the ImagePath extra, with share, delete and back
 * buttons. Back goes through onBackPressed, which on a random half of presses checks whether to
 * offer a rate dialog instead of closing. The dialog's counters live in the apprater preferences;
 * RemindLaterListener raises show_never and sets shownever at three, after which back on that
 * branch just closes the screen.
 */
package cah.phto.bodyretoucheditor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.Random;

@SuppressLint("WrongConstant")
public class PhotoPreviewActivity extends androidx.appcompat.app.AppCompatActivity {
    Bitmap bitmap;
    String imagePath;

    ImageView backButton;
    ImageView imageView;
    ImageView shareButton;
    ImageView deleteButton;

    int showNeverCount;
    int showRateCount;

    boolean shownNever = false;
    Dialog rateDialog;
    TextView remindLaterButton;
    TextView rateNowButton;
    private AdView adView;

    @Override
    public void onBackPressed() {
        int roll;
        Random random = new Random();
        // nextInt(6) + 5 gives a value from 5 to 10; 6, 7 and 9 are three of those six values, so
        // the rate check runs on about half of the presses.
        roll = random.nextInt(6) + 5;

        if (roll == 7 || roll == 9 || roll == 6)
        {
            checkRateDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview);

        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Replaces the process-wide VM policy with one that has no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new PreviewBackListener(this));

        imageView = (ImageView) findViewById(R.id.iv_image);
        shareButton = (ImageView) findViewById(R.id.btnShare1);
        deleteButton = (ImageView) findViewById(R.id.btnDelete);
        imagePath = getIntent().getStringExtra("ImagePath");

        bitmap =  BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null for a missing or unreadable path, which leaves the image empty
        // while share and delete still work. The copy is a mutable ARGB_8888 bitmap.
        if (bitmap != null)
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(bitmap);


        shareButton.setOnClickListener(new PhotoShareClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));

    }

    /**
     * The dialog is non-cancelable, so it can be closed only through its two text buttons.
     */
    private void showRateDialog() {
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(false);
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rateDialog.setContentView(R.layout.rate_us_layout);
        remindLaterButton = (TextView) rateDialog.findViewById(R.id.di_remindme);
        rateNowButton = (TextView) rateDialog.findViewById(R.id.di_rate_now);

        remindLaterButton.setOnClickListener(new RemindLaterListener(this));

        rateNowButton.setOnClickListener(new RateDialogClickListener(this));


        rateDialog.show();
    }

    public void openPlayStore() {
        // Opens the store page for this app's own package name through ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    public void checkRateDialog() {
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);

        showNeverCount = prefs.getInt("show_never", 0);
        showRateCount = prefs.getInt("show_rate", 0);
        shownNever = prefs.getBoolean("shownever", false);
        // Once the dialog is set to never show again, just close the screen.
        if (!shownNever) {

            // The dialog shows while there are fewer than three remind-later presses or no rate
            // count yet; once shownever is stored, the outer branch bypasses this check.
            if (showNeverCount < 3 || showRateCount < 1) {
                showRateDialog();
            }
        } else {
            finish();
        }

    }
}
