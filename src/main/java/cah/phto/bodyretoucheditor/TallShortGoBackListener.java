/*
 * Confirmation "yes" handler that leaves the tall/short editor for the option chooser without
 * saving.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;
import android.content.Intent;

class TallShortGoBackListener implements DialogInterface.OnClickListener {
    final TallShortActivity activity;

    TallShortGoBackListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent changeIntent = new Intent(this.activity, ChooseOptionActivity.class);
        this.activity.startActivity(changeIntent);
        // Finishing takes the editor off the back stack, so Back from the chooser does not return
        // to it.
        this.activity.finish();
    }
}
