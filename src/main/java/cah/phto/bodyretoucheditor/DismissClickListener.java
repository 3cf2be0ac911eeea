/*
 * Closes the delete confirmation dialog when No is chosen, leaving the image and the preview
 * screen as they were.
 */
package cah.phto.bodyretoucheditor;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parentListener;

    DismissClickListener(DeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
