/*
 * Dialog button handler used as the instruction dialog's OK button; it closes only that dialog.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class TallShortDismissListener implements DialogInterface.OnClickListener {
    final TallShortActivity activity;

    TallShortDismissListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
