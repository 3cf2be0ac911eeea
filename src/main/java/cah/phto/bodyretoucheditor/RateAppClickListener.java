/*
 * Click handler of a menu entry that keeps the MoreMenuClickListener only to reach its activity,
 * whose popup window and package name it uses.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener {
    final MoreMenuClickListener popupListener;

    RateAppClickListener(MoreMenuClickListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(View v) {
        // Closes the menu, then opens this app's store page.
        this.popupListener.activity.popupWindow.dismiss();
        // The package name comes from the running app, so the link follows its application id.
        this.popupListener.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.popupListener.activity.getPackageName())));
    }
}
