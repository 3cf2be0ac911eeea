package cah.phto.bodyretoucheditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one saved undo/redo step from the app's private files off the main thread and hands it
 * back on the main thread.
 */
public class HistoryManager {

    // One background thread: step saves queued here finish before a later load reads their file.
    public static final ExecutorService STEP_THREAD = Executors.newSingleThreadExecutor();

    // The bitmap is mutable, or null when the file is missing or unreadable.
    public static void loadHistoryStep(int fromStep, int toStep, String fileName, HistoryCallback callback, Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        STEP_THREAD.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getAbsolutePath(), options);
            handler.post(() -> callback.onBitmapChanged(bitmap, fromStep, toStep));
        });
    }

    public interface HistoryCallback {
        void onBitmapChanged(Bitmap bitmap, int fromStep, int toStep);
    }
}
