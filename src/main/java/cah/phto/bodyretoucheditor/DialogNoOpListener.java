/*
 * Dialog button handler whose click does nothing, for a button that needs a listener but no
 * action.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing
 */
class DialogNoOpListener implements DialogInterface.OnClickListener
{
    private final FatSlimActivity activity;

    DialogNoOpListener(FatSlimActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
