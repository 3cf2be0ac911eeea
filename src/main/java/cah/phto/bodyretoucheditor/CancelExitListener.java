package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

/**
 * Listener for the "No" button of MainActivity's exit prompt.
 */
class CancelExitListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelExitListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        // if this button is clicked, just close
        // the dialog box and do nothing

    }
}
