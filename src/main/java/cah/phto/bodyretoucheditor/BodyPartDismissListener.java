/*
 * Dialog button handler for the body-part editor that only closes the dialog it was pressed in and
 * leaves the activity running.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class BodyPartDismissListener implements DialogInterface.OnClickListener {
    final BodyPartEditActivity editActivity;

    BodyPartDismissListener(BodyPartEditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
