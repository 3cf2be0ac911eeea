/*
 * Confirmation "No" handler that does nothing, so the editor stays open after the alert dialog
 * closes itself.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class TallShortNoOpListener implements DialogInterface.OnClickListener {
    final TallShortActivity activity;

    TallShortNoOpListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
