/*
 * Click handler that sends the policy screen's back button to onBackPressed, which finishes that
 * activity.
 */
package cah.phto.bodyretoucheditor;

import android.view.View;

class RetouchPolicyBackListener implements View.OnClickListener {
    final RetouchPolicyActivity activity;

    RetouchPolicyBackListener(RetouchPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
