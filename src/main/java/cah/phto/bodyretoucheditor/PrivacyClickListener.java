/*
 * Closes the popup opened by MoreMenuClickListener and opens RetouchPolicyActivity, reaching the
 * activity through that listener's activity field.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.view.View;

class PrivacyClickListener implements View.OnClickListener {
    final MoreMenuClickListener popupListener;

    PrivacyClickListener(MoreMenuClickListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(View v) {
        this.popupListener.activity.popupWindow.dismiss();
        this.popupListener.activity.startActivity(new Intent(this.popupListener.activity, RetouchPolicyActivity.class));
    }
}
