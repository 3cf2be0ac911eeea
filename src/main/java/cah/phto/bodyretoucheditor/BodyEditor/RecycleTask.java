package cah.phto.bodyretoucheditor.BodyEditor;

/**
 * Posted through the handler, so the bitmap is recycled on the handler's thread after the save.
 */
class RecycleTask implements Runnable
{
    final SaveBitmapTask2 owner;

    RecycleTask(SaveBitmapTask2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.bitmap.recycle();
    }
}
