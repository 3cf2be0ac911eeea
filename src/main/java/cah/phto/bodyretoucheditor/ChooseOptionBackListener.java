/*
 * Dialog button handler on the option chooser that ends the whole activity by calling finish,
 * whichever button index it receives.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class ChooseOptionBackListener implements DialogInterface.OnClickListener {
    final ChooseOptionActivity activity;

    ChooseOptionBackListener(ChooseOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
