/*
 * Robolectric tests that open each body tool as a user would: open() puts a checkerboard photo in
 * MainActivity.selectedBitmap, taps the tool's button on ChooseOptionActivity, starts the intent
 * that tap fires and waits for loading to end. Each test then drives sliders, drags and undo/redo
 * and compares the shown bitmap with frozen copies. Work done on background threads is awaited
 * with waitFor, which idles the main looper so posted results arrive. Results handed between
 * activities through static fields are reset before each test.
 */
package cah.phto.bodyretoucheditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cah.phto.bodyretoucheditor.Utils.CustomSeekBar;
import cah.phto.bodyretoucheditor.Utils.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 to 12 on BodyPartEditActivity's four tools, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyToolsTest {
    /**
     * Static results outlive an activity, so one left by an earlier test could be shown as this
     * test's result.
     */
    @Before
    public void clearResults() {
        BodyPartEditActivity.resultBitmap = null;
        TallShortActivity.processedBitmap = null;
        FatSlimActivity.resultBitmap = null;
    }

    @Test
    public void hipsBoxWarpsUnderItWithUndoRedoAndDoneHandsItBack() throws Exception {
        BodyPartEditActivity tool = open(R.id.hips_btn, photo(200, 300));
        assertEquals("Hips Size", ((TextView) tool.findViewById(R.id.textheader)).getText().toString());
        // The test takes the page's second child to be the box.
        assertCentred(tool, ((ViewGroup) tool.findViewById(R.id.page)).getChildAt(1));
        // The copy freezes today's pixels, so later comparisons hold even if the shown bitmap
        // object changes in place.
        Bitmap original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        slide(tool.findViewById(R.id.SWTI_seekbar), 80);
        assertTrue(changed(original, shown(tool)));
        // The corner pixel lies outside the centred box, so it staying the same shows the warp is
        // local.
        assertEquals(original.getPixel(2, 2), shown(tool).getPixel(2, 2));
        Bitmap edited = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        undoRedo(tool, true, original, edited);
        done(tool, edited);
    }

    @Test
    public void waistBoxMovesAndItsSliderWarpsUnderIt() throws Exception {
        BodyPartEditActivity tool = open(R.id.waist_btn, photo(200, 300));
        View box = ((ViewGroup) tool.findViewById(R.id.page)).getChildAt(1);
        assertCentred(tool, box);
        float x = box.getTranslationX();
        View move = tool.findViewById(R.id.mTransformMove);
        // A 20 px drag to the left on the move handle must shift the box by exactly 20 px.
        touch(move, MotionEvent.ACTION_DOWN, 100, 100);
        touch(move, MotionEvent.ACTION_MOVE, 80, 100);
        touch(move, MotionEvent.ACTION_UP, 80, 100);
        assertEquals(x - 20, box.getTranslationX(), 0);
        Bitmap original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        slide(tool.findViewById(R.id.SWTI_seekbar), 100);
        assertTrue(changed(original, shown(tool)));
        // The top-right corner is still outside the box after the move left, so it must stay
        // untouched.
        assertEquals(original.getPixel(197, 2), shown(tool).getPixel(197, 2));
        Bitmap edited = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        undoRedo(tool, true, original, edited);
        done(tool, edited);
    }

    @Test
    public void enhanceCircleBulgesTheSquareUnderIt() throws Exception {
        BodyPartEditActivity tool = open(R.id.enhance_btn, photo(200, 300));
        ViewGroup handle = (ViewGroup) ((ViewGroup) tool.findViewById(R.id.page)).getChildAt(1);
        // The circle must be larger than 50 px wide.
        assertTrue(handle.getChildAt(0).getWidth() > 50);
        assertCentred(tool, handle.getChildAt(0));
        Bitmap original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        slide(tool.findViewById(R.id.SWTI_seekbar), 75);
        assertTrue(changed(original, shown(tool)));
        assertEquals(original.getPixel(2, 2), shown(tool).getPixel(2, 2));
        Bitmap edited = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        // Undo back to the original redraws the screen.
        shadowOf(image(tool)).clearWasInvalidated();
        tool.undoButton.performClick();
        // Checked with no wait: the undo to the original is expected at once, while the redo below
        // is polled.
        assertFalse(changed(original, shown(tool)));
        assertTrue(shadowOf(image(tool)).wasInvalidated());
        tool.redoButton.performClick();
        waitFor(() -> !changed(edited, shown(tool)));
        done(tool, edited);
    }

    @Test
    public void refineWarpsWhereDraggedAndASecondFingerRecordsNothing() throws Exception {
        BodyPartEditActivity tool = open(R.id.refine_btn, photo(200, 300));
        // The refine bar starts halfway.
        assertEquals(50, ((CustomSeekBar) tool.findViewById(R.id.menuRefine)).getProgress());
        Bitmap original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        View image = image(tool);
        // A one-finger drag across the image, in view pixels.
        touch(image, MotionEvent.ACTION_DOWN, 120, 150);
        touch(image, MotionEvent.ACTION_MOVE, 200, 150);
        touch(image, MotionEvent.ACTION_UP, 270, 150);
        Bitmap edited = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(changed(original, edited));
        assertEquals(original.getPixel(2, 2), edited.getPixel(2, 2));
        // The undo is checked at once, with no wait.
        tool.undoButton.performClick();
        assertFalse(changed(original, shown(tool)));
        // A stroke ended by a second finger warps nothing and keeps the redo step.
        touch(image, MotionEvent.ACTION_DOWN, 120, 150);
        // The second finger comes before any move, so the stroke has no path to warp.
        touch(image, MotionEvent.ACTION_POINTER_DOWN, 200, 150);
        assertFalse(changed(original, shown(tool)));
        // Passing false skips the slide undo: the first undo must already report that none is
        // left, and redo must still bring back the earlier stroke.
        undoRedo(tool, false, original, edited);
        done(tool, edited);
    }

    @Test
    public void beforeShowsTheOriginalWhilePressed() throws Exception {
        for (int button : new int[]{R.id.hips_btn, R.id.waist_btn, R.id.enhance_btn, R.id.refine_btn}) {
            BodyPartEditActivity tool = open(button, photo(200, 300));
            Bitmap edit = shown(tool);
            touch(tool.beforeLayout, MotionEvent.ACTION_DOWN, 10, 10);
            touch(tool.beforeLayout, MotionEvent.ACTION_MOVE, 12, 10);
            // Identity, not sameAs: while pressed the view must show the very sourceBitmap object,
            // and after the release the same edit object as before.
            assertTrue(shown(tool) == BodyPartEditActivity.sourceBitmap);
            touch(tool.beforeLayout, MotionEvent.ACTION_UP, 12, 10);
            assertTrue(shown(tool) == edit);
        }
    }

    @Test
    public void helpIsRememberedPerToolAndBackAsksFirst() throws Exception {
        open(R.id.hips_btn, photo(100, 100));
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How to use?", shadowOf(help).getTitle().toString());
        ((CheckBox) help.findViewById(R.id.checkBox)).setChecked(true);
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        open(R.id.hips_btn, photo(100, 100));
        // Either no new dialog appeared or the last one is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BodyPartEditActivity tool = open(R.id.waist_btn, photo(100, 100));
        // The waist tool still shows its help, so the choice is kept per tool.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tool.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go back without saving this image?", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the dialog posted before checking whether the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tool.isFinishing());
        tool.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tool.isFinishing());
        // Confirming the dialog finishes the tool and opens the choose screen again.
        assertEquals(ChooseOptionActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boxesTooSmallOnTheBitmapCaptureNothingAndBoxesOffItAreClipped() throws Exception {
        // On a 40x60 photo the box covers under 50 bitmap pixels: the bar snaps back, nothing warps.
        BodyPartEditActivity tool = open(R.id.hips_btn, photo(40, 60));
        Bitmap original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
        CustomSeekBar bar = tool.findViewById(R.id.SWTI_seekbar);
        slide(bar, 80);
        // After the release the bar is back at 0.
        assertEquals(0, bar.getProgress());
        assertFalse(changed(original, shown(tool)));
        // On a wide, low photo the box hangs past its top and bottom and warps only what is there.
        for (int button : new int[]{R.id.hips_btn, R.id.waist_btn}) {
            // A 300x80 photo fitted to the view is much wider than high, so the centred box
            // reaches past its top and bottom.
            tool = open(button, photo(300, 80));
            original = shown(tool).copy(Bitmap.Config.ARGB_8888, false);
            slide(tool.findViewById(R.id.SWTI_seekbar), 100);
            assertTrue(changed(original, shown(tool)));
        }
    }

    @Test
    public void historyLoadsAStepMutableAndAMissingOneAsNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // main_1.png is written to the files directory as a 20x10 PNG; main_2.png is never
        // written.
        try (OutputStream out = context.openFileOutput("main_1.png", 0)) {
            photo(20, 10).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Object[][] got = new Object[2][];
        // Both loads run in order on the single step thread; their callbacks are posted to the
        // main looper, so waitFor has to idle it.
        HistoryManager.loadHistoryStep(2, 1, "main_1.png", (b, from, to) -> got[0] = new Object[]{b, from, to}, context);
        HistoryManager.loadHistoryStep(1, 2, "main_2.png", (b, from, to) -> got[1] = new Object[]{b, from, to}, context);
        waitFor(() -> got[0] != null && got[1] != null);
        assertTrue(((Bitmap) got[0][0]).isMutable());
        assertEquals(20, ((Bitmap) got[0][0]).getWidth());
        assertEquals(2, got[0][1]);
        assertEquals(1, got[0][2]);
        // A missing file gives a null bitmap, yet the step numbers still come back with it.
        assertNull(got[1][0]);
        assertEquals(2, got[1][2]);
    }

    @Test
    public void trimCutsOnlyFullyTransparentBorders() {
        // Two red runs at x 2 to 5 on rows 3 and 7 give a box 4 wide and 5 high; trimmed (3, 4) is
        // original (5, 7), which is red, and the transparent rows between are kept.
        Bitmap framed = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.TRANSPARENT);
        for (int x = 2; x <= 5; x++) {
            framed.setPixel(x, 7, Color.RED);
            framed.setPixel(x, 3, Color.RED);
        }
        Bitmap trimmed = BodyPartEditActivity.trimTransparent(framed);
        assertEquals(4, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(3, 4));
        // An opaque image keeps every pixel; a fully transparent one comes back whole.
        assertEquals(300, BodyPartEditActivity.trimTransparent(photo(200, 300)).getHeight());
        // With no visible pixel there is nothing to trim against, so the full 10 px width comes
        // back.
        assertEquals(10, BodyPartEditActivity.trimTransparent(Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888)).getWidth());
    }

    // A checkerboard of 10 px squares, so any warp changes pixels.
    private static Bitmap photo(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Example: pixel (15, 3) gives 1 + 0 = 1, odd, so it is yellow.
                photo.setPixel(x, y, (x / 10 + y / 10) % 2 == 0 ? Color.BLUE : Color.YELLOW);
            }
        }
        return photo;
    }

    // From the choose screen on the photo, taps the tool's button and starts what it opens.
    private static BodyPartEditActivity open(int button, Bitmap photo) throws Exception {
        // The photo is handed over through a static field, cleared once the choose screen is built
        // so it cannot leak into later tests.
        MainActivity.selectedBitmap = photo;
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class).setup().get();
        choose.findViewById(button).performClick();
        MainActivity.selectedBitmap = null;
        // The tool is built from the exact intent the tap started, extras included.
        BodyPartEditActivity tool = Robolectric.buildActivity(BodyPartEditActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        // Loading gone and the done button wired are taken as the sign that setup has ended.
        waitFor(() -> tool.findViewById(R.id.loading).getVisibility() == View.GONE && tool.findViewById(R.id.mDoneButton).hasOnClickListeners());
        return tool;
    }

    // Undo tapped at once after the slide commits it as a step and undoes it on that first tap.
    private static void undoRedo(BodyPartEditActivity tool, boolean undoSlide, Bitmap original, Bitmap edited) throws Exception {
        if (undoSlide) {
            // Only this first undo is awaited, because the slide's step may still be committing.
            tool.undoButton.performClick();
            waitFor(() -> !changed(original, shown(tool)));
        }
        tool.undoButton.performClick();
        // Nothing is left to undo, so the tap only shows this toast.
        assertEquals("No more undo", ShadowToast.getTextOfLatestToast());
        tool.redoButton.performClick();
        waitFor(() -> !changed(edited, shown(tool)));
        // A second redo has nothing to restore and only shows its toast.
        tool.redoButton.performClick();
        assertEquals("No more redo", ShadowToast.getTextOfLatestToast());
    }

    // Done hands the edit to a new choose screen, which shows it with Save.
    private static void done(BodyPartEditActivity tool, Bitmap edited) {
        tool.findViewById(R.id.mDoneButton).performClick();
        assertTrue(tool.isFinishing());
        Intent next = shadowOf(tool).getNextStartedActivity();
        // The next choose screen is built from the intent Done started.
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.save_img).getVisibility());
        Bitmap result = ((BitmapDrawable) ((ImageView) choose.findViewById(R.id.final_image)).getDrawable()).getBitmap();
        // sameAs proves the choose screen shows exactly the edited pixels.
        assertTrue(result.sameAs(edited));
    }

    // The box's centre, in page pixels, is the centre of the image as the matrix draws it, and the
    // image still fits the view once the tool's rows are shown.
    private static void assertCentred(BodyPartEditActivity tool, View box) {
        float[] m = new float[9];
        image(tool).getImageMatrix().getValues(m);
        // The image's bottom edge as drawn, translation plus height times scale, must fit in the
        // view, with 1 px of rounding allowed.
        assertTrue(m[5] + shown(tool).getHeight() * m[4] <= image(tool).getHeight() + 1);
        // The box moves with its parent, so the parent's translation is added to get page pixels.
        float x = box.getX() + ((View) box.getParent()).getTranslationX();
        float y = box.getY() + ((View) box.getParent()).getTranslationY();
        // Example: a 200 px wide bitmap at scale 1.5 with translation 30 has its centre at 30 +
        // 150 = 180.
        assertEquals(m[2] + shown(tool).getWidth() * m[0] / 2, x + box.getWidth() / 2f, 1);
        assertEquals(m[5] + shown(tool).getHeight() * m[4] / 2, y + box.getHeight() / 2f, 1);
    }

    private static ImageView image(BodyPartEditActivity tool) {
        return tool.findViewById(R.id.mScaleImage);
    }

    private static Bitmap shown(BodyPartEditActivity tool) {
        return ((BitmapDrawable) image(tool).getDrawable()).getBitmap();
    }

    private static boolean changed(Bitmap a, Bitmap b) {
        // sameAs compares size, config and every pixel.
        return !a.sameAs(b);
    }
    private static void slide(CustomSeekBar bar, int progress) {
        float r = bar.getHeight() / 2f;
        // The same mapping the bar uses: 200 wide and 40 high gives r 20, and progress 80 gives x
        // = 20 + 160 * 0.8 = 148.
        float x = r + (bar.getWidth() - 2 * r) * progress / 100f;
        // Pressing at r first sets progress 0, so every slide starts from zero.
        touch(bar, MotionEvent.ACTION_DOWN, r, r);
        touch(bar, MotionEvent.ACTION_MOVE, x, r);
        touch(bar, MotionEvent.ACTION_UP, x, r);
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event with zero down and event times, sent through normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    interface Check {
        boolean done() throws Exception;
    }

    // Lets background threads finish and runs what they post, for up to 5 s.
    private static void waitFor(Check check) throws Exception {
        // Up to 500 rounds of 20 ms of looper time plus 10 ms of real sleep; the real sleep lets
        // the step thread run.
        for (int i = 0; i < 500 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails with an assertion error.
        assertTrue(check.done());
    }
}
