/*
 * Dialog button handler that returns from the body-part editor to the option chooser.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;
import android.content.Intent;

class BodyPartGoBackListener implements DialogInterface.OnClickListener {
    final BodyPartEditActivity editActivity;

    BodyPartGoBackListener(BodyPartEditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent changeIntent = new Intent(this.editActivity, ChooseOptionActivity.class);
        this.editActivity.startActivity(changeIntent);
        // Finishing after the start takes the editor off the back stack, so Back from the chooser
        // does not return to it.
        this.editActivity.finish();
    }
}
