/*
 * Click handler that sends the on-screen back button through onBackPressed, so it shows the same
 * confirmation dialog.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class TallShortBackClickListener implements View.OnClickListener {
    final TallShortActivity activity;

    TallShortBackClickListener(TallShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
