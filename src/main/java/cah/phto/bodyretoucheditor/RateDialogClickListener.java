/*
 * Click handler for the rate dialog's button: it counts the press in the "apprater" preferences,
 * opens the store page, closes the dialog and finishes the preview activity.
 */
package cah.phto.bodyretoucheditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class RateDialogClickListener implements View.OnClickListener {
    final PhotoPreviewActivity activity;

    RateDialogClickListener(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showRateCount = this.activity.showRateCount + 1;
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
        editor.putInt("show_rate", this.activity.showRateCount);
        // Only the click that takes the count from 0 to 1 writes shownever; later clicks only
        // update show_rate.
        if (this.activity.showRateCount == 1) {
            editor.putBoolean("shownever", true);
        }
        editor.apply();
        this.activity.openPlayStore();
        this.activity.rateDialog.dismiss();
        this.activity.finish();
    }
}
