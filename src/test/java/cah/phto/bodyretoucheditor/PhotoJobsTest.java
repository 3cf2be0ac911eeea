/*
 * Robolectric tests for saved photos: saving an edited bitmap from the choose screen, listing the
 * app folder in my photos, sharing and deleting from the preview, and the rate prompt's counters.
 * TallShortActivity.processedBitmap is a static handoff to the choose screen; tests set it
 * directly to give that screen an edit to save, and clearEdit resets it after each test. Saved
 * files live in a folder named after the app_name string under external storage. png() fills that
 * folder with small real PNGs, and preview() opens PhotoPreviewActivity on one through the
 * "ImagePath" extra. The "apprater" preferences carry the rate prompt's counts across the separate
 * preview instances.
 */
package cah.phto.bodyretoucheditor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved-photo jobs: save after an edit, my photos, the preview's share and delete, the rate
 * prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the save button writes into and my photos reads from, named by the app_name
     * string.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

    @After
    public void clearEdit() {
        // Static, so without this reset one test's edit would reach the next test's choose screen.
        TallShortActivity.processedBitmap = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 20×10 PNG under any given name, including one ending in .txt; mkdirs comes first
     * because the folder may not exist yet.
     */
    private File png(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private PhotoPreviewActivity preview(File file) {
        // The photo's path reaches the preview only through the "ImagePath" extra.
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("ImagePath", file.getPath());
        return Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void saveWritesTheEditToTheAppFolderAndOpensThePreview() {
        // A 30×50 edit makes the choose screen show its save button; the height 50 is checked
        // again on the saved file.
        TallShortActivity.processedBitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class).setup().get();
        View save = choose.findViewById(R.id.save_img);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        // Exactly one file must appear, named Body_Retouch_ followed by digits and .png, holding
        // the edit's pixels.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Body_Retouch_\\d+\\.png"));
        assertEquals(50, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The preview must receive the saved file's path, and the choose screen must finish.
        assertEquals(saved[0].getPath(), next.getStringExtra("ImagePath"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void myPhotosListsTheFolderPngsNewestFirstAndOpensOneOnTap() throws Exception {
        // Runs AsyncTask background work inline on the caller, so the folder scan is done by the
        // time idle runs its post-execute step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.my_creation).performClick();
        // Without the permission, the first tap must request it with request code 102.
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.my_creation).performClick();
        // With the permission granted, the second tap starts my photos; this intent is reused for
        // both builds below.
        Intent open = shadowOf(home).getNextStartedActivity();

        MyPhotosActivity empty = Robolectric.buildActivity(MyPhotosActivity.class, open).setup().get();
        idle();
        // With nothing in the folder, the info text must be visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.info_txt).getVisibility());

        File older = png("Body_Retouch_1000.png");
        File newer = png("Body_Retouch_2000.png");
        // PNG content under a non-PNG name; it must be left out, so the list goes by file name,
        // not content.
        png("notes.txt");
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class, open).setup().get();
        idle();
        assertEquals(View.GONE, photos.findViewById(R.id.info_txt).getVisibility());
        GridView grid = photos.findViewById(R.id.image_list);
        assertEquals(2, grid.getAdapter().getCount());
        // Items are paths, Body_Retouch_2000 first and Body_Retouch_1000 second.
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        assertEquals(older.getPath(), grid.getAdapter().getItem(1));
        // getChildAt only works because setup laid the grid out; the second cell holds the older
        // file.
        grid.getChildAt(1).findViewById(R.id.ivImageThumb).performClick();
        Intent tapped = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(older.getPath(), tapped.getStringExtra("ImagePath"));
    }

    @Test
    public void previewSharesTheImageAndDeletesItAfterConfirming() throws Exception {
        File file = png("Body_Retouch_1.png");
        PhotoPreviewActivity preview = preview(file);
        preview.findViewById(R.id.btnShare1).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this image?", shadowOf(ask).getMessage());
        // No closes the dialog and must leave the file in place.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.exists());
        preview.findViewById(R.id.btnDelete).performClick();
        // Yes must delete the file, toast "Image Deleted" and finish the preview.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());

        // An unreadable photo still opens, with share and delete.
        File broken = new File(folder, "Body_Retouch_2.png");
        // An empty file cannot be decoded as an image, yet the preview must still wire up its
        // buttons.
        broken.createNewFile();
        assertTrue(preview(broken).findViewById(R.id.btnDelete).hasOnClickListeners());
    }

    /** onBackPressed picks at random whether to call checkRateDialog; this drives the check itself. */
    @Test
    public void ratePromptCountsAnswersAndStopsAfterRatingOrTheThirdRemindLater() throws Exception {
        File file = png("Body_Retouch_1.png");
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        // Three remind-later answers, each on a new preview because every answer finishes the
        // activity.
        for (int later = 1; later <= 3; later++) {
            PhotoPreviewActivity preview = preview(file);
            // Called directly so the random choice in onBackPressed plays no part.
            preview.checkRateDialog();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.findViewById(R.id.di_remindme).performClick();
            // Each remind-later adds 1 to "show_never"; "shownever" turns true only on the third.
            assertEquals(later, prefs.getInt("show_never", 0));
            assertEquals(later == 3, prefs.getBoolean("shownever", false));
            assertFalse(prompt.isShowing());
            assertTrue(preview.isFinishing());
        }
        // After the third remind-later, no prompt may appear and the preview finishes at once.
        PhotoPreviewActivity stopped = preview(file);
        stopped.checkRateDialog();
        // getLatestDialog still returns the last, already closed prompt, so not showing means no
        // new one was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(stopped.isFinishing());

        // Counters cleared so the rate-now path starts from zero.
        prefs.edit().clear().commit();
        PhotoPreviewActivity rating = preview(file);
        rating.checkRateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.di_rate_now).performClick();
        // Rate now counts 1 under "show_rate", sets "shownever", opens the store page and
        // finishes.
        assertEquals(1, prefs.getInt("show_rate", 0));
        assertTrue(prefs.getBoolean("shownever", false));
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(rating.isFinishing());
    }
}
