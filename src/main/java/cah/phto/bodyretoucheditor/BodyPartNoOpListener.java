/*
 * Dialog button handler for the body-part editor that does nothing on click; the alert dialog
 * still closes itself when a button is pressed.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class BodyPartNoOpListener implements DialogInterface.OnClickListener {
    final BodyPartEditActivity editActivity;

    BodyPartNoOpListener(BodyPartEditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
