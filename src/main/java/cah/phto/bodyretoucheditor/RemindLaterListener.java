/*
 * Handles Remind me later in the rate dialog. It counts the press in the apprater preferences and
 * marks the dialog never to show again when the count reaches exactly three. It then closes both
 * the dialog and the preview screen.
 */
package cah.phto.bodyretoucheditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class RemindLaterListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    RemindLaterListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        activity.showNeverCount++;

        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("show_never", activity.showNeverCount);

        if (activity.showNeverCount == 3) {
            editor.putBoolean("shownever", true);
        }

        editor.apply();

        activity.rateDialog.dismiss();
        activity.finish();
    }
}
