package cah.phto.bodyretoucheditor;

import android.view.View;

/**
 * Listener that forwards a click to the activity's back handling
 */
class FatSlimBackListener implements View.OnClickListener
{
    private final FatSlimActivity activity;

    FatSlimBackListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Sends this button through onBackPressed so it behaves the same as the system back key.
        activity.onBackPressed();
    }
}
