/*
 * Opens a popup menu below the tapped view with share, rate and privacy entries. A new PopupWindow
 * is built on every tap and stored in the activity's popupWindow field. The entry listeners
 * receive this listener, so they can reach the activity and dismiss the popup.
 */
package cah.phto.bodyretoucheditor;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class MoreMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MoreMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.popupWindow = new PopupWindow(this.activity);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // tap outside closes the popup.
        this.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View popupView = this.activity.getLayoutInflater().inflate(R.layout.pop_window, null);
        this.activity.popupWindow.setContentView(popupView);
        LinearLayout shareLayout = (LinearLayout) popupView.findViewById(R.id.shareapp);
        LinearLayout rateLayout = (LinearLayout) popupView.findViewById(R.id.rateapp);
        LinearLayout privacyLayout = (LinearLayout) popupView.findViewById(R.id.privacy);
        shareLayout.setOnClickListener(new ShareClickListener(this));
        rateLayout.setOnClickListener(new RateAppClickListener(this));
        privacyLayout.setOnClickListener(new PrivacyClickListener(this));
        this.activity.popupWindow.setFocusable(true);
        this.activity.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity.popupWindow.setOutsideTouchable(true);
        // The popup drops 20 pixels below the anchor's bottom edge.
        this.activity.popupWindow.showAsDropDown(view, 0, 20);
    }
}
