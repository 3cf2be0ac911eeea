/*
 * Dialog button listener that closes the MainActivity it was built with, whichever button it is
 * attached to.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
