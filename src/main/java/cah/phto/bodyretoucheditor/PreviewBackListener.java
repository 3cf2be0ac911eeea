/*
 * Sends the on-screen back button through onBackPressed, so it also gets the random rate-dialog
 * check.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class PreviewBackListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    PreviewBackListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
