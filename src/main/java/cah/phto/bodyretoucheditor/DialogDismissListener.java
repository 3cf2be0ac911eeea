/*
 * Dialog button handler that closes its dialog for whichever button was pressed, without touching
 * the activity.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

/**
 * Listener for dismissing the dialog
 */
class DialogDismissListener implements DialogInterface.OnClickListener
{
    private final FatSlimActivity activity;

    DialogDismissListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
