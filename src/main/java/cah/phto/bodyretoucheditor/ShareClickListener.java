/*
 * Sends a plain-text share message through the system chooser, then closes the More popup.
 */
package cah.phto.bodyretoucheditor;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final MoreMenuClickListener popupListener;

    ShareClickListener(MoreMenuClickListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The message carries the app name and a store link built from the running package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + this.popupListener.activity.getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + this.popupListener.activity.getPackageName());
        this.popupListener.activity.startActivity(Intent.createChooser(sendIntent, "Share using"));
        this.popupListener.activity.popupWindow.dismiss();
    }
}
