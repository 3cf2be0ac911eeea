package cah.phto.bodyretoucheditor;

/**
 * Runnable for initializing the view with bounds and default settings
 */
class FatSlimStartRunnable implements Runnable
{
    private final FatSlimActivity activity;

    FatSlimStartRunnable(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.fatSlimView.setShowBounds(true);
        activity.resetSeekBar(activity.scaleSeekBar);
        // 302: horizontal stretch
        activity.fatSlimView.setStretchType(302);
        // Runs last so the cached "original" is shown, dropping any stretched result, once the
        // tools are rebuilt.
        activity.fatSlimView.resetToOriginal();
    }
}
