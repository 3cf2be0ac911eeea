/*
 * Home screen whose buttons open an image picker, the saved-photos gallery and a more menu through
 * separate listener classes. A picked image is copied into private storage as temp.png, decoded
 * into the static selectedBitmap and passed on by starting ChooseOptionActivity. Request code 101
 * is used for both the storage permission and the pick, and 102 for the permission before opening
 * MyPhotosActivity; a granted permission result repeats the action, while a refused one only shows
 * a toast. Back asks for confirmation before exiting.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cah.phto.bodyretoucheditor.Utils.FileCopier;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    ImageView startButton;
    ImageView myCreationButton;
    ImageView moreButton;

    Uri imageUri;
    PopupWindow popupWindow;
    /**
     * Falls back to the Uri's own path when the query gives no cursor, no row or no DATA column.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // getColumnIndex returns -1 when DATA is absent, which the index check catches before
            // getString is called; the cursor is closed in the branch that opened it.
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String s = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : uri.getPath();
            cursor.close();
            return s;
        }
    }

    /**
     * Static hand-off to the next screen; it holds the bitmap decoded from temp.png, or null when
     * decoding failed.
     */
    public static Bitmap selectedBitmap;

    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                /** If image coming from local storage*/
                if (imageReturnedIntent != null) {
                    // A null result intent leaves imageUri as it was from an earlier pick.
                    imageUri = imageReturnedIntent.getData();
                }
                String imagePath = getPathFromUri(imageUri);
                // Every pick overwrites the same temp.png in private storage. A failed copy stays
                // on this screen, so no earlier temp.png is opened in its place.
                String selectedImagePath = getFilesDir().getAbsolutePath() + "/temp.png";
                try {
                    FileCopier.copyFile(imagePath, selectedImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to open this image", Toast.LENGTH_SHORT).show();
                    return;
                }

                // decodeFile returns null for an undecodable copy, and the next screen is still
                // started.
                selectedBitmap =  BitmapFactory.decodeFile(selectedImagePath);
                Intent intent = new Intent(MainActivity.this, ChooseOptionActivity.class);
                startActivity(intent);
            }

        }

    }

    private AdView adView;


    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(
                "Do you want to exit this app?");
        builder.setNegativeButton("No",
                new CancelExitListener(this));
        builder.setPositiveButton("yes", new ExitDialogListener(this));
        // Create the alert box
        builder.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        /** Button for pick object image*/
        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new MainPickImageListener(this));
        myCreationButton = (ImageView) findViewById(R.id.my_creation);
        myCreationButton.setOnClickListener(new MyPhotosClickListener(this));
        moreButton = (ImageView) findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new MoreMenuClickListener(this));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // check whether storage permission granted or not.
        if (grantResults != null && grantResults.length > 0)
            switch (requestCode) {
                case 101:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // Code 101 routes the pick to the copy-and-decode branch of
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "Select picture using"), 101);
                    } else
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    // The last case needs no break.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(MainActivity.this, MyPhotosActivity.class));
                    } else
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
            }
    }
}
