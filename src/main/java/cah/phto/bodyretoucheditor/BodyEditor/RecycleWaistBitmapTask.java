/*
 * Frees the save task's bitmap; it is posted through that task's handler after the write attempt,
 * so it runs even when saving failed.
 */
package cah.phto.bodyretoucheditor.BodyEditor;

class RecycleWaistBitmapTask implements Runnable
{
    final SaveWaistBitmapTask owner;

    RecycleWaistBitmapTask(SaveWaistBitmapTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.bitmap.recycle();
    }
}
