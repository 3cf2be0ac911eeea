/*
 * Dialog button handler for the option chooser that ignores its click; the alert dialog button
 * still closes the dialog.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class ChooseOptionNoOpListener implements DialogInterface.OnClickListener {
    final ChooseOptionActivity activity;

    ChooseOptionNoOpListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
