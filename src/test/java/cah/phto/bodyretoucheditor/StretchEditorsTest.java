/*
 * Robolectric tests for the two stretch editors, TallShortActivity along the height and
 * FatSlimActivity along the width, and for the helpers they rest on: FatSlimWarpTool's regions,
 * the transparent-border crops and the accepted stretch factors. open() writes a gradient
 * testimage.png to the files directory, builds the editor and runs past its 100 ms delayed start;
 * the editor's working bitmap is then read from ImageCache under "original". stretchJob drags the
 * band's two lines with touch events on the custom view, sets the slider, saves with AsyncTask
 * work run inline, and opens the choose screen with the started intent to check the result's size
 * and pixels. Static result bitmaps on four activities are cleared before each test.
 */
package cah.phto.bodyretoucheditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import cah.phto.bodyretoucheditor.BodyEditor.TallShortView;
import cah.phto.bodyretoucheditor.Utils.FatSlimWarpTool;
import cah.phto.bodyretoucheditor.Utils.ImageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 5, 11 and 12 on the tall/short and fat/slim screens, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StretchEditorsTest {
    /**
     * Runs before every test so no earlier result reaches a choose screen.
     */
    @Before
    public void clearResults() {
        MainActivity.selectedBitmap = null;
        BodyPartEditActivity.resultBitmap = null;
        TallShortActivity.processedBitmap = null;
        FatSlimActivity.resultBitmap = null;
    }

    @Test
    public void tallShortStretchesTheBandVerticallyAndHandsItBack() throws Exception {
        // A 400×200 photo stretched along its height at progress 50, which is ×1.25.
        stretchJob(TallShortActivity.class, 400, 200, 50, true);
    }

    @Test
    public void fatSlimStretchesTheBandHorizontallyAndHandsItBack() throws Exception {
        // A tall/short result from before, which the choose screen would show first.
        TallShortActivity.processedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Progress 0 is ×0.75 along the width of a 200×400 photo; the size checks only pass if the
        // choose screen shows the fat/slim result despite the older tall/short one set above.
        stretchJob(FatSlimActivity.class, 200, 400, 0, false);
    }

    /**
     * Opens the editor on a photo, drags the band's lines 20 px and 30 px in from the image's
     * edges, moves the slider to progress, saves, and opens the choose screen with the intent.
     */
    private void stretchJob(Class<? extends Activity> editorClass, int photoWidth, int photoHeight,
                            int progress, boolean vertical) throws Exception {
        MainActivity.selectedBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Activity editor = open(editorClass, photoWidth, photoHeight);
        View view = editor.findViewById(R.id.custom_view);
        // All positions below come from this cached bitmap's size, not the photo's, with the
        // bitmap taken as centred in the view.
        Bitmap original = ImageCache.getInstance().getBitmap("original");
        // Left edge of the centred image: for a view 480 wide and an image 400 wide, 240 − 200 =
        // 40.
        int left = view.getWidth() / 2 - original.getWidth() / 2;
        int top = view.getHeight() / 2 - original.getHeight() / 2;
        // length runs along the stretched axis and start is that axis's near image edge.
        int length = vertical ? original.getHeight() : original.getWidth();
        int start = vertical ? top : left;
        // A band of 4n + 2 px, so at x1.25 or x0.75 its stretched length ends in .5.
        int band = (length - 50) / 4 * 4 + 2;
        drag(view, vertical, left + 5, top + 5, start + 1, start + 20);
        drag(view, vertical, left + 5, top + 5, start + length - 1, start + 20 + band);
        ((SeekBar) editor.findViewById(R.id.scale_verticle_range_bar)).setProgress(progress);

        // Runs the save's background work inline on the caller.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.findViewById(R.id.imageView_Save).performClick();
        // Runs the post-execute step, which starts the choose screen and finishes the editor.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChooseOptionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        ChooseOptionActivity choose = Robolectric.buildActivity(ChooseOptionActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.save_img).getVisibility());
        Bitmap result = ((BitmapDrawable) ((ImageView) choose.findViewById(R.id.final_image)).getDrawable()).getBitmap();

        // Progress 50 is 1.25, progress 0 is 0.75: only the band changes length, along one axis,
        // rounded as the scaled piece is.
        int stretched = length - band + Math.round(band * (75 + progress) / 100f);
        // The axis that is not stretched keeps the original's size.
        assertEquals(vertical ? original.getWidth() : stretched, result.getWidth());
        assertEquals(vertical ? stretched : original.getHeight(), result.getHeight());
        // Before and after the band the pixels are the original's, up to the last row and column.
        assertEquals(original.getPixel(10, 10), result.getPixel(10, 10));
        // The last pixel lies after the band, so it must match the original's last pixel.
        assertEquals(original.getPixel(original.getWidth() - 1, original.getHeight() - 1),
                result.getPixel(result.getWidth() - 1, result.getHeight() - 1));
    }

    @Test
    public void helpBoxIsRememberedPerTool() throws Exception {
        // Fat/slim still shows its help after tall/short's box was ticked.
        for (Class<? extends Activity> editor : new Class[]{TallShortActivity.class, FatSlimActivity.class}) {
            // The first open shows the help dialog.
            open(editor, 100, 100);
            AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(help.isShowing());
            ((CheckBox) help.findViewById(R.id.checkBox)).setChecked(true);
            // Ticking the box and pressing the negative button closes the dialog.
            press(help, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(help.isShowing());
            // Reopening the same editor must not show it again; getLatestDialog still returns the
            // closed one. On the second loop pass fat/slim shows its help again, so the choice is
            // kept per tool.
            open(editor, 100, 100);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        for (Class<? extends Activity> editorClass : new Class[]{TallShortActivity.class, FatSlimActivity.class}) {
            Activity editor = open(editorClass, 100, 100);
            // Both the on-screen back button and the system back press must ask the same question.
            editor.findViewById(R.id.imageView_back).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Do you want to go back without saving this image?", shadowOf(ask).getMessage());
            // The negative answer keeps the editor open.
            press(ask, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(editor.isFinishing());
            editor.onBackPressed();
            press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            // The positive answer finishes the editor and starts ChooseOptionActivity.
            assertTrue(editor.isFinishing());
            assertEquals(ChooseOptionActivity.class.getName(),
                    shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void regionsTileTheBoundsWithTheLinesKeptInsideAndApart() {
        // Lines keep at least 10 dp from the edges and from each other; at density 1.0 that is 10
        // px.
        int gap = (int) (10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
        // Bounds 200 wide and 300 tall, offset from the origin so clamping to 0 would be caught.
        RectF bounds = new RectF(10, 20, 210, 320);
        // 301 is handled as the vertical case here and 302 as the horizontal one.
        for (int type : new int[]{301, 302}) {
            boolean vertical = type == 301;
            float near = vertical ? bounds.top : bounds.left;
            float far = vertical ? bounds.bottom : bounds.right;
            FatSlimWarpTool tool = new FatSlimWarpTool(RuntimeEnvironment.getApplication(), bounds, type);
            // The first line out past the near edge, then the second back past the first.
            touch(tool, vertical, MotionEvent.ACTION_DOWN, 0);
            // Dragging the first line to −100 must stop it at near + gap, and dragging the second
            // onto 0 must stop it a gap past the first; vertically, with top 20 and gap 10, at 30
            // and 40.
            touch(tool, vertical, MotionEvent.ACTION_MOVE, -100);
            touch(tool, vertical, MotionEvent.ACTION_DOWN, 1000);
            touch(tool, vertical, MotionEvent.ACTION_MOVE, 0);
            // The touch at 1000 grabbed the second line, which ended at near + 2·gap.
            assertRegions(tool, vertical, bounds, near + gap, near + 2 * gap);
            // The second line out past the far edge, then the first on past the second.
            touch(tool, vertical, MotionEvent.ACTION_DOWN, 1000);
            // The second line pushed past the far edge stops at far − gap, and the first pushed
            // past it stops at far − 2·gap; vertically, with bottom 320 and gap 10, at 300 and
            // 310.
            touch(tool, vertical, MotionEvent.ACTION_MOVE, 1000);
            touch(tool, vertical, MotionEvent.ACTION_DOWN, 0);
            touch(tool, vertical, MotionEvent.ACTION_MOVE, 1000);
            assertRegions(tool, vertical, bounds, far - 2 * gap, far - gap);
        }
    }

    /**
     * Before, between and after the lines at first and second, spanning bounds across.
     */
    private static void assertRegions(FatSlimWarpTool tool, boolean vertical, RectF bounds, float first, float second) {
        // edges holds the four boundaries along the moving axis; region i spans edges[i] to
        // edges[i + 1].
        float[] edges = vertical ? new float[]{bounds.top, first, second, bounds.bottom}
                : new float[]{bounds.left, first, second, bounds.right};
        RectF[] regions = tool.getRegions();
        // Exactly three regions must tile the bounds across the full other axis.
        assertEquals(3, regions.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(vertical ? new RectF(bounds.left, edges[i], bounds.right, edges[i + 1])
                    : new RectF(edges[i], bounds.top, edges[i + 1], bounds.bottom), regions[i]);
        }
    }

    @Test
    public void cropCutsExactlyTheTransparentBorders() {
        // A fully transparent 10×8 bitmap; framed copies it and fills columns 2..5 and rows 3..6
        // with red, a 4×4 block.
        Bitmap empty = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        Bitmap framed = empty.copy(Bitmap.Config.ARGB_8888, true);
        for (int x = 2; x <= 5; x++) {
            for (int y = 3; y <= 6; y++) {
                framed.setPixel(x, y, Color.RED);
            }
        }
        // Not set up, so onCreate does not run; only the crop methods are needed.
        TallShortActivity tall = Robolectric.buildActivity(TallShortActivity.class).get();
        FatSlimActivity fat = Robolectric.buildActivity(FatSlimActivity.class).get();
        // Both crops must cut to exactly the 4×4 red block, with red in its first and last
        // corners.
        for (Bitmap cropped : new Bitmap[]{tall.cropTransparent(framed), fat.cropTransparentBorder(framed)}) {
            assertEquals(4, cropped.getWidth());
            assertEquals(4, cropped.getHeight());
            assertEquals(Color.RED, cropped.getPixel(0, 0));
            assertEquals(Color.RED, cropped.getPixel(3, 3));
        }
        // Nothing opaque: the bitmap comes back as it is.
        assertSame(empty, tall.cropTransparent(empty));
        assertSame(empty, fat.cropTransparentBorder(empty));
    }

    @Test
    public void factorsOutsideThreeQuartersToFiveQuartersAreIgnored() throws Exception {
        TallShortActivity tall = open(TallShortActivity.class, 400, 200);
        TallShortView view = tall.findViewById(R.id.custom_view);
        // The view's drawing is cropped to its opaque part, and the remaining height is the
        // image's drawn height.
        int height = drawnHeight(tall, view);
        // 1.3 and 0.7 lie outside 0.75..1.25 and must leave the drawing unchanged.
        view.setStretchFactor(1.3f);
        view.setStretchFactor(0.7f);
        assertEquals(height, drawnHeight(tall, view));
        // 1.25 is accepted and makes the drawn image taller.
        view.setStretchFactor(1.25f);
        assertTrue(drawnHeight(tall, view) > height);
    }

    /**
     * Writes testimage.png as ChooseOptionActivity does and opens the editor, past its delayed
     * start.
     */
    private static <T extends Activity> T open(Class<T> editor, int width, int height) throws Exception {
        // Opaque gradient: red from x, green from y, blue 200, so pixels differ by position and
        // the crop sees the whole photo.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                photo.setPixel(x, y, Color.rgb(x % 256, y % 256, 200));
            }
        }
        // The file name the editor loads its photo from.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "testimage.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        T activity = Robolectric.buildActivity(editor).setup().get();
        // 100 ms lets the editor's delayed start run before the test uses its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void drag(View view, boolean vertical, float x, float y, float from, float to) {
        // A drag is DOWN at from, MOVE to to, and UP at to, along the moving axis only.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, (int) from}, {MotionEvent.ACTION_MOVE, (int) to},
                {MotionEvent.ACTION_UP, (int) to}}) {
            // Down time, event time and meta state are all 0; only action and position matter
            // here.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0],
                    vertical ? x : step[1], vertical ? step[1] : y, 0));
        }
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(FatSlimWarpTool tool, boolean vertical, int action, float position) {
        // The fixed coordinate 50 lies inside the test bounds on both axes, 10..210 across and
        // 20..320 down.
        tool.onTouch(MotionEvent.obtain(0, 0, action, vertical ? 50 : position, vertical ? position : 50, 0));
    }

    private static int drawnHeight(TallShortActivity tall, View view) {
        // Drawn at the view's full size so the crop below measures the image inside it.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return tall.cropTransparent(drawn).getHeight();
    }
}
