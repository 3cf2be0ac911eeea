/*
 * Frees the step copy written by SaveBitmapTask, on the thread of the Handler it was posted to.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

class RecycleBitmapTask implements Runnable {
    final SaveBitmapTask owner;

    RecycleBitmapTask(SaveBitmapTask saveBitmapTask) {
        this.owner = saveBitmapTask;
    }

    @Override
    public void run() {
        this.owner.bitmap.recycle();
    }
}
