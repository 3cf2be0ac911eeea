/*
 * Dialog button handler that opens ChooseOptionActivity and finishes the editing activity, so
 * going back from the new screen does not return to it.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for handling return to previous activity dialog action
 */
class FatSlimReturnListener implements DialogInterface.OnClickListener
{
    private final FatSlimActivity activity;

    FatSlimReturnListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(activity, ChooseOptionActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
