/*
 * Frees the step copy written by SaveWarpBitmapTask, on the Handler thread it was posted to.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

class RecycleWarpBitmapTask implements Runnable {
    final SaveWarpBitmapTask owner;

    RecycleWarpBitmapTask(SaveWarpBitmapTask saveWarpBitmapTask) {
        this.owner = saveWarpBitmapTask;
    }

    @Override
    public void run() {
        this.owner.bitmap.recycle();
    }
}
