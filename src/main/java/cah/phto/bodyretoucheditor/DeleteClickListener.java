/*
 * Shows a yes/no confirmation when the preview's delete button is pressed; Yes hands off to
 * DeleteConfirmListener, which removes the file, and No only closes the dialog.
 */
package cah.phto.bodyretoucheditor;

import android.app.AlertDialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    DeleteClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new AlertDialog.Builder(activity).setMessage("Do you want to delete this image?").setPositiveButton("Yes", new DeleteConfirmListener(this))
                //set negative button
                .setNegativeButton("No", new DismissClickListener(this))
                .create().show();

    }
}
